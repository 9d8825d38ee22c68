/*
 * Turns one formatted log message into bytes ready to be written to the file.
 */
package com.sankuai.ng.common.log.disk;

import java.nio.ByteBuffer;

interface LogEncryptor {

    ByteBuffer encrypt(String content, String encryptKey);

}

/*
 * Encrypts one message with RC4 and frames it with its byte length.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.common.cipher.rc4.Rc4Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class Rc4LogEncryptor implements LogEncryptor {


    @Override
    public ByteBuffer encrypt(String content, String encryptKey) {
        //这个RC4
        byte[] result = Rc4Utils.encrypt(content, encryptKey);
        // Four extra bytes hold the ciphertext length as a big-endian int, ByteBuffer's default
        // order, so the file can be split back into messages. The flip afterwards sets position to
        // 0 and limit to the frame end, ready for channel.write.
        ByteBuffer buffer = ByteBuffer.allocate(result.length + 4);
        buffer.putInt(result.length);
        buffer.put(result);
        ((Buffer) buffer).flip();
        return buffer;
    }

}

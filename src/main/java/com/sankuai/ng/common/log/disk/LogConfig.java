/*
 * Settings for disk logging. Non-positive sizes and ages make the writer use its defaults.
 */
package com.sankuai.ng.common.log.disk;

public interface LogConfig {

    String getDirectory();

    long getMaxFileSize();

    long getMaxDirSize();

    long getMaxAge();

    boolean isEncrypted();

    String getEncryptKey();

}

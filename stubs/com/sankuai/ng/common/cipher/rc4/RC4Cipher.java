// Stand-in for the ng cipher library's RC4 cipher (com.sankuai.ng.common.cipher.rc4), which has no files in the tree:
// plain RC4 over UTF-8 text with a UTF-8 key, as the disk logger and LogFileCrypto call it.
package com.sankuai.ng.common.cipher.rc4;

import java.nio.charset.Charset;

public final class RC4Cipher {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private RC4Cipher() {
    }

    public static byte[] encrypt(String key, String text) {
        return crypt(text.getBytes(UTF_8), key.getBytes(UTF_8));
    }

    /**
     * RC4 is symmetric; the flag of the original API makes no difference to the bytes.
     */
    public static byte[] decrypt(byte[] data, String key, boolean flag) {
        return crypt(data, key.getBytes(UTF_8));
    }

    static byte[] crypt(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}

// Stand-in for the ng cipher library's RC4 helper (com.sankuai.ng.common.cipher.rc4), which has no files in the tree:
// encrypts UTF-8 text with RC4Cipher, so frames read back through LogFileCrypto.
package com.sankuai.ng.common.cipher.rc4;

public final class Rc4Utils {
    private Rc4Utils() {
    }

    public static byte[] encrypt(String text, String key) {
        return RC4Cipher.encrypt(key, text);
    }
}

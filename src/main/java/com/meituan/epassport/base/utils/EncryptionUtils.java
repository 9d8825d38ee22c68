package com.meituan.epassport.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored tokens and passwords with AES-GCM. The key is derived (SHA-256) from the key
 * name the caller gives; the output is Base64 of IV followed by cipher text. A value that cannot
 * be decrypted gives "".
 */
public class EncryptionUtils {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    public static String encrypt(String keyName, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(keyName), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            ErrorReporter.report("EncryptionUtils.encrypt", e);
            return "";
        }
    }

    public static String decrypt(String keyName, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(keyName), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            ErrorReporter.report("EncryptionUtils.decrypt", e);
            return "";
        }
    }

    private static SecretKeySpec key(String keyName) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyName.getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}

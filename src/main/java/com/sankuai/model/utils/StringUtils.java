package com.sankuai.model.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers.
 */
public class StringUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The MD5 of the text as 32 lower-case hex digits ("" for null).
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(toText(text).getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value as text; null becomes "".
     */
    public static String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Reads the whole stream as UTF-8 text; the caller closes it.
     */
    public static String readText(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(input, out);
        return new String(out.toByteArray(), UTF_8);
    }
}

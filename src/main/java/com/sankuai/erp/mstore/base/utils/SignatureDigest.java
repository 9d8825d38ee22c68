/*
 * Computes the SHA-1 of the first signature of the context's own package and renders it as
 * lowercase hex without separators. It returns null if the package lookup fails; digestSha1
 * returns null on errors, and toHexString turns that into an empty string.
 */
package com.sankuai.erp.mstore.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sankuai.ng.common.log.Log2;

import java.security.MessageDigest;

public class SignatureDigest {
    public static String getSignatureSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return toHexString(digestSha1(packageInfo.signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException e) {
            Log2.error(e);
        }
        return null;
    }

    public static byte[] digestSha1(byte[] data) {
        byte[] result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(data);
            result = messageDigest.digest();
        } catch (Exception ex) {
            Log2.error("generateSHA1", ex);
        }
        return result;
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null)
            return "";

        StringBuilder builder = new StringBuilder();
        // Each byte widens with its sign, and the mask brings it into 0–255; values below 16 get a
        // leading zero. For example, byte -16 becomes 240, which gives "f0", and byte 5 gives
        // "05".
        for (int i : bytes) {
            i &= 255;

            if (i < 16)
                builder.append('0');

            builder.append(Integer.toHexString(i));
        }

        return builder.toString();
    }

}

/*
 * Turns a File into a Uri for sharing: on API 24 and later a FileProvider content Uri whose
 * authority is the app's package name plus ".epassport.provider", and below that a plain file Uri.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.meituan.epassport.base.EPassport;

import java.io.File;

public class FileUriHelper {

    public static Uri getFileUri(File file) {
        Context context = EPassport.getAppContext();
        Uri uri;
        // From API 24 on, file URIs must be shared through the FileProvider
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(
                    context, context.getPackageName() + ".epassport.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}

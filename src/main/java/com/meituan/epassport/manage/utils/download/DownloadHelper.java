package com.meituan.epassport.manage.utils.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

/**
 * Storage checks and notices for FileDownloadTask's downloads into the app's external pictures
 * folder.
 */
public class DownloadHelper {

    /**
     * Files can be saved only while external storage is mounted writable.
     */
    public static boolean canSaveFile() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Lets the media scanner pick up the saved file, so it shows in the gallery.
     */
    public static void notifyFileSaved(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {path}, null, null);
    }
}

/*
 * Saves a Bitmap as a JPEG in a "meituan" folder under the public Pictures directory, then
 * broadcasts a media-scan request so gallery apps can see it. The two save methods run the same
 * steps: check the SD card, build a timestamped name, create the folder, write, scan, and show a
 * result toast; they differ only in the toast type. isAppImageFile recognises such files by folder
 * name and file-name prefix.
 */
package com.meituan.android.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.sankuai.common.utils.FileMover;
import com.sankuai.meituan.android.ui.widget.ActivityToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class BitmapSaver {
    private static final String FILE_PREFIX = "meituan";
    private static final String JPG_SUFFIX = ".jpg";
    /**
     * Computed once at class load; both save methods write here, and isAppImageFile depends on the
     * same folder name.
     */
    private static final String PICTURE_DIR = new StringBuilder().append(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath())
            .append(File.separator).append(FILE_PREFIX).toString();;

    /**
     * Same flow as saveBitmapWithActivity, but feedback goes through a plain Toast on the given
     * Context.
     */
    @Deprecated
    public static void saveBitmap(Context context, Bitmap bitmapToSave) {
        if (!FileMover.isSdCardMounted()) {
            Toast.makeText(context, "无法保存, 请检查是否已插入sd卡", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        FileOutputStream fos = null;
        File imgFile = null;
        // The name is the prefix plus the current epoch milliseconds in hex; e.g. 1000 ms gives
        // "3e8", so the file is "meituan_3e8.jpg".
        String fileName = String.format("%s_%s%s", FILE_PREFIX,
                Long.toHexString(new Date().getTime()) + "", JPG_SUFFIX);

        File f = new File(PICTURE_DIR);
        if (!f.exists()) {
            // The mkdirs result is ignored; if creation fails, opening the stream throws, and the
            // catch shows the failure toast.
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FILE_PREFIX)
                    .mkdirs();
        }
        imgFile = new File(new File(PICTURE_DIR), fileName);
        // A same-named file only exists when two saves fall in the same millisecond; it is removed
        // before the new image is written.
        if (imgFile.exists()) {
            imgFile.delete();
        }
        try {
            fos = new FileOutputStream(imgFile);
            // Compresses at JPEG quality 90, then flushes so the bytes are written before the
            // media scanner is asked to read the file.
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();

            scanFileToGallery(imgFile.getAbsolutePath(), context);
            Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the stream is released; close errors are only
            // logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as saveBitmap, with every message shown through ActivityToast on the given
     * Activity.
     */
    public static void saveBitmapWithActivity(Activity activity, Bitmap bitmapToSave) {
        if (!FileMover.isSdCardMounted()) {
            new ActivityToast(activity, "无法保存, 请检查是否已插入sd卡",
                    -1).show();
            return;
        }
        FileOutputStream fos = null;
        File imgFile = null;
        String fileName = String.format("%s_%s%s", FILE_PREFIX,
                Long.toHexString(new Date().getTime()) + "", JPG_SUFFIX);

        File f = new File(PICTURE_DIR);
        if (!f.exists()) {
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FILE_PREFIX)
                    .mkdirs();
        }
        imgFile = new File(new File(PICTURE_DIR), fileName);
        if (imgFile.exists()) {
            imgFile.delete();
        }
        try {
            fos = new FileOutputStream(imgFile);
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();

            scanFileToGallery(imgFile.getAbsolutePath(), activity);
            new ActivityToast(activity, "图片保存成功", -1)
                    .show();
        } catch (Exception e) {
            new ActivityToast(activity, "图片保存失败", -1)
                    .show();
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * @param directoryPath the dir to be checked.
     * @param filePath      full path of the file.
     * @return whether the file was saved by this class into the given dir.
     */
    public static boolean isAppImageFile(String directoryPath, String filePath) {
        // Compares the bare folder name, not a full path; a null directoryPath throws.
        if (!directoryPath.equals(FILE_PREFIX)) return false;//check file's parent dir.
        // For "/x/meituan/meituan_3e8.jpg" the name is "meituan_3e8.jpg"; with no '/', index -1
        // keeps the whole string.
        int separatorLastIndex = filePath.lastIndexOf('/');
        String fileName = filePath.substring(separatorLastIndex + 1);
        return fileName.startsWith(String.format("%s_", FILE_PREFIX));//check file's name.
    }

    public static void scanFileToGallery(final String fileName, final Context context) {
        Uri data = Uri.parse("file://" + fileName);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                data));
    }
}

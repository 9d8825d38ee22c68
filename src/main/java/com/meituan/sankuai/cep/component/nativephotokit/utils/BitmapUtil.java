package com.meituan.sankuai.cep.component.nativephotokit.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片与文件工具
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * A pixel size capped at the screen width, for the decode size of a preview.
     */
    public static int convertSize(Context context, int size) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return size <= 0 || size > screenWidth ? screenWidth : size;
    }

    /**
     * The scale that fits the bitmap to the container's width.
     */
    public static float getFitScale(ViewGroup container, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || container.getWidth() <= 0) {
            return 1f;
        }
        return container.getWidth() * 1.0f / bitmap.getWidth();
    }

    public static Bitmap decodeUri(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "decodeUri " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Accepts plain Base64 and data URIs ("data:image/jpeg;base64,...").
     */
    public static Bitmap decodeBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf(',');
        String data = base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The image as a JPEG data URI at the given quality; null when it cannot be decoded.
     */
    public static String toJpegDataUri(Context context, Uri uri, int quality) {
        Bitmap bitmap = decodeUri(context, uri);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap so that its longer side equals maxSide.
     */
    public static Bitmap scaleToMaxSide(Bitmap bitmap, int maxSide) {
        if (bitmap == null || maxSide <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= 0 || longer == maxSide) {
            return bitmap;
        }
        float scale = maxSide * 1.0f / longer;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Uri compressAndSaveBitmap(Context context, Bitmap bitmap, int quality) {
        return compressAndSaveBitmap(context, bitmap, quality, 0);
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache folder and returns its file uri. With a
     * maxSize above zero the quality is lowered in steps of 10 (down to 10) until the file fits.
     * Null when the bitmap is null or the file cannot be written.
     */
    public static Uri compressAndSaveBitmap(Context context, Bitmap bitmap, int quality, long maxSize) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int q = quality;
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        while (maxSize > 0 && out.size() > maxSize && q > 10) {
            q -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(new File(dir, "nativephoto"), "np_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        OutputStream fos = null;
        try {
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e(TAG, "compressAndSaveBitmap", e);
            return null;
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Size in bytes of a file or content uri; 0 when unknown.
     */
    public static long getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getFileSize " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The camera output file for a time stamp, in the public pictures folder; null when the folder
     * cannot be made.
     */
    public static File getErpBossPictureFile(String timeStamp) {
        return getPictureFile(timeStamp + ".jpg");
    }

    public static File getPictureFile(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, fileName);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The rotation for Camera.setDisplayOrientation, from the display rotation and the camera's
     * mounting.
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The picture rotation for Camera.Parameters.setRotation from the device orientation.
     */
    public static int getCameraOrientation(int cameraId, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rounded = orientation < 0 ? 0 : ((orientation + 45) / 90 * 90) % 360;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - rounded + 360) % 360;
        }
        return (info.orientation + rounded) % 360;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

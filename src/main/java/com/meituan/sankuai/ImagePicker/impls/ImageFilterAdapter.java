/*
 * Runs per-image processing steps driven by one ImageParams: encoding to a JPEG data URI, decoding
 * a Bitmap, shrinking oversized files, undoing stored rotation, and copying results onto a
 * SelectImageResult. Each list method loops over the items and calls the matching single-item
 * method, which changes the ImageItem in place. The context is fetched from the ImagePickerImpl
 * singleton's environment on each call. Each single-item step catches every Throwable, so a
 * failing image keeps its old fields and the loop moves on.
 */
package com.meituan.sankuai.ImagePicker.impls;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.io.File;
import java.util.List;

import subscaleview.SubsamplingScaleImageView;

public class ImageFilterAdapter {

    private ImageParams imageConfig;

    public ImageFilterAdapter(ImageParams imageConfig) {
        this.imageConfig = imageConfig;
    }

    public void compressImages(List<ImageItem> imageItemList) {
        for (ImageItem item : imageItemList) {
            compressImage(item);
        }
    }

    public void compressImage(ImageItem item) {
        // Already-encoded items are skipped, so calling this twice does not re-encode.
        if (item.getBase64() != null) {
            return;
        }
        // Any Throwable from fetching the context or encoding leaves base64 unset and lets
        // compressImages continue with the next item.
        try {
            Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
            int quality = imageConfig.getCompression();
            //用户通过二次编辑返回，抽取地址
            if (item.getClipUri() != null) {
                // The edited copy wins over the original; an item with neither URI is left
                // untouched.
                String base64 = BitmapUtil.toJpegDataUri(context, item.getClipUri(), quality);
                item.setBase64(base64);
            } else if (item.getUri() != null) { // 从相册直接选择的地址
                String base64 = BitmapUtil.toJpegDataUri(context, item.getUri(), quality);
                item.setBase64(base64);
            }
        } catch (Throwable throwable) {
        }
    }

    public void decodeBitmaps(List<ImageItem> imageItemList) {
        // 仅结果类型为3时解码Bitmap
        if (imageConfig.getResultType() != 3) {
            return;
        }
        for (ImageItem item : imageItemList) {
            decodeBitmap(item);
        }
    }

    public void decodeBitmap(ImageItem item) {
        // An existing bitmap is kept, so repeated calls do not decode again.
        if (item.getBitmap() != null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            //用户通过二次编辑返回，抽取地址
            if (item.getClipUri() != null) {
                // Decodes the file at the URI's path at full size; a null result from
                // BitmapFactory is stored as is.
                bitmap = BitmapFactory.decodeFile(item.getClipUri().getPath());
            } else if (item.getUri() != null) { // 从相册直接选择的地址
                bitmap = BitmapFactory.decodeFile(item.getUri().getPath());
            }
            // Runs even when neither URI is set, which stores a null bitmap.
            item.setBitmap(bitmap);
        } catch (Throwable throwable) {

        }
    }

    public void scaleImages(List<ImageItem> imageItemList) {
        for (ImageItem item : imageItemList) {
            scaleImage(item);
        }
    }

    /**
     * Only files larger than getScaleImageSize bytes are re-encoded; GIFs and items without a URI
     * are left alone. isNeedClip decides which URI is read, and the result is stored back
     * through the matching setter.
     */
    public void  scaleImage(ImageItem item) {
        // Logs the calling thread's Looper, which is null on a plain background thread.
        Log.i("ImageFilterAdapter", "filterImageScale --> Looper.myLooper() : " + Looper.myLooper());
        try {
            // GIFs are skipped; decoding one through BitmapFactory yields a single still frame.
            if (isGif(item))
                return;

            Uri uri;
            if (imageConfig.isNeedClip())
                uri = item.getClipUri();
            else
                uri = item.getUri();
            if (uri == null)
                return;

            boolean needCompress = false;
            String path = uri.getPath();
            File temp = new File(path);
            // File.length() returns 0 for a missing file, so a path that does not exist is never
            // resampled.
            long size = temp.length();
            if (size > imageConfig.getScaleImageSize())
                needCompress = true;

            if (needCompress) { // 读取图片压缩
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true; //只读边,不读内容 先读取bitmap流的大小
                // With inJustDecodeBounds set this returns null and only fills outWidth and
                // outHeight.
                Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
                int w = newOpts.outWidth;
                int h = newOpts.outHeight;
                int maxWidth = imageConfig.getMaxWidth();
                int maxHeight = imageConfig.getMaxHeight();
                // 缩放比
                int widthScale = 1;
                int heightScale = 1;
                // Each ratio is rounded, not ceiled, so an image only slightly over the limit
                // keeps ratio 1: height 600 against a 480 maximum gives round(1.25) = 1.
                if (h > maxHeight) {
                    heightScale = Math.round(newOpts.outHeight * 1.0f / maxHeight);
                    newOpts.outHeight = maxHeight;
                }

                if (w > maxWidth) {
                    widthScale = Math.round(newOpts.outWidth * 1.0f / maxWidth);
                    newOpts.outWidth = maxWidth;
                }
                newOpts.inJustDecodeBounds = false; //设为false,就可以将图片加载到内存了
                newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//设置成内存占用最小哪个值。
                // The larger ratio governs, so the dimension furthest over its limit decides.
                // Example: 4000 by 3000 with limits 320 by 480 gives widthScale round(12.5) = 13
                // and heightScale round(6.25) = 6, so scale is 13; BitmapFactory rounds
                // inSampleSize down to a power of two, so it decodes at 1/8, 500 by 375.
                int scale = Math.max(heightScale, widthScale);
                newOpts.inSampleSize = scale;//设置缩放比例
                //重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
                bitmap = BitmapFactory.decodeFile(path, newOpts);

                Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
                // Without a context nothing is saved and the item keeps its original URI.
                if (context != null) {
                    // Saves the resampled bitmap at the configured compression value, also passing
                    // the size threshold; a null URI from the save leaves the item unchanged.
                    Uri compressUri = BitmapUtil
                            .compressAndSaveBitmap(context, bitmap, imageConfig.getCompression(), imageConfig.getScaleImageSize());
                    if (compressUri != null) {
                        if (imageConfig.isNeedClip())
                            item.setClipUri(compressUri);
                        else
                            item.setUri(compressUri);
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    public void rotateImages(List<ImageItem> imageItemList) {
        for (ImageItem item : imageItemList) {
            correctOrientation(item);
        }
    }

    // 矫正图片旋转角度
    public void correctOrientation(ImageItem item) {
        try {
            if (isGif(item))
                return;

            // Only the original URI is examined; a clip URI is never rotated here.
            Uri uri = item.getUri();
            if (uri == null)
                return;
            Context context = ImagePickerImpl.getInstance().getEnvironment().getContext();
            // The scheme of the URI string picks MediaStore or EXIF as the source; zero means no
            // rotation or an unreadable value.
            int orientationNum = readOrientation(context, uri.toString());
            Log.d("just4test", "filterImageOrientation -> orientation : " + orientationNum);
            if (orientationNum > 0) {
                // The rotation works on a file path, so content URIs are resolved through
                // MediaStore first; an empty path skips the item.
                String path = readImagePath(context, uri);
                if(!TextUtils.isEmpty(path)) {
                    Bitmap bitmap = BitmapUtil.rotateBitmap(BitmapFactory.decodeFile(path), orientationNum);
                    // Saved at quality 100, and the returned URI replaces the original below.
                    Uri newUri = BitmapUtil.compressAndSaveBitmap(context, bitmap, 100);
                    // 更新宽高大小等
                    item.setWidth(bitmap.getWidth());
                    item.setHeight(bitmap.getHeight());
                    item.setSize(BitmapUtil.getFileSize(context, newUri));
                    item.setUri(newUri);
                }
            }
        } catch (Throwable throwable) {
            // Logs the failure; setters that ran before the throw keep their new values.
            Log.e("just4test", "filterImageOrientation -> ", throwable);
        }
    }

    // 结果合并
    public void mergeSelected(List<ImageItem> imageItemList, SelectImageResult result) {
        // Returns without change when either list is empty.
        if (ListUtils.isEmpty(imageItemList))
            return;
        if(ListUtils.isEmpty(result.getSelectImageList()))
            return;
        // Every processed item is compared with every selected item by URI string, so the cost is
        // the product of the two sizes. Each matching selected entry, duplicates included, gets
        // the processed bitmap, base64 and clip URI. Items without a URI on either side are never
        // matched.
        for (ImageItem item : imageItemList) {
            for (ImageItem selectItem : result.getSelectImageList()) {
                if(selectItem.getUri() != null && item.getUri() != null) {
                    if (TextUtils.equals(item.getUri().toString(), selectItem.getUri().toString())) {
                        selectItem.setBitmap(item.getBitmap());
                        selectItem.setBase64(item.getBase64());
                        selectItem.setClipUri(item.getClipUri());
                    }
                }
            }
        }
    }

    public boolean isGif(ImageItem item) {
        // Exact match on the MIME string; a null or differently cased type counts as not a GIF.
        String type = item.getMimeType();
        if (TextUtils.equals(type, "image/gif"))
            return true;
        return false;
    }

    private String readImagePath(Context context, Uri uri) {
        String url = "";
        String uriString = uri.toString();
        if (uriString.startsWith("file:///"))
            return uri.getPath();
        if (uriString.startsWith("content")) {
            Cursor actualimagecursor = null;
            try {
                String proj[] = {MediaStore.Images.Media.DATA};
                actualimagecursor = context.getContentResolver().query(Uri.parse(uriString),proj,null,null,null);
                if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                    url = actualimagecursor.getString(0);
                }
            } catch (Throwable ignored) {
            } finally {
                // Closed in finally so the cursor is released even when the query throws.
                if(null != actualimagecursor)
                    actualimagecursor.close();
            }
        }
        return url;
    }

    private int readOrientation(Context context, String url) {
        // 从MediaStore或ExifInterface读取旋转角度
        int orientation = 0;
        if (url.startsWith("content")) {
            orientation = readMediaStoreOrientation(context, url);
        } else {
            if (url.startsWith("file:///") && !url.startsWith("file:///android_asset/")) {
                orientation = readExifOrientation(url);
            }
        }
        return orientation;
    }

    private int readMediaStoreOrientation(Context context, String url) {
        int orientation = 0;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            cursor = context.getContentResolver().query(Uri.parse(url), projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int storedOrientation = cursor.getInt(0);
                // Only values listed in SubsamplingScaleImageView.VALID_ORIENTATIONS and not -1
                // are accepted; anything else is logged and treated as 0.
                if (SubsamplingScaleImageView.VALID_ORIENTATIONS.contains(storedOrientation) && storedOrientation != -1) {
                    orientation = storedOrientation;
                } else {
                    Log.w("just4test", "Unsupported orientation: " + storedOrientation);
                }
            }
        } catch (Throwable e) {
            Log.w("just4test", "Could not get orientation of image from media store");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orientation;
    }

    private int readExifOrientation(String url) {
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(url.substring("file:///".length() - 1));
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; mirrored and transposed EXIF values
            // are logged and yield 0.
            if (exifOrientation != ExifInterface.ORIENTATION_NORMAL && exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    orientation = 90;
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    orientation = 180;
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    orientation = 270;
                } else {
                    Log.w("just4test", "Unsupported EXIF orientation: " + exifOrientation);
                }
            }
        } catch (Throwable e) {
            Log.w("just4test", "Could not get EXIF orientation of image");
        }
        return orientation;
    }
}

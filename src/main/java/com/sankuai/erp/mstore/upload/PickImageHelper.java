package com.sankuai.erp.mstore.upload;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.base.utils.IoUtils;
import com.sankuai.erp.mstore.business.imgpicker.ImagePickerHelper;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.upload.bean.ImageBean;
import com.sankuai.ng.common.log.Log2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Picks one image (album or camera, by mode; cropped when the params ask for it) and uploads it to
 * the app's server; the callback gets the uploaded image, or null when nothing was picked or the
 * upload failed. It is called on the main thread.
 */
public final class PickImageHelper {

    private static final String TAG = "PickImageHelper";
    private static final String DEFAULT_UPLOAD_PATH = "/api/v1/image/upload";

    public interface UploadCallback {
        void onResult(@Nullable ImageBean imageBean);
    }

    private PickImageHelper() {
    }

    /**
     * @param uploadPath server path to upload to; empty for the default
     * @param mode       picker mode (1 album, 2 camera; 0 lets the user choose)
     */
    public static void pickAndUploadMode(@NonNull final Activity activity, @NonNull ImageParams params, String uploadPath,
                                         int mode, @NonNull final UploadCallback callback) {
        final String path = TextUtils.isEmpty(uploadPath) ? DEFAULT_UPLOAD_PATH : uploadPath;
        ImagePickerHelper.select(activity, mode, params, result -> {
            if (result == null || result.getSelectImageList() == null || result.getSelectImageList().isEmpty()) {
                callback.onResult(null);
                return;
            }
            final ImageItem item = result.getSelectImageList().get(0);
            new Thread(() -> {
                final ImageBean bean = upload(activity, item, path);
                AppUtils.runOnUiThread(() -> callback.onResult(bean));
            }, TAG).start();
        });
    }

    private static ImageBean upload(Activity activity, ImageItem item, String path) {
        Uri uri = item.getClipUri() != null && !TextUtils.isEmpty(item.getClipUri().toString()) ? item.getClipUri() : item.getUri();
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            String mimeType = TextUtils.isEmpty(item.getMimeType()) ? "image/jpeg" : item.getMimeType();
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "image", RequestBody.create(MediaType.parse(mimeType), bytes.toByteArray()))
                    .build();
            Request request = new Request.Builder().url(RuntimeEnv.ins().getHost() + path).post(body).build();
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                JSONObject json = new JSONObject(response.body().string());
                JSONObject data = json.optJSONObject("data");
                String url = data == null ? null : data.optString("url", null);
                return json.optInt("code", -1) == 0 && !TextUtils.isEmpty(url) ? new ImageBean(url) : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log2.error(TAG, "upload failed", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}

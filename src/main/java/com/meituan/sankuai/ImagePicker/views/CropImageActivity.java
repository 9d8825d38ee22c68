/*
 * Shows a picked image in a crop frame once read-storage permission is granted, lets the user crop
 * it, and saves the crop on a background task. The pending picker step is found by the "TAG"
 * intent extra; its params set the frame ratio, the JPEG-style quality and the target size, and
 * its source ImageItem is filled in with the cropped width, height, file size and clip Uri. On a
 * successful save the step's onResult gets that item and the activity finishes; the cancel/repick
 * button finishes with no result, and back press calls the step's start first. onCreate reads
 * config, step data and views before the permission callback uses them.
 */
package com.meituan.sankuai.ImagePicker.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.config.NativePhotoConfig;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.meituan.sankuai.cep.component.nativephotokit.widgets.ClipImageLayout;

import java.lang.ref.WeakReference;

public class CropImageActivity extends PermissionCheckActivity implements View.OnClickListener {

    /**
     * Passed to requestPermission in onCreate; only read access to storage is asked for.
     */
    final String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
    private ImageParams cropParams;
    private ClipImageLayout clipLayout;
    private TextView chooseText;
    private TextView repickText;
    private View bottomView;

    private PickerStep<ImageItem, ImageItem> cropCallback;
    private AsyncTask<Bitmap, Void, Uri> cropTask;
    private NativePhotoConfig uiConfig;
    private ImageItem imageInfo;
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent(R.layout.nativephoto_image_clip_activity, true);
        // Must be loaded before initToolbar and initViews, which fall back to the built-in
        // resources when it is null.
        uiConfig = ImagePickerImpl.getInstance().getEnvironment().getKitConfig();
        initToolbar();
        // If no step matches the tag, initData calls finish but onCreate still continues;
        // imageInfo then stays null, so showClipImage returns without loading anything.
        initData();
        initViews();
        requestPermission(getString(R.string.np_pic_upload_needperssion_dialog_title), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // Click listeners are bound only here, so the two buttons do nothing until
                // permission is granted; on denial the activity just closes.
                showClipImage();
                bindClickListeners();
            }

            @Override
            public void onPermissionDenied() {
                finish();
            }
        }, permissions);
    }

    // 初始化Toolbar
    private void initToolbar() {
        setTitleText(getString(R.string.np_picture_title));
        setTitleTextSize(18f);
        if (uiConfig != null) {
            // Toolbar背景颜色&标题颜色
            int toolbarBgColor = uiConfig.getToolbarBackground();
            int toolbarTitleColor = uiConfig.getToolbarTitleColor();
            // Config values are resource ids; zero or a negative value counts as unset and the
            // default color resource is used instead.
            setTitleColor(toolbarTitleColor > 0 ? toolbarTitleColor : R.color.image_toolbar_title_color);
            setToolbarLayoutBackground(toolbarBgColor > 0 ? toolbarBgColor : R.color.image_toolbar_background);
            // 返回箭头icon
            setBackIcon(uiConfig.getBackIcon());
        } else {
            setToolbarLayoutBackground(R.color.image_toolbar_background);
            setTitleColor(R.color.image_toolbar_title_color);
            setBackIcon(R.drawable.image_back_icon_selector);
        }
    }

    private void initData() {
        tag = getIntent().getStringExtra("TAG");
        cropCallback = ImagePickerImpl.getInstance().getStep(tag);
        if (cropCallback == null) {
            finish();
            return;
        }
        cropParams = cropCallback.getParams();
        imageInfo = cropCallback.getSource();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("just4test", "CropImageActivity -> onNewIntent");
    }

    /**
     * By now CropTask has set the clip Uri, size and dimensions on imageInfo, so the step receives
     * the finished item.
     */
    protected void finishWithResult() {
        if (cropCallback != null) {
            cropCallback.onResult(imageInfo);
        }
        finish();
    }

    private void bindClickListeners() {
        chooseText.setOnClickListener(this);
        repickText.setOnClickListener(this);
    }

    private void showClipImage() {
        Intent intent = getIntent();
        if (intent == null || imageInfo == null) {
            return;
        }
        Uri uri = imageInfo.getUri();
        // The extra only changes the label; both labels lead to cancelCrop.
        if (intent.getBooleanExtra("clip_source", false)) {
            repickText.setText(getResources().getString(R.string.np_image_clip_repick));
        } else {
            repickText.setText(getResources().getString(R.string.np_image_clip_cancel));
        }
        // The frame takes the full screen width and its height follows the clip ratio, e.g. clip
        // 400x300 gives ratio 0.75 and on a 1080 px wide screen a 1080x810 frame; a zero clip
        // width keeps a square frame.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        float ratio = 1.0f;
        if (cropParams != null) {
            int width = cropParams.getClipWidth();
            int height = cropParams.getClipHeight();
            if (width != 0) {
                ratio = (float) height / width;
            }
        }
        if (uri != null) {
            clipLayout.setClipImage(uri, ratio, screenWidth, (int) (screenWidth * ratio));
        }
    }

    private void initViews() {
        clipLayout = findViewById(R.id.clip_layout);
        bottomView = findViewById(R.id.bottom);
        chooseText = findViewById(R.id.tv_choose);
        repickText = findViewById(R.id.tv_repick);
        if (uiConfig != null) {
            // Same rule as the toolbar: these are resource ids applied only when positive.
            int handlerBgColor = uiConfig.getHandlerBackground();
            int handlerTextColor = uiConfig.getHandlerTextColor();
            if (handlerBgColor > 0) {
                bottomView.setBackgroundResource(handlerBgColor);
            }
            if (handlerTextColor > 0) {
                chooseText.setTextColor(ContextCompat.getColor(this, handlerTextColor));
                repickText.setTextColor(ContextCompat.getColor(this, handlerTextColor));
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_choose) { // 开始裁切
            // Taps are ignored while an earlier task is pending or running, so only one save
            // happens at a time.
            if (cropTask != null && cropTask.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
            Bitmap clipBitmap = clipLayout.clip();
            cropTask = new CropTask(this).execute(clipBitmap);
        } else if (view.getId() == R.id.tv_repick) { // 取消裁切
            cancelCrop();
        }
    }

    private void cancelCrop() {
        if (cropTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result
            // reaches the step.
            cropTask.cancel(true);
            cropTask = null;
        }
        finish();
    }


    /**
     * Non-static inner class: it reads cropParams and imageInfo straight from the activity and
     * calls finishWithResult, while the Context used for saving is held only weakly.
     */
    private class CropTask extends AsyncTask<Bitmap, Void, Uri> {

        private final WeakReference<Context> contextRef;
        private final int minQuality = 50;
        private final int minWidth = 100;
        private final int minHeight = 100;
        private final int maxWidth = 1280;
        private final int maxHeight = 1280;

        private CropTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected Uri doInBackground(Bitmap... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            publishResult(uri);
        }

        /**
         * Runs on the worker thread; the quality defaults to 85 and a positive compression is
         * clamped into 50..100, e.g. 30 becomes 50 and 120 becomes 100. Scaling runs only when
         * both clip dimensions are positive.
         */
        protected Uri saveBitmap(Bitmap... bitmaps) {
            Bitmap requestBitmap = bitmaps[0];
            if (requestBitmap == null || contextRef.get() == null) {
                return null;
            }

            int imgQuality = 85;
            if (cropParams != null) {
                if (cropParams.getCompression() > 0) {
                    imgQuality = cropParams.getCompression();
                    imgQuality = imgQuality > 100 ? 100 : (imgQuality < minQuality ? minQuality : imgQuality);
                }
                if (cropParams.getClipWidth() > 0 && cropParams.getClipHeight() > 0) {
                    requestBitmap = scaleBitmap(requestBitmap);
                }
            }

            Uri clipUri = BitmapUtil.compressAndSaveBitmap(contextRef.get(), requestBitmap, imgQuality);

            // The reported size comes from the bitmap that was saved, so after scaling it is the
            // scaled size, not the on-screen crop.
            imageInfo.setWidth(requestBitmap.getWidth());
            imageInfo.setHeight(requestBitmap.getHeight());
            imageInfo.setSize(BitmapUtil.getFileSize(contextRef.get(), clipUri));
            return clipUri;
        }

        /**
         * Resizes to the requested clip size, then pushes each side into 100..1280 while keeping
         * the aspect ratio, e.g. a target of 50x200 becomes 100x400, and 2560x1000 becomes
         * 1280x500.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            int width = cropParams.getClipWidth();
            int height = cropParams.getClipHeight();

            int rawWidth = bitmap.getWidth();
            int rawHeight = bitmap.getHeight();

            // Never upscales: if the crop is smaller than the target on either side it is saved as
            // is.
            if (width > rawWidth || height > rawHeight) {
                return bitmap;
            }

            if (width < minWidth) {
                height = (int) (height / (width / 100f));
                width = 100;
            }

            if (height < minHeight) {
                width = (int) (width / (height / 100f));;
                height = 100;
            }

            if (width > maxWidth) {
                height = (int) (height / (width / 1280f));
                width = 1280;
            }

            if (height > maxHeight) {
                width =(int) (width / (height / 1280f));
                height = 1280;
            }
            Log.d("just4test", "getScaleBitmap -> width : " + width + ", height : " + height);
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        /**
         * When saveBitmap returns null (no bitmap or no context), nothing is delivered and the
         * activity stays open.
         */
        protected void publishResult(Uri clipUri) {
            super.onPostExecute(clipUri);
            if (clipUri != null) {
                if (imageInfo != null) {
                    imageInfo.setClipUri(clipUri);
                }
                finishWithResult();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The step is told to start again before the default back handling runs.
        if (cropCallback != null) {
            cropCallback.start();
        }
        super.onBackPressed();
    }
}

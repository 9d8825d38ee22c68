/*
 * Captures one photo with the system camera and hands it back to the image-picking flow. onCreate
 * reads the caller's intent, asks for camera and storage permission, then openCamera creates an
 * output uri and starts the capture. If the intent carries a tag, the registered picker step
 * supplies the settings and any items already selected. onActivityResult adds the captured image
 * to results and calls finishPicking. That either delivers the results to the step callback or
 * forwards them to ImagePickActivity. imageUri is shared state: it is saved across recreation and
 * deleted from the media store when picking is cancelled.
 */
package com.meituan.sankuai.ImagePicker.views;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.ImagePickerProvider;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TakePhotoActivity extends PermissionCheckActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * A result counts as a photo only when this request code matches and the camera returned
     * RESULT_OK.
     */
    public static final int TAKE_PHOTO_REQUEST = 1;
    private PickerStep<ArrayList<ImageItem>, SelectImageResult> pickerCallback;
    private ImageParams pickerConfig;
    private File imageFile;
    private Uri imageUri;
    /**
     * readIntent overwrites this with the step's maxNum when a step is found; otherwise it stays
     * 1.
     */
    protected int limit = 1;
    protected ArrayList<ImageItem> results = new ArrayList<>();
    protected String completionText, commonExtraId;
    protected boolean singleChoice = true;
    private boolean fromPick;
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        if (savedInstanceState != null) {
            // Recreated while the camera was open: its result belongs to the saved uri, so the
            // camera is not opened again.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // readIntent calls finish when the tag has no registered step, and this check stops the
        // permission prompt in that case. imageUri is non-null here only when it was restored from
        // saved state.
        if (isFinishing() || imageUri != null) {
            return;
        }
        requestPermission(
                getString(R.string.take_camera_tips),
                new PermissionCheckActivity.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        TakePhotoActivity.this.openCamera();
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(TakePhotoActivity.this, R.string.np_failed_to_open_camera, Toast.LENGTH_LONG).show();
                        TakePhotoActivity.this.finish();
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onBackPressed() {
        cancelPicking();
    }

    private void openCamera() {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA).format(new Date());
        imageFile = BitmapUtil.getErpBossPictureFile(timeStamp);
        String timeurlStamp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + timeStamp + ".jpg";

        if (imageFile != null) {

            // Below API 24 the plain file uri goes to the camera, and clearImageUri skips deletion
            // on these versions.
            if (Build.VERSION.SDK_INT < 24) {
                imageUri = Uri.fromFile(imageFile);
            } else {
                // 7.0 及以上不能直接使用 file:// uri
                imageUri = createImageUri(imageFile.getName());
                // A null uri means there is no target for the camera to write to, so the activity
                // closes instead of launching a capture without output.
                if (imageUri == null) {
                    Toast.makeText(this, "打开拍照出现异常，请重新操作！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            Log.i("URI", "URI IN TAKE_PHOTO_ACT IS" + imageUri);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the image to this uri, and the returned data intent is never read.
            // The held imageUri is therefore the only link to the photo.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST);

        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO_REQUEST) {
            // The new photo is appended after any source items copied in readIntent. With a step
            // whose maxNum is 1, results can hold more than one item if the source was non-empty.
            results.add(new ImageItem(toFileUri(imageUri)));
            Log.i("URI", "URI IN BACK TAKE_PHOTO_ACT IS" + imageUri);
            finishPicking(false);
        } else {
            // Any other outcome, including a user cancel or a different request code, follows the
            // cancel path.
            finishPicking(true);
        }
    }

    // 先向媒体库插入记录，失败时改用 FileProvider 的 uri
    private Uri createImageUri(String filename) {
        // The FileProvider fallback runs only when insert throws. If insert returns null without
        // throwing, null is returned and openCamera closes the activity.
        Uri imageUri = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (Throwable e) {
            imageUri = ImagePickerProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".imagePicker.provider", imageFile);
        }
        Log.d("TakePhotoActivity", "createImageUri -> " + imageUri);
        return imageUri;
    }

    // content uri 能查到文件路径时转换为 file uri，否则原样返回
    private Uri toFileUri(Uri uri) {
        String path = "";
        // File uris skip the query, so path stays empty and the uri is returned unchanged.
        if (uri.getScheme().startsWith("content")) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Throwable e) {
                Log.e("", "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (!TextUtils.isEmpty(path)) {
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromPick = intent.getBooleanExtra("from_pick", false);
            tag = intent.getStringExtra("TAG");
            completionText = intent.getStringExtra("completion_text");
            if (TextUtils.isEmpty(completionText)) {
                completionText = getString(R.string.np_review_complete);
            }
            commonExtraId = intent.getStringExtra("common_extra_id");
        }
        // Without a tag there is no callback, so finishPicking later takes the ImagePickActivity
        // route.
        if (!TextUtils.isEmpty(tag)) {
            pickerCallback = ImagePickerImpl.getInstance().getStep(tag);
            // Calling finish here does not stop onCreate; the isFinishing check there does.
            if (pickerCallback == null) {
                finish();
                return;
            } else {
                pickerConfig = pickerCallback.getParams();
                ArrayList<ImageItem> source = pickerCallback.getSource();
                if (!ListUtils.isEmpty(source)) {
                    results.addAll(source);
                }
                limit = pickerConfig.getMaxNum();
                singleChoice = pickerConfig.getMaxNum() == 1;
            }
        }
    }

    // 有回调时直接交回结果，否则回到选图页面
    private void finishPicking(boolean isCancel) {

        if (pickerCallback != null) {

            if (isCancel) {
                cancelPicking();
            } else {
                finishWithResults();
            }

        } else {

            // On cancel the extras carry null results and null completion text, after the inserted
            // media-store row is removed.
            if (isCancel) {
                clearImageUri();
                completionText = null;
                results = null;
            }

            Intent intent = new Intent(getApplicationContext(), ImagePickActivity.class);
            intent.putExtra("lmits", limit);
            intent.putExtra("completion_text", completionText);
            intent.putExtra("results", results);
            intent.putExtra("common_extra_id", commonExtraId);
            // Because this activity finishes right after, the forward-result flag makes
            // ImagePickActivity's result go to whoever started this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }

    /**
     * This runs from both the back key and a failed capture. With a step, start() hands control
     * back to it and this activity closes.
     */
    private void cancelPicking() {
        clearImageUri();
        if (pickerCallback != null) {
            pickerCallback.start();
            finish();

        } else {
            if (fromPick) {
                // With no callback, finishPicking(true) takes its ImagePickActivity branch, so
                // this call does not loop back into cancelPicking.
                finishPicking(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    private void clearImageUri() {
        try {
            // Only uris created on API 24 and above are deleted. This removes the row inserted
            // before capture, so an abandoned capture does not leave an entry behind. Failures are
            // only logged.
            if (imageUri != null && Build.VERSION.SDK_INT >= 24) {
                int count = getContentResolver().delete(imageUri, null, null);
                Log.d("TakePhotoActivity", "clearImageUri() -> count : " + count + ", -> " + imageUri);
            }
        } catch (Throwable e) {
            Log.d("TakePhotoActivity", "clearImageUri() -> error " + imageUri, e);
        }
    }

    /**
     * The result holds every item in results, meaning any source items plus the new photo,
     * together with the step's settings. The result is handed to the step before this activity
     * finishes.
     */
    private void finishWithResults() {
        SelectImageResult result = new SelectImageResult();
        result.setParams(pickerConfig);
        for (ImageItem item : results) {
            result.addImage(item);
        }
        pickerCallback.onResult(result);
        finish();
    }

}

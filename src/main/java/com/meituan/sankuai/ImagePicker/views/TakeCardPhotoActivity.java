/*
 * Takes one ID-card photo with a camera launcher and passes it on. onCreate reads intent extras
 * and, when a TAG extra names a registered PickerStep, copies its params and earlier images into
 * results. It then asks for camera and storage permission and opens the camera, unless it was
 * recreated with a saved imageUri. openCamera creates a timestamped JPEG file and, on N and later,
 * a MediaStore row; onActivityResult deletes that row, appends the returned Uri, and reports to
 * the PickerStep or forwards to ImagePickActivity. Back presses and aborted captures go through
 * cancelAndFinish, which also deletes the row.
 */
package com.meituan.sankuai.ImagePicker.views;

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
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;
import com.meituan.sankuai.idcardcamera.camera.CameraLauncher;
import com.meituan.sankuai.idcardcamera.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TakeCardPhotoActivity extends PermissionCheckActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Only a RESULT_OK with this code counts as a captured photo; every other result is treated as
     * an abort.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    protected String completionText;
    protected int limit = 1;
    protected String commonExtraId;
    /**
     * Images carried so far, seeded from the PickerStep source; set to null on an abort that
     * forwards to the picker.
     */
    protected ArrayList<ImageItem> results = new ArrayList<>();
    protected boolean singleMode = true;
    private Uri imageUri;
    private File imageFile;
    private String tag;
    /**
     * Read from the "from_pick" extra and reset to false by openCamera, so after the camera opens,
     * cancelAndFinish without a PickerStep falls through to super.onBackPressed.
     */
    private boolean fromPick;
    private PickerStep<ArrayList<ImageItem>, SelectImageResult> pickerCallback;
    private ImageParams pickerParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentParams();
        if (savedInstanceState != null) {
            // Recreated while the camera was open: its result belongs to the saved uri, so the
            // camera is not opened again.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // isFinishing is already true when loadIntentParams found no step for the given tag.
        if (isFinishing() || imageUri != null) {
            return;
        }
        // Both permissions are requested together; a denial shows a toast and finishes without
        // reaching the PickerStep or the picker.
        requestPermission(getString(R.string.take_camera_tips), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                openCamera();
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(TakeCardPhotoActivity.this,
                        R.string.np_failed_to_open_camera, Toast.LENGTH_LONG).show();
                finish();
            }
        }, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onBackPressed() {
        // Skips the base class's guarded back handling and goes through cancelAndFinish so the
        // MediaStore row is removed.
        cancelAndFinish();
    }

    private void openCamera() {
        // Names the file by local time to the second in the public Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA).format(new Date());
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + timeStamp + ".jpg";
        imageFile = FileUtils.createFile(fileName);
        if (imageFile != null) {
            // Below N a file Uri is used directly; from N on, a content Uri comes from
            // createImageUri, and a null one aborts with a toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(imageFile);
            } else {
                imageUri = createImageUri(imageFile.getName());
                if (imageUri == null) {
                    Toast.makeText(this, "打开拍照出现异常，请重新操作！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            fromPick = false;
            // The camera receives the path, not imageUri; imageUri is kept only so clearImageUri
            // can delete the MediaStore row.
            CameraLauncher.with(this).takePhoto(fileName);
        } else {
            // If the file could not be created the activity finishes with no message and no
            // callback.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            // The photo Uri is read from the "imageUri" extra, so data must be non-null for an OK
            // result. The photo is at that path, so the MediaStore placeholder row is deleted.
            clearImageUri();
            Uri path = data.getParcelableExtra("imageUri");
            results.add(new ImageItem(path));
            navigateToPicker(false);
        } else {
            navigateToPicker(true);
        }
    }

    /**
     * Inserts a MediaStore row carrying only DISPLAY_NAME. If the insert throws, it falls back to
     * an ImagePickerProvider Uri for imageFile with authority packageName +
     * ".imagePicker.provider"; a null from insert is returned as is.
     */
    private Uri createImageUri(String fileName) {
        Uri result;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            result = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Throwable t) {
            result = ImagePickerProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".imagePicker.provider", imageFile);
        }
        Log.d("TakePhotoActivity", "createImageUri -> " + result);
        return result;
    }

    private Uri getFilePathFromUri(Uri uri) {
        String path = "";
        if (uri.getScheme().startsWith("content")) {
            Cursor cursor = null;
            try {
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(uri, filePathColumns, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Throwable t) {
                Log.e("", "", t);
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

    /**
     * An empty completion text falls back to the default string. With a tag, an unknown step
     * finishes the activity; otherwise limit and singleMode come from getMaxNum, so a maxNum of 1
     * gives single mode.
     */
    private void loadIntentParams() {
        Intent it = getIntent();
        if (it != null) {
            fromPick = it.getBooleanExtra("from_pick", false);
            tag = it.getStringExtra("TAG");
            completionText = it.getStringExtra("completion_text");
            if(TextUtils.isEmpty(completionText)){
                completionText = getString(R.string.np_review_complete);
            }
            commonExtraId = it.getStringExtra("common_extra_id");
        }
        if(!TextUtils.isEmpty(tag)){
            pickerCallback = ImagePickerImpl.getInstance().getStep(tag);
            if(pickerCallback == null){
                finish();
                return;
            }
            pickerParams = pickerCallback.getParams();
            ArrayList<ImageItem> source = pickerCallback.getSource();
            if(! ListUtils.isEmpty(source)) {
                results.addAll(source);
            }
            limit = pickerParams.getMaxNum();
            singleMode = (pickerParams.getMaxNum() == 1);
        }
    }

    /**
     * With a PickerStep, an abort goes to cancelAndFinish and success to returnResults. Without
     * one, an abort clears the row and nulls completionText and results so the picker gets no
     * carried state. FLAG_ACTIVITY_FORWARD_RESULT passes the picker's result on to this activity's
     * caller.
     */
    private void navigateToPicker(boolean aborted){
        if(pickerCallback != null){
            if(aborted){
                cancelAndFinish();
            }else {
                returnResults();
            }
        } else {
            if(aborted) {
                clearImageUri();
                completionText = null;
                results = null;
            }
            Intent intent = new Intent(getApplicationContext(), ImagePickActivity.class);
            intent.putExtra("lmits", limit);
            intent.putExtra("completion_text", completionText);
            intent.putExtra("results", results);
            intent.putExtra("common_extra_id", commonExtraId);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }

    /**
     * With a PickerStep, it restarts the step and finishes. Without one, it returns to the picker
     * only while fromPick is still set, and otherwise does the default back handling.
     */
    private void cancelAndFinish(){
        clearImageUri();
        if(pickerCallback != null){
            pickerCallback.start();
            finish();
        } else if(fromPick){
            navigateToPicker(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only from N on, where imageUri is a content Uri; imageUri stays set, so a repeated call
     * deletes nothing, and errors are logged.
     */
    private void clearImageUri(){
        try {
            if(imageUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int count = this.getContentResolver().delete(imageUri, null, null);
                Log.d("TakePhotoActivity", "clearImageUri() -> count : " + count + ", -> " + imageUri);
            }
        } catch (Throwable t){
            Log.d("TakePhotoActivity", "clearImageUri() -> error " + imageUri, t);
        }
    }

    /**
     * Copies the step's params and every item in results into a new SelectImageResult, hands it to
     * the step and finishes.
     */
    private void returnResults(){
        SelectImageResult result = new SelectImageResult();
        result.setParams(pickerParams);
        for(ImageItem item : results) {
            result.addImage(item);
        }
        pickerCallback.onResult(result);
        finish();
    }
}

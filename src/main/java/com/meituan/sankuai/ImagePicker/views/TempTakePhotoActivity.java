/*
 * Runs a full-screen camera that previews, captures JPEG photos and keeps the captured URIs in
 * selectedUris up to maxCount, then hands the list on either to a picker step looked up by the
 * "TAG" extra or to ImagePickActivity. The inner CameraController owns the Camera and serves as
 * surface callback, accelerometer listener and owner of an orientation listener, using these to
 * attach the preview, keep JPEG rotation current and trigger autofocus. The camera is requested on
 * every onStart, opened only once permission is granted, and released on onStop. Each capture is
 * written to a file on a PhotoSaveThread; back on the UI thread, onPhotoTaken adds the URI,
 * rebuilds the thumbnail strip and, in single mode, submits at once.
 */
package com.meituan.sankuai.ImagePicker.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.meituan.sankuai.cep.component.nativephotokit.adapter.PhotoGridAdapter;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.config.NativePhotoConfig;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.meituan.sankuai.cep.component.nativephotokit.utils.CameraSizeUtil;
import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class TempTakePhotoActivity extends PermissionCheckActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
  protected String commonExtraId;
  protected String completionText;
  /**
   * Captured or preselected photo URIs in the order added; updateSelection keeps entries unique,
   * and the list is what gets submitted or forwarded.
   */
  protected ArrayList<Uri> selectedUris = new ArrayList<>();
  protected boolean singleMode = true;
  /**
   * Stays 1 unless loadPickerState replaces it with the step's maximum.
   */
  protected int maxCount = 1;
  protected NativePhotoConfig config;

  private TextView flashLabel;
  private HorizontalScrollView photoListScroll;
  private LinearLayout photoListLayout;
  private View thumbnailContainer;
  private View flashButton;
  private ImageView cameraBackground;
  private PhotoGridAdapter photoAdapter;
  private SurfaceHolder surfaceHolder;
  private android.view.SurfaceView surfaceView;
  /**
   * Read from the "from_pick" extra; when true, cancel and back reopen ImagePickActivity instead
   * of just leaving this screen.
   */
  private boolean fromPick;

  private CameraController cameraController;
  /**
   * Non-null only when a step was found for the tag; once set, results go to it and
   * ImagePickActivity is never started.
   */
  private PickerStep<ArrayList<Uri>, SelectImageResult> picker;
  private ImageParams pickerConfig;
  private String tag;

  /**
   * initState creates the only instance, so the cameraController.camera references inside this
   * class point at this same object's camera field.
   */
  private class CameraController implements SensorEventListener, SurfaceHolder.Callback {
    private int cameraId = 0;
    private Camera camera;
    private int orientation;
    private float lastX, lastY, lastZ;
    /**
     * Lets the first accelerometer event set the baseline, so its deltas are all zero and it never
     * triggers focus.
     */
    private boolean hasLastReading = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * False while an autofocus request is pending; reset by the callback, by a failed request and
     * whenever the camera is released or replaced, so a callback lost with an old camera cannot
     * block focusing for good.
     */
    private boolean autoFocusReady = true;
    /**
     * openCamera flips this on every open, which matches switchCamera because that always opens
     * the opposite facing.
     */
    private boolean backCamera = true;

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
      @Override
      public void onAutoFocus(boolean success, Camera camera) {
        autoFocusReady = true;
      }
    };

    /**
     * Runs in this order: display orientation, flash, preview and picture sizes sized to the
     * screen width, JPEG rotation, then preview start; any failure from parameters onward closes
     * the screen with a toast.
     */
    private void configureCamera(Camera camera) {
      int rotation = BitmapUtil.getCameraDisplayOrientation(TempTakePhotoActivity.this, cameraId);
      try {
        camera.setDisplayOrientation(rotation);
      } catch (Exception err) {
        Log.e("", "", err);
      }

      try {
        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        // The flash button only appears when both ON and OFF are supported, since toggleFlash
        // swaps just those two modes; it always starts OFF.
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
          flashButton.setVisibility(View.VISIBLE);
          params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
          flashLabel.setText(R.string.np_close);
        } else {
          flashButton.setVisibility(View.GONE);
        }

        android.hardware.Camera.Size size = CameraSizeUtil.findBestSize(params.getSupportedPreviewSizes(), getResources().getDisplayMetrics().widthPixels);
        if (size != null) {
          params.setPreviewSize(size.width, size.height);
        }

        android.hardware.Camera.Size size2 = CameraSizeUtil.findBestSize(params.getSupportedPictureSizes(), getResources().getDisplayMetrics().widthPixels);
        if (size2 != null) {
          params.setPictureSize(size2.width, size2.height);
        }

        // Sets the rotation written into captured JPEGs from the last stored device orientation;
        // updateRotation keeps it current afterwards.
        params.setRotation(BitmapUtil.getCameraOrientation(cameraId, orientation));
        camera.setParameters(params);
        // If the surface does not exist yet, surfaceCreated calls this method again so the preview
        // is attached once it does.
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
      } catch (Exception err) {
        exitPicker();
        Toast.makeText(TempTakePhotoActivity.this, getString(R.string.np_failed_to_open_camera), Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * Runs on every onStart; a grant opens the camera, a denial shows a toast and leaves through
     * exitPicker.
     */
    private void requestCameraPermission() {
      requestPermission(getString(R.string.np_allow_to_use_camera), new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
          startCamera();
        }

        @Override
        public void onPermissionDenied() {
          Toast.makeText(TempTakePhotoActivity.this, getString(R.string.np_failed_to_open_camera), Toast.LENGTH_SHORT).show();
          exitPicker();
        }
      }, CAMERA_PERMISSIONS);
    }

    /**
     * The accelerometer is unregistered only when a camera is open, but the orientation listener
     * is disabled in every case.
     */
    private void releaseCamera() {
      if (cameraController.camera != null) {
        sensorManager.unregisterListener(cameraController, accelerometer);
        try {
          cameraController.camera.stopPreview();
        } catch (Exception err) {
          Log.e("", "", err);
        }

        cameraController.camera.release();
        cameraController.camera = null;
        cameraController.autoFocusReady = true;
      }

      orientationListener.disable();
    }

    /**
     * The orientation listener applies a new rotation only after a move of more than 15 degrees
     * from the stored value: stored 0, a reading of 10 is ignored, a reading of 20 is stored and
     * applied.
     */
    private CameraController(Context context) {
      orientationListener = new OrientationEventListener(context) {
        @Override
        public void onOrientationChanged(int orientation) {
          if (Math.abs(orientation - CameraController.this.orientation) > 15) {
            CameraController.this.orientation = orientation;
            updateRotation();
          }
        }
      };
      sensorManager = (SensorManager) TempTakePhotoActivity.this.getSystemService(Context.SENSOR_SERVICE);
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private OrientationEventListener orientationListener;

    /**
     * Only switches between ON and OFF; any other current mode is written back unchanged.
     */
    private void toggleFlash() {
      if (camera != null) {
        try {
          Camera.Parameters params = camera.getParameters();
          if (params != null && !TextUtils.isEmpty(params.getFlashMode())) {
            if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
              params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
              flashLabel.setText("关闭");
            } else if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
              params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
              flashLabel.setText("开启");
            }
          }
          camera.setParameters(params);
        } catch (Exception err) {
          Log.e("", "", err);
        }
      }
    }

    /**
     * Requests only the JPEG callback; the bytes are saved off the UI thread and the preview,
     * which stops after a capture, is restarted.
     */
    private void takePicture() {
      try {
        if (camera == null) {
          return;
        }
        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
          @Override
          public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null && data.length > 0) {
              new PhotoSaveThread(data).start();
            }
            // Restarts the preview only if the camera was not released while the capture was in
            // progress.
            if (CameraController.this.camera != null) {
              try {
                camera.startPreview();
              } catch (Exception e) {
              }
            }
          }
        };
        camera.takePicture(null, null, pictureCallback);
      } catch (Exception err) {
        Log.e("", "", err);
      }
    }

    /**
     * The open camera is released first because a camera already in use cannot be opened again.
     */
    private void openCamera(int id) {
      if (camera != null) {
        camera.stopPreview();
        camera.release();
        camera = null;
        autoFocusReady = true;
      }

      try {
        camera = Camera.open(id);
      } catch (Exception err) {
        Log.e("", "", err);
      }

      cameraId = id;
      configureCamera(camera);
      backCamera = !backCamera;
    }

    /**
     * Opens the first camera id facing the other way: with the back camera active and ids 0 (back)
     * and 1 (front), id 1 is opened. If no such camera exists, nothing changes.
     */
    private void switchCamera() {
      int i = 0;
      int count = Camera.getNumberOfCameras();
      while (i < count) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(i, camInfo);
        if (backCamera) {
          if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            openCamera(i);
            break;
          }
        } else {
          if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            openCamera(i);
            break;
          }
        }
        i++;
      }
    }

    /**
     * Marks focusing busy before the request so taps, surface changes and sensor events do not
     * stack requests; a throwing request clears the flag again.
     */
    private void triggerAutoFocus() {
      if (camera != null) {
        try {
          autoFocusReady = false;
          camera.autoFocus(autoFocusCallback);
        } catch (Exception err) {
          autoFocusReady = true;
          Log.e("", "", err);
        }
      }
    }

    /**
     * Covers the case where startCamera opened the camera before the surface existed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      if (camera != null) {
        configureCamera(camera);
      }
    }

    private void startCamera() {
      try {
        // Opens the default camera, or the front camera last chosen. The orientation and
        // accelerometer listeners run only while a camera is open, until releaseCamera.
        camera = backCamera ? Camera.open() : Camera.open(cameraId);
        configureCamera(cameraController.camera);
        orientationListener.enable();
        // Accelerometer events feed onSensorChanged only while a camera is open.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
      } catch (RuntimeException err) {
        Toast.makeText(TempTakePhotoActivity.this, getString(R.string.np_failed_to_open_camera), Toast.LENGTH_SHORT).show();
        exitPicker();
      }
    }

    /**
     * Only affects the rotation of later captures; the preview orientation set in configureCamera
     * is not touched.
     */
    private void updateRotation() {
      if (cameraController.camera == null) {
        return;
      }

      try {
        Camera.Parameters params = cameraController.camera.getParameters();
        params.setRotation(BitmapUtil.getCameraOrientation(cameraController.cameraId, orientation));
        cameraController.camera.setParameters(params);
      } catch (Exception err) {
        Log.e("", "", err);
      }
    }

    /**
     * A size change triggers a focus unless one is already pending.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      if (autoFocusReady) {
        triggerAutoFocus();
      }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // Re-focus whenever the device moves noticeably along any axis.
    @Override
    public void onSensorChanged(SensorEvent event) {
      // The threshold is 0.5 per axis: x going from 0.0 to 0.7 gives a delta of 0.7 and focuses.
      // The first axis that fires clears autoFocusReady, so later axes in the same event do not
      // fire again.
      final float x = event.values[0];
      final float y = event.values[1];
      final float z = event.values[2];

      if (!hasLastReading) {
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLastReading = true;
      }

      float deltaX = Math.abs(lastX - x);
      float deltaY = Math.abs(lastY - y);
      float deltaZ = Math.abs(lastZ - z);
      if (deltaX > .5 && autoFocusReady) {
        triggerAutoFocus();
      }
      if (deltaY > .5 && autoFocusReady) {
        triggerAutoFocus();
      }
      if (deltaZ > .5 && autoFocusReady) {
        triggerAutoFocus();
      }

      // The baseline moves with every event, so a slow drift under 0.5 per event never triggers
      // focus.
      lastX = x;
      lastY = y;
      lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
  }

  /**
   * With a step present, cancel leaves through exitPicker and anything else submits to it. Without
   * one, ImagePickActivity is started with the count, completion text, selections and extra id,
   * and this screen finishes.
   */
  private void launchPicker(boolean cancel) {
    if (picker != null) {
      if (cancel) {
        exitPicker();
      } else {
        submitResult();
      }
      return;
    }

    // A cancel sends no completion text and no selections.
    if (cancel) {
      completionText = null;
      selectedUris = null;
    }

    Intent intent = new Intent(getApplicationContext(), ImagePickActivity.class);
    intent.putExtra("lmits", maxCount);
    intent.putExtra("completion_text", completionText);
    intent.putExtra("results", selectedUris);
    intent.putExtra("common_extra_id", commonExtraId);
    // Passes this activity's result target on to ImagePickActivity, so it replies directly to
    // whoever started this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    startActivity(intent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedStates) {
    super.onCreate(savedStates);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Must come before initViews, which reads the camera button resource from config.
    config = ImagePickerImpl.getInstance().getEnvironment().getKitConfig();
    setupContent(R.layout.nativephoto_take_photo_activity, false);

    initViews();
    // Must run before the singleMode check below, because loadPickerState sets singleMode and
    // maxCount.
    initState();

    if (!singleMode) {
      refreshPhotoList();
    } else {
      // Single mode has no thumbnails or complete button, since the first capture submits on its
      // own.
      thumbnailContainer.setVisibility(View.GONE);
      findViewById(R.id.btn_complete).setVisibility(View.GONE);
    }

    bindListeners();
  }

  private void initViews() {
    surfaceView = (android.view.SurfaceView) findViewById(R.id.surface_view);
    photoListScroll = (HorizontalScrollView) findViewById(R.id.photo_list_container);
    photoListLayout = (LinearLayout) findViewById(R.id.photo_list);
    flashLabel = (TextView) findViewById(R.id.flash_light);
    cameraBackground = (ImageView) findViewById(R.id.bg_camera);
    cameraBackground.setBackgroundResource(config.getCameraButtonRes());
    flashButton = findViewById(R.id.btn_flash_light);
    thumbnailContainer = findViewById(R.id.thumbnail_container);
  }

  /**
   * Rebuilds every 50dp thumbnail from a fresh adapter on each call, then scrolls to the end so
   * the newest photo shows. It only draws while the container is visible.
   */
  private void refreshPhotoList() {
    if (thumbnailContainer.getVisibility() == View.VISIBLE) {
      photoListLayout.removeAllViews();
      // This activity is given to the adapter as click listener; onClick handles btn_delete by
      // reading a Uri from the view tag.
      photoAdapter = new PhotoGridAdapter(this, selectedUris, this, BitmapUtil.dp2px(getApplicationContext(), 50f), maxCount);
      for (int i = 0; i < photoAdapter.getCount(); i += 1) {
        photoListLayout.addView(photoAdapter.createView(i));
      }
      photoListScroll.fullScroll(View.FOCUS_RIGHT);
    }
  }

  /**
   * The controller is registered as surface callback here, before the surface exists, so
   * surfaceCreated reaches it.
   */
  private void initState() {
    cameraController = new CameraController(this);
    surfaceHolder = surfaceView.getHolder();
    surfaceHolder.addCallback(cameraController);
    // Push buffers are the surface type the Camera preview needs on older platform versions.
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    surfaceHolder.setKeepScreenOn(true);

    Intent intent = getIntent();
    if (intent != null) {
      fromPick = intent.getBooleanExtra("from_pick", false);
      tag = intent.getStringExtra("TAG");
      completionText = intent.getStringExtra("completion_text");
      // An empty extra falls back to the default text, which is also put on the button.
      if (TextUtils.isEmpty(completionText)) {
        completionText = getString(R.string.np_review_complete);
        TextView btn = (TextView) findViewById(R.id.btn_complete);
        btn.setText(completionText);
      }
      commonExtraId = intent.getStringExtra("common_extra_id");
    }

    loadPickerState();

    // This check runs after loadPickerState has added any source URIs and set maxCount.
    if (selectedUris.size() >= maxCount) {
      cameraBackground.setBackgroundResource(R.drawable.nativephoto_bg_disable_camera);
    }
  }

  /**
   * Does nothing without a tag, leaving single mode with a maximum of 1. An unknown tag finishes
   * the activity, though onCreate still runs to the end.
   */
  private void loadPickerState() {
    if (!TextUtils.isEmpty(tag)) {
      picker = ImagePickerImpl.getInstance().getStep(tag);
      if (picker == null) {
        finish();
        return;
      }

      pickerConfig = picker.getParams();
      ArrayList<Uri> source = picker.getSource();
      // Preselected URIs from the step are shown at once as thumbnails.
      if (!ListUtils.isEmpty(source)) {
        selectedUris.addAll(source);
        thumbnailContainer.setVisibility(View.VISIBLE);
      }

      // Without an album step the album button is hidden.
      if (picker.getAlbumStep() == null) {
        findViewById(R.id.btn_album).setVisibility(View.GONE);
      }

      maxCount = pickerConfig.getMaxNum();
      singleMode = pickerConfig.getMaxNum() == 1;
    }
  }

  /**
   * Applies the theme color to complete and cancel; every button and the preview surface send
   * clicks to onClick.
   */
  private void bindListeners() {
    TextView btnComplete = (TextView) findViewById(R.id.btn_complete);
    btnComplete.setOnClickListener(this);
    btnComplete.setTextColor(ActivityCompat.getColor(this, config.getThemeColor()));

    TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
    btnCancel.setTextColor(ActivityCompat.getColor(this, config.getThemeColor()));
    btnCancel.setOnClickListener(this);

    findViewById(R.id.btn_turn_camera).setOnClickListener(this);
    findViewById(R.id.btn_take_picture).setOnClickListener(this);
    findViewById(R.id.btn_album).setOnClickListener(this);
    findViewById(R.id.btn_flash_light).setOnClickListener(this);
    surfaceView.setOnClickListener(this);
  }

  /**
   * Pairs with onStop, so the camera is held only while the screen is visible and is reopened when
   * it returns.
   */
  @Override
  protected void onStart() {
    super.onStart();
    cameraController.requestCameraPermission();
  }

  @Override
  protected void onStop() {
    super.onStop();
    cameraController.releaseCamera();
  }

  /**
   * Runs on the UI thread after a save. The result of updateSelection is not checked, so the strip
   * is refreshed even after an add rejected at the limit.
   */
  private void onPhotoTaken(Uri uri) {
    updateSelection(uri, true);
    refreshPhotoList();
    // Single mode submits right after the first capture.
    if (singleMode) {
      launchPicker(false);
    } else {
      if (selectedUris.size() >= maxCount) {
        cameraBackground.setBackgroundResource(R.drawable.nativephoto_bg_disable_camera);
      }
    }
  }

  /**
   * Returns false only when an add is refused in multi mode at the limit, after showing a dialog.
   * With maxCount 3 and three URIs, a fourth is refused. Adding a URI already present, or removing
   * one that is absent, changes nothing and returns true.
   */
  protected boolean updateSelection(Uri uri, boolean selected) {
    int index = selectedUris.indexOf(uri);
    if (index >= 0) {
      if (!selected) {
        selectedUris.remove(index);
      }
    } else {
      if (selected) {
        if (selectedUris.size() >= maxCount && !singleMode) {
          new AlertDialog.Builder(TempTakePhotoActivity.this)
              .setMessage(getString(R.string.np_review_image_take_photo_toast, (maxCount + "")))
              .setPositiveButton(R.string.np_review_image_pick_count_prompt_ok, null)
              .show();
          return false;
        }
        selectedUris.add(uri);
      }
    }
    return true;
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.btn_flash_light) {
      cameraController.toggleFlash();

    } else if (viewId == R.id.surface_view) {
      if (cameraController.camera != null) {
        try {
          if (cameraController.autoFocusReady) {
            cameraController.triggerAutoFocus();
          }
        } catch (Throwable err) {
          Log.e("", "", err);
        }
      }

    } else if (viewId == R.id.btn_turn_camera) {
      cameraController.switchCamera();

    } else if (viewId == R.id.btn_album) {
      launchPicker(false);

    } else if (viewId == R.id.btn_cancel) {
      if (fromPick) {
        launchPicker(true);
      } else {
        exitPicker();
      }

    } else if (viewId == R.id.btn_complete) {
      launchPicker(false);

    } else if (viewId == R.id.btn_delete) {
      confirmDelete(v.getTag());

    } else if (viewId == R.id.btn_take_picture) {
      // In multi mode at the limit the button only changes to the disabled look; single mode
      // always captures.
      if (selectedUris.size() >= maxCount && !singleMode) {
        cameraBackground.setBackgroundResource(R.drawable.nativephoto_bg_disable_camera);
      } else {
        cameraBackground.setBackgroundResource(R.drawable.nativephoto_bg_green_camera);
        cameraController.takePicture();
      }
    }
  }

  /**
   * Tags that are not a Uri, null included, are ignored. Removal happens only after the user
   * confirms.
   */
  private void confirmDelete(Object tag) {
    if (tag == null || !(tag instanceof Uri)) {
      return;
    }

    final Object target = tag;

    new AlertDialog.Builder(this)
        .setMessage(getString(R.string.np_img_delete_msg))
        .setPositiveButton(getString(R.string.np_delete), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            updateSelection((Uri) target, false);
            // Re-enables the camera look once there is room for another photo.
            if (selectedUris.size() < maxCount) {
              cameraBackground.setBackgroundResource(R.drawable.nativephoto_bg_green_camera);
            }
            refreshPhotoList();
          }
        })
        .setNegativeButton(getString(R.string.np_review_cancel), null)
        .show();
  }

  /**
   * Back goes through the same exit path as cancel and camera failures.
   */
  @Override
  public void onBackPressed() {
    exitPicker();
  }

  /**
   * With a step, calls its start and finishes. Otherwise reopens ImagePickActivity with cleared
   * selections when opened from it, or falls back to normal back handling.
   */
  private void exitPicker() {
    if (picker != null) {
      picker.start();
      finish();
    } else {
      if (fromPick) {
        launchPicker(true);
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Only reached when picker is set. It builds one ImageItem per selected URI, in selection order,
   * along with the step's params.
   */
  private void submitResult() {
    SelectImageResult result = new SelectImageResult();
    result.setParams(pickerConfig);
    for (Uri uri : selectedUris) {
      ImageItem item = new ImageItem();
      item.setUri(uri);
      result.addImage(item);
    }
    picker.onResult(result);
    finish();
  }

  private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

  /**
   * Holds the JPEG bytes from one capture and writes them to a file off the UI thread.
   */
  private class PhotoSaveThread extends Thread {
    private byte[] data;

    public PhotoSaveThread(byte[] data) {
      this.data = data;
    }

    @Override
    public void run() {
      super.run();

      // Without storage permission the capture is dropped with no message.
      if (ActivityCompat.checkSelfPermission(TempTakePhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
        return;
      }

      // File names are timestamps with millisecond resolution.
      File pictureFile = BitmapUtil.getPictureFile(BitmapUtil.formatDate(new Date(), "yyyyMMdd_HHmmss_SSS") + ".jpg");
      if (pictureFile == null) {
        return;
      }

      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(pictureFile);
        fos.write(data);
      } catch (Throwable err) {
        Log.e("", "", err);
        // A failed write removes the partial file and drops the capture.
        pictureFile.delete();
        return;
      } finally {
        try {
          if (fos != null) {
            fos.close();
          }
        } catch (IOException e) {
          Log.e("", "", e);
        }
      }

      // Built on this thread, then handed to the UI thread because onPhotoTaken touches views.
      final Uri savedUri = Uri.fromFile(pictureFile);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The activity may have finished while the file was being written; in that case the
          // selection is left alone.
          if (isFinishing()) {
            return;
          }

          onPhotoTaken(savedUri);
          // Asks the media scanner to index the new file so it appears in the gallery.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
        }
      });
    }
  }
}

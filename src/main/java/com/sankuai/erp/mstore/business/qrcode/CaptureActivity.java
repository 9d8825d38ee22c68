/*
 * Scans barcodes and QR codes, either from a live camera preview or from an image the user picks,
 * and returns the decoded text to the caller as the "result" extra with RESULT_OK. Callers start
 * it through one of the two static starters, which copy QRCodeBean fields into intent extras.
 * onCreate reads those extras, initialises CameraManager, builds the views and requests camera
 * permission. The camera opens once a preview surface exists, either in onResume or in
 * surfaceCreated, and a CaptureActivityHandler is then attached. onPause quits that handler and
 * closes the camera, so every resume starts over. Images are decoded synchronously with a ZXing
 * MultiFormatReader.
 */
package com.sankuai.erp.mstore.business.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.meituan.erp.widgets.toast.ToastUtils;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.ImageParamsBuilder;
import com.meituan.sankuai.ImagePicker.model.SelectImageResult;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.erp.mstore.business.R;
import com.sankuai.erp.mstore.business.base.activity.BaseActivity;
import com.sankuai.erp.mstore.business.imgpicker.ImagePickerHelper;
import com.sankuai.erp.mstore.business.knb.BizRouter;
import com.sankuai.erp.mstore.business.qrcode.camera.CameraManager;
import com.sankuai.erp.mstore.business.qrcode.decoding.CaptureActivityHandler;
import com.sankuai.erp.mstore.business.qrcode.decoding.InactivityTimer;
import com.sankuai.erp.mstore.business.qrcode.decoding.RGBLuminanceSource;
import com.sankuai.erp.mstore.business.qrcode.view.ViewfinderView;
import com.sankuai.erp.mstore.business.utils.PermissionUtils;
import com.sankuai.ng.common.log.Log2;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    /**
     * The vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Set only in initCamera, and only when null. onPause quits it and nulls it, so each resume
     * gets a fresh handler.
     */
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once or waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on every resume and passed as-is to the CaptureActivityHandler
     * constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSetName;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed on each resume from the system ringer mode.
     */
    private boolean ringerOn;
    private boolean vibrateOn;
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * The number of taps on the light button. An odd count means the light is on: 1 turns it on, 2
     * turns it off again.
     */
    private int lightToggleCount = 0;
    private static final int REQUEST_CAMERA_PERMISSION = 0;

    /**
     * Keeps the light-button move to once per activity instance, although initCamera runs on every
     * resume.
     */
    boolean layoutAdjusted;
    boolean closeAfterRedirect;
    boolean showAlbum;

    View albumView;

    boolean showBottomText;
    String bottomText;
    String bottomTextUrl;
    private TextView bottomTextView;

    private ViewStub stubView;
    private View stubInflated;
    TextView titleView;
    TextView rightTitleView;
    TextView lightStateText;
    ImageView lightStateIcon;
    View lightButton;

    /**
     * Unlike the activity variant, this starter sets no bottom-text extras, so the bottom text
     * stays hidden when the screen is started from a fragment. A null bean starts the screen with
     * all defaults.
     */
    public static void startForResultFromFragment(Fragment fragment, int requestCode, QRCodeBean bean) {
        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
        if (bean != null) {
            intent.putExtra("capture_content", bean.getTips());
            intent.putExtra("title", bean.getTitle());
            intent.putExtra("topRightTitle", bean.getTopRightTitle());
            intent.putExtra("topRightDirectUrl", bean.getTopRightDirectUrl());
            intent.putExtra("close_after_redirect", bean.isCloseAfterRedirect());
            intent.putExtra("show_album", bean.isShowAlbum());
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * With a null bean no extras are set, and the screen uses the default title, no album, no
     * bottom text and no close-on-redirect.
     */
    public static void startForResultFromActivity(Activity activity, int requestCode, QRCodeBean bean) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        if (bean != null) {
            intent.putExtra("capture_content", bean.getTips());
            intent.putExtra("title", bean.getTitle());
            intent.putExtra("topRightTitle", bean.getTopRightTitle());
            intent.putExtra("topRightDirectUrl", bean.getTopRightDirectUrl());
            intent.putExtra("close_after_redirect", bean.isCloseAfterRedirect());
            intent.putExtra("show_album", bean.isShowAlbum());
            intent.putExtra("show_bottom_txt", bean.isShowBottomText());
            intent.putExtra("bottom_txt", bean.getBottomText());
            intent.putExtra("bottom_txt_url", bean.getBottomTextClickUrl());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads showAlbum and showBottomText when it sets up the
        // views.
        readIntentExtras();

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // CameraManager.init runs before this, so CameraManager.get() calls in onResume and
        // onPause find it ready.
        initViews();

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        PermissionUtils.Companion.checkAndRequestPermissions(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the camera permission is still missing after the request, the screen closes instead
        // of showing a dead preview.
        if (requestCode == REQUEST_CAMERA_PERMISSION && !PermissionUtils.Companion.checkSelfPermission(this, Manifest.permission.CAMERA)) {
            finish();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        closeAfterRedirect = intent.getBooleanExtra("close_after_redirect", false);
        showAlbum = intent.getBooleanExtra("show_album", false);
        showBottomText = intent.getBooleanExtra("show_bottom_txt", false);
        // The text and URL are only read when the flag is set; otherwise both stay null.
        if (showBottomText) {
            bottomText = intent.getStringExtra("bottom_txt");
            bottomTextUrl = intent.getStringExtra("bottom_txt_url");
        }
    }

    private void initViews() {
        setContentView(R.layout.business_qrcode_act_capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.qrcode_viewfinder_view);
        titleView = (TextView) findViewById(R.id.qrcode_tv_title);
        rightTitleView = (TextView) findViewById(R.id.qrcode_tv_right_title);
        albumView = findViewById(R.id.qrcode_choose_from_album);
        // Decides only whether the album entry is shown; the click handler is attached in
        // setupClickListeners either way.
        albumView.setVisibility(showAlbum ? View.VISIBLE : View.GONE);
        lightStateText = findViewById(R.id.qrcode_light_state_text);
        lightStateIcon = findViewById(R.id.qrcode_light_state_icon);
        lightButton = findViewById(R.id.qrcode_open_or_close_light);
        bottomTextView = findViewById(R.id.qrcode_bottom_txt);

        setupTitle();
        showCaptureContent();
        setupBottomText();
        setupClickListeners();
    }

    private void setupBottomText() {
        if (!showBottomText) {
            return;
        }
        bottomTextView.setVisibility(View.VISIBLE);
        bottomTextView.setText(bottomText);
        // The click listener is attached only when bottom text is enabled, so bottomTextUrl is
        // never used while it is null by default.
        bottomTextView.setOnClickListener(this::onBottomTextClick);
    }

    private void onBottomTextClick(View v) {
        // Opens the configured URL, then calls navigateBack.
        BizRouter.openUrl(getContext(), bottomTextUrl);
        navigateBack();
    }

    private void showCaptureContent() {
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra("capture_content");
            // Only a non-empty tip replaces the viewfinder's scan warning; otherwise the
            // viewfinder keeps its own.
            if (!TextUtils.isEmpty(content)) {
                viewfinderView.setScanWarningContent(content);
            }
        }
    }

    /**
     * 动态调整之前先判断是否操作过，防止重复执行; 根据扫描框位置，真实调整灯按钮的位置
     */
    private void adjustLightButton() {
        if (!layoutAdjusted) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightButton.getLayoutParams();
            // Places the button 60dp above the bottom of the scan area, converted to pixels. For
            // example, a scan area bottom at 900px with density 3 gives 900 - 180 = 720px.
            layoutParams.topMargin = (int) (viewfinderView.getScanAreaBottom() - 60 * displayMetrics.density);
            lightButton.setLayoutParams(layoutParams);
            layoutAdjusted = true;
        }
    }

    public void setupTitle() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // An empty or missing title falls back to the fixed default title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("扫描二维码");
        }

        String topRightTitle = intent.getStringExtra("topRightTitle");
        if (!TextUtils.isEmpty(topRightTitle)) {
            rightTitleView.setText(topRightTitle);
            // The URL is read once here and captured by the listener. Without a right title no
            // listener is set at all.
            String directUrl = intent.getStringExtra("topRightDirectUrl");
            // Opens the URL when it is non-empty, then lets onRightTitleClick decide whether to
            // close.
            rightTitleView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(directUrl)) {
                    BizRouter.openUrl(getContext(), directUrl);
                }
                onRightTitleClick(v);
            });
        }
    }

    private void onRightTitleClick(View v) {
        // The screen closes only when close_after_redirect was requested; otherwise it stays
        // open.
        if (closeAfterRedirect) {
            finish();
        }
    }

    private void onLeftTitleClick(View v) {
        onBackPressed();
     }

     private void setupClickListeners() {
        findViewById(R.id.qrcode_tv_left_title).setOnClickListener(this::onLeftTitleClick);
        // Clipping is on, so onImagesPicked decodes the 480x480 clipped copy, not the original
        // image.
        ImageParams imageParams = ImageParamsBuilder.create().withClipWidth(480).withClipHeight(480).withNeedClip(true).build();
        albumView.setOnClickListener(view -> openAlbum(imageParams, view));
     }

     private void openAlbum(ImageParams imageParams, View view) {
        ImagePickerHelper.selectDefault(imageParams, result -> onImagesPicked(imageParams, result));
     }

     private void onImagesPicked(ImageParams imageParams, SelectImageResult result) {
        // A cancelled or empty pick does nothing and leaves the scanner open.
        if (result == null || CollectionUtils.isEmpty(result.getSelectImageList())) {
            return;
        }

        // Only the first selected image is decoded.
        ImageItem item = result.getSelectImageList().get(0);
        com.google.zxing.Result decodeResult;
        if (imageParams.isNeedClip()) {
            decodeResult = decodeImageFile(item.getClipUri().getPath());
        } else {
            decodeResult = decodeImageFile(item.getUri().getPath());
        }
        // Decoding runs on the calling thread. Only the result handling is posted to the UI
        // thread.
        runOnUiThread(() -> onDecodeResult(decodeResult));
     }

     private void onDecodeResult(com.google.zxing.Result result) {
        Log2.info("just4test", "result1 : " + result);
        if (result != null) {
            // A picked image passes a null bitmap, which handleDecodeResult does not read.
            handleDecodeResult(result, null);
        } else {
            ToastUtils.showFormatted(CaptureActivity.this, "解析错误，请选择正确的二维码／条形码图片");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qrcode_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore surfaceCreated()
            // won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Clears any formats or character set, so the next handler is built with the defaults.
        decodeFormats = null;
        characterSetName = null;

        ringerOn = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is allowed only in normal ringer mode; silent and vibrate modes turn it off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            ringerOn = false;
        }

        // Vibration is turned on again on every resume, whatever the ringer mode.
        vibrateOn = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and dropped before the camera driver closes, and initCamera creates
        // a new one.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer before the base class tears down the activity.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 处理zxing解析的二维码/条码数据
     */
    public void handleDecodeResult(com.google.zxing.Result rawResult, Bitmap barcode) {
        // Resets the inactivity timer and gives feedback for every decode. An empty text shows a
        // toast and keeps the screen open. A non-empty text is returned under the "result" key
        // with RESULT_OK, and the screen closes.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String result = rawResult.getText();
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showFormatted(CaptureActivity.this, "扫描失败!");
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 打开图库
     */
    public void pickPictureFromAblum(View v) {
        // The gallery pick uses request code 1, which is the only code onActivityResult handles.
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(innerIntent, 1);
    }


    /**
     * 图库返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picks made with request code 1 are handled here.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The content URI is turned into a file path through the DATA column of the first row,
            // because decodeImageFile reads from a path.
            Uri ablumUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(ablumUri, proj, null, null, null);// 获得用户选择的图片的索引值
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));// 最后根据索引值获取图片路径
            cursor.close();
            com.google.zxing.Result result = decodeImageFile(imagePath);
            // A failed decode shows a toast and stays open. A successful decode always finishes,
            // but with empty text no result is set, so the caller receives the default
            // RESULT_CANCELED.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "解析错误，请选择正确的二维码／条形码图片", Toast.LENGTH_LONG).show();
            } else {
                String ret = result.getText();
                if (TextUtils.isEmpty(ret)) {
                    ToastUtils.showFormatted(CaptureActivity.this, "扫描失败");
                } else {
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", ret);
                    resultIntent.putExtras(bundle);
                    this.setResult(RESULT_OK, resultIntent);
                }
                finish();
            }
        }
        // Every request code is also passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解析本地存储的图片
     */
    private com.google.zxing.Result decodeImageFile(String pathImage) {
        // An empty or null path returns null right away, which callers treat as a decode failure.
        if (TextUtils.isEmpty(pathImage)) {
            return null;
        }
        // 这是进行解析之前都需要进行的一步操作，作为解析时的一个参数使用
        Map<DecodeHintType, String> hints = new Hashtable<>();
        // Tells the reader to decode text content as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // 不做任何的缩放，直接用BitmapFactory创建出来的bitmap进行解析
        Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
        // The whole bitmap is used, with no scaling, so large images are decoded at full size.
        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap);
        // 将图片转换成二进制图片
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
        // 初始化解析器
        Reader reader = new MultiFormatReader();
        try {
            // 解析二维码
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // Only ZXing's not-found, checksum and format failures are caught; each is logged and
            // returns null.
            Log2.error(TAG, e);
        }
        return null;
    }

    /**
     * 点击开灯按钮。默认灯在关闭状态
     */
    public void IfOpenLight(View v) {
        lightToggleCount++;

        // While the count is non-negative, count % 2 is 0 or 1, so the default branch is never
        // taken.
        switch (lightToggleCount % 2) {
            case 0:
                CameraManager.get().turnOffLight();
                lightStateText.setText(getString(R.string.business_knb_str_open_light));
                lightStateIcon.setImageResource(R.drawable.business_qrcode_close_light);
                break;
            case 1:
                CameraManager.get().turnOnLight();
                lightStateText.setText(getString(R.string.business_knb_str_close_light));
                lightStateIcon.setImageResource(R.drawable.business_qrcode_open_light);
                break;
            default:
                break;
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails, the error is logged and no capture handler is created, so nothing
            // is decoded until a later resume succeeds.
            CameraManager.get().openDriver(surfaceHolder);
            // 动态调整之前先判断是否操作过，防止重复执行; 根据扫描框位置，真实调整灯按钮的位置
            adjustLightButton();
        } catch (IOException | RuntimeException ioe) {
            Log2.error(TAG, ioe);
            return;
        }

        // The null check keeps a surface callback after resume from creating a second handler.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(CaptureActivity.this, decodeFormats, characterSetName);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume installs the callback and waits for
        // surfaceCreated.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null from onPause until initCamera next succeeds.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        // Clears the result bitmap so the viewfinder draws the plain scanning overlay again.
        viewfinderView.clearResultBitmap();
    }

    /**
     * 扣到条形码/ 二维码后的提示音和振动
     */
    private void playBeepAndVibrate() {
        // Plays the beep only when the ringer allows it and a player has been assigned.
        if (ringerOn && beepPlayer != null) {
            beepPlayer.start();
        }

        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * 扣到条形码 / 二维码后的提示音
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the player after each beep, so the next start plays from the beginning.
            mediaPlayer.seekTo(0);
        }
    };
}

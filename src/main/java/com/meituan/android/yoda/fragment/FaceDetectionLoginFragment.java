/*
 * Runs a face-verification screen. When the fragment resumes with camera permission it opens the
 * camera into the container and asks the server for detection parameters, then starts the preview
 * once a positive detection type arrives. When the camera manager reports captured frames through
 * its detection callbacks, the frames are uploaded in parallel to the storage endpoint described
 * by the decrypted server parameters. Face rectangles and key points are then encrypted into a
 * verify request, and its outcome is passed on to responseListener. A 30-second timeout runnable
 * on the main handler, the errorShowing flag and one shared dialog builder coordinate the retry,
 * cancel and exit paths. Screen brightness is raised on resume and restored on pause.
 */
package com.meituan.android.yoda.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.YodaFragmentHost;
import com.meituan.android.yoda.config.ErrorCodeChecker;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.data.YodaRequestData;
import com.meituan.android.yoda.data.YodaRequestDataStore;
import com.meituan.android.yoda.fragment.face.FaceLivenessManager;
import com.meituan.android.yoda.interfaces.YodaFragmentListener;
import com.meituan.android.yoda.interfaces.YodaRequestCallback;
import com.meituan.android.yoda.interfaces.YodaResultCallback;
import com.meituan.android.yoda.model.FaceImageInfo;
import com.meituan.android.yoda.util.FaceDetUtils;
import com.meituan.android.yoda.util.MetricsReporter;
import com.meituan.android.yoda.util.OpenDetailPageUtil;
import com.meituan.android.yoda.util.TimeUtils;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.meituan.android.yoda.widget.view.YodaDialog;
import com.meituan.android.yoda.xxtea.XxteaDecryptor;
import com.meituan.android.yoda.xxtea.XxteaEncryptor;
import com.sankuai.android.jarvis.ThreadPoolProvider;
import com.sankuai.meituan.android.ui.widget.LoadingToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as a host-registered fragment listener and as the camera manager's detection callback:
 * onSuccess, onBitmapReady and onFileReady are called by CameraManager once this fragment
 * registers itself with setIDetection in onResume.
 */
public class FaceDetectionLoginFragment extends BaseFragment implements YodaFragmentListener, CameraManager.IDetection {

    /**
     * Delay before TimeoutRunnable fires, 30000 ms or 30 seconds; requestFaceVerify re-posts it on
     * every new attempt, and cancelTimeout removes it.
     */
    private final static long timeoutMillis = 30000;

    private YodaFragmentHost callback;

    private int screenWidth;

    private int previewHeight;

    CameraManager cameraManager;

    /**
     * Set after openCamera succeeds in onResume and cleared at the start of releaseCamera, so a
     * second release or a reopen in onResume only closes the camera when it is actually open.
     */
    private boolean cameraOpened = false;

    Handler mainHandler;

    /**
     * Holds the window brightness read just before setWindowBrightness overwrites it; onPause
     * passes it back to restore the value saved by onResume.
     */
    private float originalBrightness = 0.0f;

    private ViewGroup container;

    /**
     * Base tracking payload for every statistics call; onCreate stores customParams in it under
     * "custom", so both maps share one custom map instance.
     */
    Map<String, Object> trackingParams = new HashMap<>();

    /**
     * Shared custom fields (request code, action, version, method); event handlers copy this map
     * before adding per-event values such as duration, so the shared instance keeps only these
     * base keys.
     */
    Map<String, Object> customParams = new HashMap<>();

    /**
     * Set right after the preview is started; onSuccess and TimeoutRunnable subtract it from the
     * current time to report how long detection ran.
     */
    long startTime;

    /**
     * Detection type taken from the server prompt; it is a field, so a later prompt without
     * "specified" keeps the previous value, and the preview only starts while it is above zero.
     */
    int specifiedType;

    /**
     * Upload parameters decrypted from the server prompt; onBitmapReady skips the whole
     * upload-and-verify step while it is null.
     */
    S3Parameter s3Parameter;

    private ExecutorService uploadExecutor;

    /**
     * Counts down once per finished UploadTask; onBitmapReady waits on it before sending the
     * verify request.
     */
    private CountDownLatch uploadLatch;

    int returnImage;

    /**
     * Incremented from the upload threads for each upload that succeeds, read for the metrics
     * report and reset to zero after each batch.
     */
    AtomicInteger successCount = new AtomicInteger(0);

    private RetryClickListener retryListener;

    private CancelClickListener cancelListener;

    /**
     * The pending timeout, or null when none is posted; cancelTimeout and releaseCamera remove it
     * and drop the reference.
     */
    TimeoutRunnable timeoutRunnable = null;

    YodaDialog.YodaDialogBuilder errorDialogBuilder;

    private YodaDialog retryDialog;

    private JSONObject faceConfig = null;

    private TextView faqView;

    View maskView = null;

    LoadingToast loadingDialog = null;

    String cancelTitle = "返回";
    String cancelUrl = "";

    String errorTitle = "退出";
    String errorUrl = "";

    /**
     * True while an error or timeout dialog is up; onResume checks it so returning to the screen
     * does not fire a new request behind an open dialog.
     */
    boolean errorShowing = false;

    /**
     * Set when the FAQ web page is pushed and read by onBackPressed to pop that page instead of
     * leaving the flow.
     */
    boolean faqPageShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 100 here must match the check in onRequestPermissionsResult, which only
        // reacts to that code.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
        }
        customParams.put("requestCode", mRequestCode);
        customParams.put("action", action);
        customParams.put("yodaVersion", YodaUtils.getVersion());
        customParams.put("method", getBizType());
        // Stores the customParams reference itself, so later puts into customParams are also seen
        // through trackingParams.
        trackingParams.put("custom",customParams);
        // One pool serves both the image uploads and the video upload; onDestroy shuts it down.
        uploadExecutor = ThreadPoolProvider.newThreadPool("det_upload_thread",4);
        errorDialogBuilder = new YodaDialog.YodaDialogBuilder(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_detection_sub_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainHandler = new Handler(Looper.getMainLooper());

        container = view.findViewById(R.id.container);
        faceConfig = UiConfigManager.getInstance().getConfig();
        // A configured color may omit the leading '#': "FF8800" becomes "#FF8800" before parsing;
        // an unparsable value or a JSON error falls back to white, and without the key the
        // layout's own background stays.
        if (faceConfig != null && faceConfig.has("backgroundColor")) {
            try {
                String backgroundColor = faceConfig.getString("backgroundColor");
                if (!backgroundColor.startsWith("#")) {
                    backgroundColor = "#" + backgroundColor;
                }
                int color = Color.parseColor(backgroundColor);
                container.setBackgroundColor(color);
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
                container.setBackgroundColor(Color.WHITE);
            }
        }

        if (faceConfig != null && faceConfig.has("cancelActionTitle")) {
            try {
                cancelTitle = faceConfig.getString("cancelActionTitle");
            } catch (Exception e) {
                cancelTitle = "返回";
            }
        } else {
            cancelTitle = "返回";
        }


        // Unlike the other keys there is no else branch, so without this key errorUrl keeps its
        // initial empty value and openUrl then does nothing on the exit path.
        if (faceConfig != null && faceConfig.has("errorActionJumpURL")) {
            try {
                errorUrl = faceConfig.getString("errorActionJumpURL");
            } catch (Exception e) {
                errorUrl = "";
            }
        }

        if (faceConfig != null && faceConfig.has("cancelActionJumpURL")) {
            try {
                cancelUrl = faceConfig.getString("cancelActionJumpURL");
            } catch (Exception e) {
                cancelUrl = "";
            }
        } else {
            cancelUrl = "";
        }

        if (faceConfig != null && faceConfig.has("errorActionTitle")) {
            try {
                errorTitle = faceConfig.getString("errorActionTitle");
            } catch (Exception e) {
                errorTitle = "退出";
            }
        } else {
            errorTitle = "退出";
        }

        // Runs after the config fields are read; initCamera needs getActivity() for the screen
        // width, which is available once the view exists.
        initCamera();
    }

    @Override
    public boolean onBackPressed() {
        // While the FAQ web page is on top, back pops it and consumes the event; otherwise false
        // lets the host handle back normally.
        if (faqPageShowing) {
            getActivity().getSupportFragmentManager().popBackStack();
            faqPageShowing = false;
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denial of the camera request from onCreate is handled; an empty result array, a
        // grant, or another request code leaves the flow as it is.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Error carrying a fixed code and a message; it is only reported if the user
                // presses the negative button of the explanation dialog.
                com.meituan.android.yoda.retrofit.Error error = new com.meituan.android.yoda.retrofit.Error(1211111);
                error.message = "需要相机权限";
                // Both outcomes of the rationale check show the same explanation dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    try {

                        String title = YodaUtils.getString(R.string.yoda_face_verify_permission_request_title);
                        String content = YodaUtils.getString(R.string.yoda_face_verify_permission_request_message);
                        String positiveText = YodaUtils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                        String negativeText = YodaUtils.getString(R.string.yoda_face_verify_permission_request_negative_text);

                        // The negative button reports the permission error through handleError
                        // with false, so a non-terminal code ends up in handleDefaultError; the
                        // positive button does nothing in this class.
                        OpenDetailPageUtil.showDetailDialog(new WeakReference<Activity>(getActivity()), title, content, positiveText, negativeText, new WeakReference<>(new OpenDetailPageUtil.DetailDialogCallback() {
                            @Override
                            public void negativecallback() {
                                handleError(mRequestCode, error, false);
                            }

                            @Override
                            public void positivecallback() {
                            }
                        }));
                    } catch (Exception e) {
                        // If the dialog cannot be built or shown, a toast with the same message is
                        // shown instead and no error is reported.
                        YodaUtils.showToast(getActivity(), getActivity().getString(R.string.yoda_face_verify_permission_request_message));
                    }
                } else {
                    try {

                        String title = YodaUtils.getString(R.string.yoda_face_verify_permission_request_title);
                        String content = YodaUtils.getString(R.string.yoda_face_verify_permission_request_message);
                        String positiveText = YodaUtils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                        String negativeText = YodaUtils.getString(R.string.yoda_face_verify_permission_request_negative_text);

                        OpenDetailPageUtil.showDetailDialog(new WeakReference<Activity>(getActivity()), title, content, positiveText, negativeText, new WeakReference<>(new OpenDetailPageUtil.DetailDialogCallback() {
                            @Override
                            public void negativecallback() {
                                handleError(mRequestCode, error, false);
                            }

                            @Override
                            public void positivecallback() {
                            }
                        }));
                    } catch (Exception e) {
                        YodaUtils.showToast(getActivity(), getActivity().getString(R.string.yoda_face_verify_permission_request_message));
                    }
                }
            }
        }
    }

    private void initCamera() {
        cameraManager = CameraManager.getInstance();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Preview height keeps a 9:16 portrait ratio of the screen width, for example 1080 px wide
        // gives (int)(1080 * 16 / 9) = 1920 px.
        previewHeight = (int) (screenWidth * 16f / 9);

        FaceLivenessDet det = FaceLivenessManager.getInstance().getFaceLivenessDet();
        // The shared liveness detector may be absent; it is then passed to the camera manager as
        // null without init.
        if (det != null) {
            det.init(getContext());
        }
        cameraManager.setFaceLivenessDet(det);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FaceLivenessDet det = FaceLivenessManager.getInstance().getFaceLivenessDet();
        if (det != null) {
            // Releases the same shared detector that initCamera initialised.
            det.release();
        }

        // By ExecutorService rules, shutdown lets already submitted uploads finish but rejects new
        // submissions.
        uploadExecutor.shutdown();
        if (retryDialog != null) {
            retryDialog.dismiss();
        }

        // Drops a pending timeout so it cannot show a dialog after the fragment is destroyed.
        mainHandler.removeCallbacks(timeoutRunnable);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // The builder is created in onCreate, so it exists whenever onDestroy runs after a normal
        // onCreate.
        errorDialogBuilder.dismiss();
    }

    @Override
    String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // A hidden page must not raise the timeout dialog, so only the hide transition cancels it;
        // becoming visible does not re-post it.
        if (!isVisible) {
            cancelTimeout();
        }
    }

    /**
     * Parses a comma list such as "3,1,2" into {3, 1, 2}; null or empty input gives null, and a
     * part that is not a plain integer (for example " 2" with a space) throws
     * NumberFormatException.
     */
    private int[] parseIntArray(String intString) {
        if (TextUtils.isEmpty(intString)) {
            return null;
        }
        String[] split = intString.split(",");
        int[] ints = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            ints[i] = Integer.parseInt(split[i]);
        }
        return ints;
    }

    @Override
    protected void showLoading() {
        try {
            // Clears the content root's background and appends a full-size view as its last child,
            // which puts it above the other children; hideLoading later removes the view held in
            // maskView.
            ViewGroup root = ((ViewGroup) container.getRootView().findViewById(android.R.id.content));
            root.setBackground(null);
            maskView = new View(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int index = root.getChildCount();
            root.addView(maskView, index, lp);

            ImageView spinner = new ImageView(getActivity());
            spinner.setImageDrawable(YodaUtils.getDrawable(R.drawable.yoda_dialog_ios_anim_rotation));
            spinner.setLayoutParams(new ViewGroup.LayoutParams((int) YodaUtils.dp2px(40.0f), (int) YodaUtils.dp2px(40.0f)));

            // The toast is attached to the container; any failure while building the mask or the
            // toast is swallowed so the flow continues without a loading indicator.
            loadingDialog = new LoadingToast(container, "数据加载中", -2);
            loadingDialog.setCornerRadius(20.0f).setIcon(spinner).setBackgroundColor(Color.parseColor("#CD111111")).show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void hideLoading() {
        // Removes the mask stored in maskView from the content root and dismisses the loading
        // toast; both steps tolerate a missing view, and dismiss errors are swallowed.
        if (container != null && container.getRootView() != null) {
            ViewGroup root = (ViewGroup) container.getRootView().findViewById(android.R.id.content);
            if (root != null) {
                root.removeView(maskView);
            }
        }
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {

            }

        }
    }

    final void showSuccessToast(String title) {
        // Only shown while the fragment is attached, because the icon view needs the activity as
        // its context.
        if (getActivity() != null) {
            ImageView spinner = new ImageView(getActivity());
            spinner.setImageDrawable(YodaUtils.getDrawable(R.drawable.yoda_face_login_verify_success));
            spinner.setLayoutParams(new ViewGroup.LayoutParams((int) YodaUtils.dp2px(40.0f), (int) YodaUtils.dp2px(40.0f)));
            new LoadingToast(container, title, -2).setCornerRadius(20.0f).setIcon(spinner).setBackgroundColor(Color.parseColor("#CD111111")).show();
        }
    }

    final void requestFaceVerify() {
        // Removes any older timeout before posting a fresh 30-second one, so only one timeout is
        // pending per attempt.
        cancelTimeout();
        if (timeoutRunnable == null)
            timeoutRunnable = new TimeoutRunnable();
        mainHandler.postDelayed(timeoutRunnable, timeoutMillis);
        showLoading();
        // The stored request data may lack the flag or the nested result; any failure there leaves
        // readLegalProvision false.
        YodaRequestData yodaRequestData = YodaRequestDataStore.get(mRequestCode);
        boolean readLegalProvision = false;
        try {
            if (yodaRequestData.yodaResult.data.containsKey("needReadLegalProvision")) {
                readLegalProvision = (Boolean) yodaRequestData.yodaResult.data.get("needReadLegalProvision");
            }
        } catch (Exception e) {
        }
        HashMap<String, String> prepareData = new HashMap<>();
        // The provision flag is sent only when the config does not set ignoreFaceGuide to true;
        // with ignoreFaceGuide true the request goes out with an empty map.
        boolean showGuide = true;
        JSONObject config = UiConfigManager.getInstance().getConfig();
        if (config != null && config.has("ignoreFaceGuide")) {
            try {
                showGuide = !config.getBoolean("ignoreFaceGuide");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (showGuide)
            prepareData.put("readLegalProvision", readLegalProvision ? "1" : "0");
        // The server reply to this request configures the camera manager; the preview is started
        // from onResult, not here.
        requestInfo(prepareData, new YodaResultCallback<YodaResult>() {
            @Override
            public void onResult(final String requestCode, @NonNull final YodaResult result) {
                hideLoading();

                if (result.data != null) {
                    // The "prompt" entry is expected to be a map; it is wrapped in a JSONObject so
                    // each optional key can be read with has/get.
                    Map resultMap = (Map) result.data.get("prompt");
                    JSONObject resultJson = new JSONObject(resultMap);
                    try {
                        if (resultJson.has("specified")) {
                            specifiedType = resultJson.getInt("specified");
                        }

                        if (resultJson.has("faceAction")) {
                            resultJson.getInt("faceAction");
                        }

                        if (resultJson.has("s3")) {
                            String s3Str = resultJson.getString("s3");
                            if (s3Str != null) {
                                // The s3 value arrives encrypted with the request code as key and
                                // is decrypted before being parsed into S3Parameter.
                                s3Str = XxteaDecryptor.decrypt(s3Str, requestCode);
                                s3Parameter = new Gson().fromJson(s3Str, S3Parameter.class);
                            }
                        }

                        if (resultJson.has("returnImage")) {
                            // Read as a double and truncated, so a JSON value such as 1.0 becomes
                            // 1.
                            Double returnImageValue = resultJson.getDouble("returnImage");
                            returnImage = returnImageValue.intValue();
                        }

                        if (resultJson.has("videoRecord")) {
                            int anInt = 0;
                            try {
                                // A videoRecord value that cannot be read as an int counts as 0,
                                // which turns recording off.
                                anInt = resultJson.getInt("videoRecord");
                            } catch (Exception e) {

                            }
                            cameraManager.videoRecord = anInt > 0;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The camera is switched and the preview started only for a positive detection
                // type; otherwise the loading mask is gone but no preview runs, and only the
                // timeout remains to react.
                if (specifiedType > 0) {
                    cameraManager.setWhich(specifiedType);
                    // The preview starts 200 ms after the result on the main handler rather than
                    // inside the callback.
                    mainHandler.postDelayed(this::startPreview, 200);
                }

            }

            final void startPreview() {
                try {
                    cameraManager.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recorded even when startPreview throws, so later durations are measured from
                // this attempt.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onError(String requestCode, @NonNull com.meituan.android.yoda.retrofit.Error error) {
                hideLoading();

                // Retryable codes get a non-cancelable dialog whose retry button calls
                // onRetryClick and whose cancel button calls onCancelDialogClick.
                if (shouldHandleError(requestCode, error)) {

                    errorShowing = true;

                    errorDialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).
                            setNegativeButton(cancelTitle, 17, v -> onCancelDialogClick(requestCode, v)).
                            setPositiveButton(YodaUtils.getString(R.string.yoda_face_verify_retry), 17, this::onRetryClick).setNotCancelable().show();

                } else if (handleError(requestCode, error, false)) {

                    // handleError returned true, meaning a terminal code or the default handling
                    // ran; the timeout is removed and any dialog already open on the builder is
                    // replaced by the network-check message with a retry button.
                    mainHandler.removeCallbacks(timeoutRunnable);

                    if (errorDialogBuilder != null) {

                        if (errorDialogBuilder.isShowing()) {
                            errorDialogBuilder.dismiss();
                        }
                        errorDialogBuilder.setMessage(YodaUtils.getString(R.string.yoda_net_check_error_tips2), 17.0f).setTitleVisibility(View.GONE).
                                setPositiveButton("再试一次", 17, this::onTimeoutClick).
                                setNegativeButton(cancelTitle, 17, v -> onCancelClick(requestCode, v)).show();
                    }

                } else {
                    // Reached when the code is not retryable and handleError declined, for example
                    // when responseListener is null; the user is then offered only the exit
                    // button.
                    error.YODErrorUserInteractionKey = 1;
                    errorShowing = true;
                    if (errorDialogBuilder != null) {

                        if (errorDialogBuilder.isShowing()) {
                            errorDialogBuilder.dismiss();
                        }
                        errorDialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).
                                setNegativeButton(errorTitle, 17, v -> onErrorDialogClick(requestCode, error, v)).
                                setNotCancelable().show();
                    }
                }
            }

            // Hides the dialog, opens the configured cancel URL if any, and reports a cancel for
            // this request.
            final void onCancelClick(String requestCode, View v) {
                errorShowing = true;
                errorDialogBuilder.dismiss();
                errorShowing = false;
                openUrl(cancelUrl);
                if (responseListener != null)
                    responseListener.onCancel(requestCode);
            }

            final void onRetryClick(View v) {
                // errorShowing is cleared, so a later onResume starts the request and preview
                // again.
                errorShowing = false;
                requestFaceVerify();
            }

            final void onTimeoutClick(View v) {
                // Restarting is posted to the main handler instead of running inside the click
                // callback.
                mainHandler.post(this::restartDetection);
            }

            // Stops the current preview before asking again; the new onResult starts it again once
            // a detection type arrives.
            final void restartDetection() {
                errorDialogBuilder.dismiss();
                errorShowing = false;
                cameraManager.stopPreview();
                requestFaceVerify();
            }

            private void onCancelDialogClick(String requestCode, View v) {
                errorDialogBuilder.dismiss();
                errorShowing = false;
                openUrl(cancelUrl);
                if (responseListener != null)
                    responseListener.onCancel(requestCode);
            }


            // Opens the configured exit URL if any and reports the original error to
            // responseListener.
            final void onErrorDialogClick(final String requestCode, com.meituan.android.yoda.retrofit.Error error, View v) {
                errorDialogBuilder.dismiss();
                errorShowing = false;
                openUrl(errorUrl);
                if (responseListener != null)
                    responseListener.onError(requestCode, error);
            }
        });
    }

    @Override
    public void onResume() {
        // The page-view event is written before super.onResume, with the shared trackingParams.
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.getChannel("techportal").writePageView(pageInfoKey, "c_qbkemhd7", trackingParams);
        super.onResume();

        // Raises the window to full brightness; setWindowBrightness saves the previous value for
        // onPause.
        setWindowBrightness(1.0f);
        cameraManager.setIDetection(this);
        boolean requestCamera = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (requestCamera) {
            try {
                // If the camera is still marked open, it is closed first so openCamera always
                // starts from a closed camera.
                if (cameraOpened) {
                    releaseCamera();
                }
                cameraManager.openCamera(getContext(), container, screenWidth, previewHeight);

                // A new FAQ label is built on every resume; each config key is optional, and any
                // failure falls back to the default text, 14 sp size and orange color.
                faqView = new TextView(getContext());
                try {
                    if (faceConfig != null && faceConfig.has("faceFaqShowFaqEntry")) {
                        boolean showFaq = faceConfig.getBoolean("faceFaqShowFaqEntry");
                        faqView.setVisibility(showFaq ? View.VISIBLE : View.GONE);
                    }

                    if (faceConfig != null && faceConfig.has("faceFaqActionTitle")) {
                        String title = "人脸验证遇到问题";
                        try {
                            title = faceConfig.getString("faceFaqActionTitle");
                        } catch (JSONException e) {

                        }
                        faqView.setText(title);
                    } else {
                        faqView.setText("人脸验证遇到问题");
                    }


                    if (faceConfig != null && faceConfig.has("faceFaqActionTitleColor")) {
                        String titleColor = "#FE8C00";
                        try {
                            titleColor = faceConfig.getString("faceFaqActionTitleColor");
                        } catch (JSONException e) {

                        }
                        // Same '#' normalisation as the background color, for example "FE8C00"
                        // becomes "#FE8C00".
                        if (!titleColor.startsWith("#")) {
                            titleColor = "#" + titleColor;
                        }
                        faqView.setTextColor(Color.parseColor(titleColor));
                    } else {
                        faqView.setTextColor(Color.parseColor("#FE8C00"));
                    }

                    if (faceConfig != null && faceConfig.has("faceFaqActionTitleFontSize")) {
                        int fontSize = 14;
                        try {
                            fontSize = faceConfig.getInt("faceFaqActionTitleFontSize");
                        } catch (Exception e) {
                        }
                        faqView.setTextSize(fontSize);
                    } else {
                        faqView.setTextSize(14);
                    }

                } catch (Exception e) {
                    faqView.setText("人脸验证遇到问题");
                    faqView.setTextSize(14);
                    faqView.setTextColor(Color.parseColor("#FE8C00"));
                }

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                lp.bottomMargin = YodaUtils.dp2pxInt(60);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                faqView.setLayoutParams(lp);
                faqView.setOnClickListener(this::onFaqClick);
                // The label is added on a later message-loop turn through container.post rather
                // than during onResume.
                container.post(this::addFaqView);
                cameraOpened = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With an error or timeout dialog open, resuming keeps the camera open but waits for
            // the user's choice instead of requesting again.
            if (errorShowing)
                return;

            requestFaceVerify();
        }
    }

    private void onFaqClick(View v) {
        openFaqPage();
    }

    final void addFaqView() {
        container.addView(faqView);
    }

    /**
     * Saves the current value before writing the new one; for example onResume saves -1.0 (no
     * override) and sets 1.0, then onPause passes that saved -1.0, so the window returns to -1.0
     * while the field now holds 1.0.
     */
    private void setWindowBrightness(float brightness) {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            originalBrightness = layoutParams.screenBrightness;
            layoutParams.screenBrightness = brightness;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onPause() {
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.getChannel("techportal").writePageDisappear(pageInfoKey, "c_qbkemhd7", trackingParams);
        // The camera is closed before super.onPause, and brightness is restored after it.
        releaseCamera();
        super.onPause();
        setWindowBrightness(originalBrightness);
    }

    private void releaseCamera() {
        // Clearing the flag first means a failure inside closeCamera still leaves the camera
        // marked closed, so later calls return here.
        if (!cameraOpened)
            return;
        cameraOpened = false;
        try {
            // Releasing the camera also drops the pending timeout and the dialog listeners, so no
            // timeout dialog fires for a closed camera.
            mainHandler.removeCallbacks(timeoutRunnable);
            retryListener = null;
            cancelListener = null;
            timeoutRunnable = null;
            cameraManager.closeCamera(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment registers with the host only when the attaching context implements
        // YodaFragmentHost.
        if (context instanceof YodaFragmentHost) {
            callback = (YodaFragmentHost) context;
            callback.add(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clearState is empty in this class, so detaching does no extra cleanup here.
        clearState();
    }

    @Override
    public void onFileReady(File video) {
        uploadVideoRecord(video);
    }

    private void uploadVideoRecord(File video) {
        // Nothing is uploaded unless the server prompt turned videoRecord on; the file is also
        // ignored if it is null or missing.
        if (!cameraManager.videoRecord)//没配置，不上传
            return;
        if (video != null && video.exists()) {
            // Names are built from request code, detection type and time, for example request code
            // "abc" and type 2 give "abc_2_<millis>.mp4", stored under dir + "videorecord/".
            String filename = mRequestCode + "_" + specifiedType + "_" + System.currentTimeMillis() + ".mp4";
            HashMap<String, String> extraMap = new HashMap<>();
            if (!TextUtils.isEmpty(s3Parameter.dir)) {
                extraMap.put("key", s3Parameter.dir + "videorecord/" + filename);
            }
            if (!TextUtils.isEmpty(s3Parameter.accessid)) {
                extraMap.put("AWSAccessKeyId", s3Parameter.accessid);
            }
            if (!TextUtils.isEmpty(s3Parameter.policy)) {
                extraMap.put("policy", s3Parameter.policy);
            }
            if (!TextUtils.isEmpty(s3Parameter.signature)) {
                extraMap.put("signature", s3Parameter.signature);
            }
            // The upload runs on the upload pool; the form fields are only added when present in
            // the server parameters.
            uploadExecutor.submit(() -> postVideoFile(extraMap, filename, video));
        }
    }

    private void postVideoFile(HashMap<String, String> extraMap, String filename, File video) {
        try {
            // The file is deleted after post returns, whether it reported success or not; if post
            // throws, deletion is skipped.
            boolean isSuccess = FaceDetUtils.post(s3Parameter.url, null, extraMap, filename, video);
            video.delete();
            Log.d("yoda", "isSuccess :" + isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        // Detection has finished, so the timeout is removed before reporting and waiting for the
        // upload step.
        cancelTimeout();

        long duration = System.currentTimeMillis() - startTime;
        // Copies are used so the per-event paralist and duration do not leak into the shared
        // customParams or trackingParams.
        Map<String, Object> tempParams = new HashMap<>(customParams);
        try {
            tempParams.put("paralist", new JSONObject(cameraManager.paraList));
        } catch (Exception e) {
        }
        Map<String, Object> data = new HashMap<>(trackingParams);
        tempParams.put("duration", duration);
        data.put("custom",tempParams);

        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.getChannel("techportal").writeModelView(pageInfoKey, "b_ok3mff22", data, "c_qbkemhd7");

        // The loading mask stays until a verify callback or an error handler calls hideLoading.
        showLoading();

        if (cameraManager!=null&&cameraManager.paraList!=null) {
            // Clearing paraList after reporting lets the next attempt collect its own values.
            cameraManager.paraList.clear();
        }
    }

    private void cancelTimeout() {
        mainHandler.removeCallbacks(timeoutRunnable);
        timeoutRunnable = null;
    }

    @Override
    public void onBitmapReady(final Bitmap[] bitmapArray, FaceImageInfo[] originList) {
        Log.d("yoda_debug", "onBitmapReady: processing end, start upload s3,time = " + System.currentTimeMillis() + ",thread=" + Thread.currentThread().getName());
        // The latch is sized for three uploads; await in this method returns once three tasks have
        // counted down or the wait times out.
        int totalReqNum = 3;
        uploadLatch = new CountDownLatch(totalReqNum);
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        String[] names = new String[(bitmapArray.length)];
        // Without upload parameters nothing is uploaded or verified, and the loading state from
        // onSuccess stays.
        if (s3Parameter != null) {
            try {
                Statistics.getChannel("techportal").writeModelClick(pageInfoKey, "b_36l7haza", trackingParams, "c_qbkemhd7");

                final JsonArray uploadCostJsonArray = new JsonArray();
                final long uploadStartTime = System.currentTimeMillis();
                for (int i = 0; i < names.length; i++) {
                    // One name per bitmap, for example "v0-<millis>-0.jpeg", "v0-<millis>-1.jpeg";
                    // the same names are sent to the server so it can match the uploaded images.
                    names[i] = "v0-" + System.currentTimeMillis() + "-" + i + ".jpeg";
                    UploadTask uploadTask = new UploadTask(names[i], i, bitmapArray[i], s3Parameter, uploadLatch, uploadCostJsonArray);
                    uploadExecutor.submit(uploadTask);
                }

                Gson gson = new Gson();
                HashMap<String, String> params = new HashMap<>();
                // The name list is serialised with Gson and encrypted with the request code as
                // key.
                params.put("face", XxteaEncryptor.encrypt(gson.toJson(names), getRequestCode()));
                JsonArray extraInfoArray = new JsonArray();
                // One extra-info entry is built for each of the indexes 0, 1 and 2, holding the
                // face rectangle as x, y, w, h and the key points.
                for (int i = 0; i < 3; i++) {
                    JsonObject extraInfoObj = new JsonObject();
                    JsonObject rectObj = new JsonObject();
                    JsonArray keyPointJsonArray = new JsonArray();
                    extraInfoObj.addProperty("name", names[i]);
                    Rect bounds = originList[i].faceRect;
                    rectObj.addProperty("x", bounds.left);
                    rectObj.addProperty("y", bounds.top);
                    rectObj.addProperty("w", bounds.width());
                    rectObj.addProperty("h", bounds.height());
                    extraInfoObj.add("rect", rectObj);
                    // Key points are fetched with the argument 0.6f and written as x/y objects in
                    // the order returned.
                    Point[] directKeyPoints = originList[i].getKeyPoints(0.6f);
                    for (int j = 0; j < directKeyPoints.length; j++) {
                        JsonObject keyPointJson = new JsonObject();
                        keyPointJson.addProperty("x", directKeyPoints[j].x);
                        keyPointJson.addProperty("y", directKeyPoints[j].y);
                        keyPointJsonArray.add(keyPointJson);
                    }
                    extraInfoObj.add("key_points", keyPointJsonArray);
                    extraInfoArray.add(extraInfoObj);
                }

                String extraInfoJsonStr = gson.toJson(extraInfoArray);
                Log.d("extraInfo", extraInfoJsonStr);
                params.put("extraInfo", XxteaEncryptor.encrypt(extraInfoJsonStr, getRequestCode()));
                // Blocks the calling thread for up to 101000 ms (about 101 seconds); the verify
                // request is sent whether or not all uploads finished.
                uploadLatch.await(101000, TimeUnit.MILLISECONDS);
                long uploadEndTime = System.currentTimeMillis();
                JsonObject uploadRawData = new JsonObject();
                uploadRawData.addProperty("duration", uploadEndTime - uploadStartTime);
                uploadRawData.addProperty("statues", successCount.get());
                // Every task adds a result in its finally block, success or not, so the details
                // array is empty only when no task finished before the wait ended.
                if (uploadCostJsonArray.size() == 0) {
                    uploadRawData.addProperty("details", "none success");
                } else {
                    uploadRawData.add("details", uploadCostJsonArray);
                }
                Log.d("yoda_debug", "uploadCost = " + uploadCostJsonArray.toString());
                uploadRawData.addProperty("action", action);
                uploadRawData.addProperty("type", getBizType());
                MetricsReporter.report("yoda_image_upload", uploadRawData);
                // Reset after the report so the next batch counts its successes from zero.
                successCount.set(0);
                final long verifyStartTime = System.currentTimeMillis();
                // The callbacks below hide the loading state and forward their results to
                // responseListener.
                requestVerify(params, new YodaRequestCallback() {
                    @Override
                    public void onFailure(String requestCode, int requestType, @Nullable Bundle data) {
                        hideLoading();
                        if (responseListener != null) {
                            responseListener.onFailure(requestCode, requestType, data);
                        }
                    }

                    @Override
                    public void onCompleted(String requestCode, int requestType, @Nullable Bundle data) {
                        hideLoading();
                        if (responseListener != null) {
                            responseListener.onCompleted(requestCode, requestType, data);
                        }
                    }

                    @Override
                    public void onYodaResponse(final String yodaResponseID, final String stInfo) {
                        Log.d("yoda_debug", "onYodaResponse: verify success, cost = " + (System.currentTimeMillis() - verifyStartTime));
                        Statistics.getChannel("techportal").writeModelView(pageInfoKey, "b_usqw4ety", trackingParams, "c_qbkemhd7");
                        long duration = TimeUtils.getElapsedTime();
                        Map<String, Object> sysData = new HashMap<>(trackingParams);
                        Map<String, Object> customMap = new HashMap<>(customParams);
                        customMap.put("duration", duration);
                        customMap.put("requestCode", mRequestCode);
                        customMap.put("action", action);
                        customMap.put("yodaVersion", YodaUtils.getVersion());
                        customMap.put("method", getBizType());
                        sysData.put("custom",customMap);
                        Statistics.getChannel("techportal").writeSystemCheck(pageInfoKey, "b_ht1sxyz4", sysData, "c_qbkemhd7");
                        hideLoading();
                        showSuccessToast("核验成功");
                        // The success toast is shown first and the listener is told 2000 ms later,
                        // giving the toast time on screen.
                        mainHandler.postDelayed(() -> notifyVerifySuccess(yodaResponseID, stInfo), 2000);
                    }

                    private void notifyVerifySuccess(String yodaResponseID, final String stInfo) {
                        if (responseListener != null)
                            responseListener.onYodaResponse(yodaResponseID, stInfo);

                    }

                    @Override
                    public void onCancel(String requestCode) {
                        hideLoading();
                        responseListener.onCancel(requestCode);
                    }

                    @Override
                    public void onError(final String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                        long duration = TimeUtils.getElapsedTime();
                        Map<String, Object> sysData = new HashMap<>(trackingParams);
                        Map<String, Object> customMap = new HashMap<>(customParams);
                        customMap.put("duration", duration);
                        customMap.put("requestCode", mRequestCode);
                        customMap.put("action", action);
                        customMap.put("yodaVersion", YodaUtils.getVersion());
                        customMap.put("method", getBizType());
                        sysData.put("custom",customMap);
                        Statistics.getChannel("techportal").writeSystemCheck(pageInfoKey, "b_ht1sxyz4", sysData, "c_qbkemhd7");
                        hideLoading();
                        // Retryable verify errors offer a retry that restarts detection from the
                        // parameter request, or a cancel that opens the cancel URL.
                        if (shouldHandleError(requestCode, error)) {

                            errorShowing = true;

                            if (errorDialogBuilder != null) {

                                if (errorDialogBuilder.isShowing()) {
                                    errorDialogBuilder.dismiss();
                                }
                                errorDialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).
                                        setPositiveButton("再试一次", 17, this::onTimeoutClick).
                                        setNegativeButton(cancelTitle, 17, v -> onCancelDialogClick(requestCode, v)).show();
                            }

                        } else if (!handleError(requestCode, error, true)) {
                            // handleError with true shows its own exit dialog for terminal codes
                            // and returns false for other codes, which get this exit-only dialog;
                            // handleDefaultError is not used on this path.
                            errorShowing = true;
                            if (errorDialogBuilder != null) {
                                if (errorDialogBuilder.isShowing()) {
                                    errorDialogBuilder.dismiss();
                                }
                                error.YODErrorUserInteractionKey = 1;
                                errorDialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).
                                        setNegativeButton(errorTitle, 17, v -> onErrorDialogClick(requestCode, error, v)).
                                        setNotCancelable().show();
                            }
                        }
                    }

                    final void onTimeoutClick(View v) {
                        // Posted to the main handler, like the matching handler in
                        // requestFaceVerify.
                        mainHandler.post(this::restartDetection);
                    }

                    final void restartDetection() {
                        errorDialogBuilder.dismiss();
                        errorShowing = false;
                        // Stops the current preview; requestFaceVerify then asks for new
                        // parameters and restarts it.
                        cameraManager.stopPreview();
                        requestFaceVerify();
                    }

                    private void onCancelDialogClick(String requestCode, View v) {
                        errorDialogBuilder.dismiss();
                        errorShowing = false;
                        openUrl(cancelUrl);
                        responseListener.onCancel(requestCode);
                    }

                    private void onErrorDialogClick(final String requestCode, com.meituan.android.yoda.retrofit.Error error, View v) {
                        errorDialogBuilder.dismiss();
                        errorShowing = false;
                        openUrl(errorUrl);
                        if (responseListener != null)
                            responseListener.onError(requestCode, error);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one JPEG-named bitmap with the form fields from the server parameters and reports
     * index, status and duration into the shared results array.
     */
    private class UploadTask implements Runnable {
        String fileName;

        Bitmap bitmap;

        CountDownLatch latch;

        S3Parameter s3;

        ByteArrayOutputStream outputBuffer = null;

        int index = 0;

        /**
         * The same array is shared by all tasks of a batch and appended to from several pool
         * threads, hence the synchronized add in run.
         */
        final JsonArray results;

        public UploadTask(String fileName, int index, Bitmap bitmap, S3Parameter s3, CountDownLatch latch, JsonArray uploadCostJsonArray) {
            this.fileName = fileName;
            this.bitmap = bitmap;
            this.latch = latch;
            this.outputBuffer = new ByteArrayOutputStream();
            this.s3 = s3;
            this.results = uploadCostJsonArray;
            this.index = index;
        }

        @Override
        public void run() {
            boolean success = false;
            int duration = 0;
            try {
                if (s3 != null) {
                    HashMap<String, String> extraMap = new HashMap<>();
                    if (!TextUtils.isEmpty(s3.dir)) {
                        extraMap.put("key", s3.dir + fileName);
                    }
                    if (!TextUtils.isEmpty(s3.accessid)) {
                        extraMap.put("AWSAccessKeyId", s3.accessid);
                    }
                    if (!TextUtils.isEmpty(s3.policy)) {
                        extraMap.put("policy", s3.policy);
                    }
                    if (!TextUtils.isEmpty(s3.signature)) {
                        extraMap.put("signature", s3.signature);
                    }
                    long uploadStart = System.currentTimeMillis();

                    // A failed first upload is retried once; the second result decides success, so
                    // there are at most two attempts, and duration covers both.
                    if (!FaceDetUtils.post(s3.url, null, extraMap, fileName, bitmap)) {
                        success = FaceDetUtils.post(s3.url, null, extraMap, fileName, bitmap);
                    } else {
                        success = true;
                    }
                    if (success) {
                        successCount.incrementAndGet();
                    }
                    long uploadEnd = System.currentTimeMillis();
                    duration = (int) (uploadEnd - uploadStart);
                }

            } catch (Exception e) {
                // An exception only writes a statistics event; the task still reports failure and
                // counts down in finally.
                Statistics.getChannel("techportal").writeModelView(AppUtil.generatePageInfoKey(FaceDetectionLoginFragment.this), "b_techportal_sftain21_mv", trackingParams, "c_qbkemhd7");
            } finally {
                // every task reports exactly one result and counts the latch down once
                JsonObject resultData = new JsonObject();
                resultData.addProperty("index", index);
                if (success) {
                    //success
                    resultData.addProperty("status", 1);
                } else {
                    //fail
                    resultData.addProperty("status", 0);
                }
                resultData.addProperty("duration", duration);
                // Locks on the shared array because JsonArray adds are not synchronised and the
                // tasks run concurrently.
                synchronized (results) {
                    results.add(resultData);
                }
                // Counting down in finally keeps the wait in onBitmapReady from running out its
                // full timeout when a task fails.
                latch.countDown();
            }
        }
    }

    @Override
    protected boolean handleError(String requestCode, com.meituan.android.yoda.retrofit.Error error, boolean shouldCallRequestCallback) {
        // Nothing is handled without an error and a responseListener; the method then returns
        // false so callers show their own dialog.
        if (error != null && responseListener != null) {
            if (ErrorCodeChecker.isTerminalError(error.code, mRequestCode)) {
                // Terminal codes get a non-cancelable dialog with only the exit button and are
                // marked as needing user interaction.
                error.YODErrorUserInteractionKey = 1;
                errorShowing = true;
                if (errorDialogBuilder != null) {

                    if (errorDialogBuilder.isShowing()) {
                        errorDialogBuilder.dismiss();
                    }
                    errorDialogBuilder.setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).
                            setNegativeButton(errorTitle, 17, v -> onErrorDialogClick(requestCode, error, v)).
                            setNotCancelable().show();
                }
                return true;
            } else if (!shouldCallRequestCallback) {
                // Non-terminal codes are passed to handleDefaultError only when the caller does
                // not want the request callback; with true this returns false.
                handleDefaultError();
                return true;
            }
        }
        return false;
    }

    private void onErrorDialogClick(String requestCode, com.meituan.android.yoda.retrofit.Error error, View v) {
        errorDialogBuilder.dismiss();
        errorShowing = false;
        openUrl(errorUrl);
        if (responseListener != null)
            responseListener.onError(requestCode, error);
    }

    @Override
    protected boolean shouldHandleError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        // Only codes the checker treats as retryable qualify; a null error never does.
        return error != null && ErrorCodeChecker.isRetryableError(error.code);
    }

    @Override
    protected void onRequestError(com.meituan.android.yoda.retrofit.Error error) {

    }

    final void openUrl(String url) {
        // An empty or null URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https") || url.startsWith("http")) {
                // Web URLs are not opened directly; they go to an in-app view intent that receives
                // the URL as the "url" extra.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("yoda://www.app.example/knbview"));
                i.putExtra("url", url);
                startActivity(i);
            } else {
                // Any other non-empty string is opened as a view intent of its own URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    /**
     * Retry button of the timeout dialog: closes it, clears errorShowing and starts a new
     * parameter request.
     */
    private class RetryClickListener implements View.OnClickListener {
        private Dialog dialog;

        public RetryClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
            errorShowing = false;
            requestFaceVerify();
        }
    }

    /**
     * Cancel button of the timeout dialog: closes it, opens the cancel URL if any and reports a
     * cancel for the fragment's request code.
     */
    private class CancelClickListener implements View.OnClickListener {
        private Dialog dialog;

        public CancelClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
            errorShowing = false;
            openUrl(cancelUrl);
            responseListener.onCancel(mRequestCode);
        }
    }

    // Shows a retry dialog when detection does not finish in time
    private class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            // If an error dialog is already visible the timeout is dropped instead of stacking a
            // second dialog.
            if (errorDialogBuilder != null && errorDialogBuilder.getDialog() != null && errorDialogBuilder.isShowing()) {
                cancelTimeout();
                return;
            }
            // The preview is stopped so detection does not continue behind the dialog.
            if (cameraManager != null)
                cameraManager.stopPreview();
            if (getActivity() != null) {
                View dialog = View.inflate(getActivity(), R.layout.yoda_common_dialog_layout, null);
                // The dialog is created once and dismissed before being shown again on a later
                // timeout.
                if (retryDialog != null) {
                    retryDialog.dismiss();
                } else {
                    retryDialog = new YodaDialog(getActivity(), 200, 200, dialog, R.style.dialog);
                }
                retryDialog.setCanceledOnTouchOutside(false);
                TextView titleTv = dialog.findViewById(R.id.title);
                titleTv.setText(R.string.yoda_face_verify_over_time_title);
                TextView messageTv = dialog.findViewById(R.id.message);
                messageTv.setText(R.string.yoda_face_verify_over_time_message);
                retryListener = new RetryClickListener(retryDialog);
                cancelListener = new CancelClickListener(retryDialog);
                TextView retryButton = dialog.findViewById(R.id.confirm);
                retryButton.setText(R.string.yoda_face_verify_retry);
                retryButton.setTextSize(17);
                retryButton.setOnClickListener(retryListener);
                TextView cancelTv = dialog.findViewById(R.id.cancel);
                cancelTv.setText(cancelTitle);
                cancelTv.setTextSize(17);
                cancelTv.setOnClickListener(cancelListener);
                retryDialog.show();
                // Marks a dialog as open so onResume does not start another request until the user
                // chooses.
                errorShowing = true;
                long currenttime = System.currentTimeMillis();
                long duration = currenttime - startTime;
                Map<String, Object> customTemp = new HashMap<>(customParams);
                Map<String,Object> data = new HashMap<>(trackingParams);
                data.put("custom",customTemp);
                try {
                    // paraList is attached to a copy of customParams, together with the time since
                    // the preview started.
                    customTemp.put("paraList", new JSONObject(cameraManager.paraList));
                } catch (Exception e) {
                }
                customTemp.put("duration", duration);
                String pageInfoKey = AppUtil.generatePageInfoKey(FaceDetectionLoginFragment.this);
                Statistics.getChannel("techportal").writeModelView(pageInfoKey, "b_k9lvxzrc", data, "c_qbkemhd7");
                // Cleared after reporting so the next attempt starts with an empty list.
                cameraManager.paraList.clear();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    void clearState() {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    protected int getNavigationType() {
        return 0;
    }

    @Override
    int getBizType() {
        return 108;
    }

    private void openFaqPage() {
        try {
            // Removes the pending timeout so its dialog cannot appear while the FAQ page is open.
            cancelTimeout();
            Bundle args = new Bundle();
            String url = "http://verify.app.example/faceHelp";
            // The configured page is used when the key exists; if reading it fails, the default
            // page stays.
            if (faceConfig != null && faceConfig.has("faceFaqActionRef")) {
                try {
                    url = faceConfig.getString("faceFaqActionRef");
                } catch (JSONException e) {

                }
            } else {
                url = "http://verify.app.example/faceHelp";
            }
            // The key spelling "wenview_url" is what SimpleWebViewFragment reads, so it must stay
            // unchanged.
            args.putString("wenview_url", url);
            SimpleWebViewFragment simpleWebViewFragment = new SimpleWebViewFragment();
            simpleWebViewFragment.setArguments(args);
            // Set before the transaction so onBackPressed pops the FAQ page rather than leaving
            // the flow.
            faqPageShowing = true;
            // Added to the back stack so popping it brings this fragment back, which runs onResume
            // again.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.yoda_activity_rootView, simpleWebViewFragment).addToBackStack(null).commit();

        } catch (Exception e) {

        }
    }
}

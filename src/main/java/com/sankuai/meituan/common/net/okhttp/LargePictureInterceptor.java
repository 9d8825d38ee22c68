/*
 * Passes each image request on and reports its size, status and duration to the UrlPvMonitor
 * monitor. It also logs a large_picture event through Babel when the download size exceeds 1 MiB.
 * When CommonFlags.imageDebug is set and the size is above 512000 bytes, it replaces the body with
 * a small generated JPEG warning image and keeps a toast showing the URL on screen for three
 * minutes. Sizes come only from declared lengths, so the original body's bytes are never read
 * here.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dianping.monitor.MonitorService;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.lifecycle.MetricsActivityLifecycle;
import com.sankuai.meituan.CommonFlags;
import com.sankuai.meituan.common.net.NetResponseHelper;
import com.sankuai.meituan.common.net.UrlPvMonitor;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LargePictureInterceptor implements Interceptor {

    /**
     * 1024 * 1024 is 1048576 bytes. The debug swap below uses a lower 512000-byte limit, so it
     * also catches images between the two limits.
     */
    private static final int largeSizeThreshold = 1024 * 1024;// 1M，超过多少流量算大图
    private final Context context;
    private final MonitorService monitor;
    private final String warningText = "图太大!!!";

    public LargePictureInterceptor(Context context) {
        this.context = context;
        this.monitor = UrlPvMonitor.getInstance(this.context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return monitorResponse(chain);
    }

    private Response monitorResponse(Chain chain) throws IOException {

        Request request = chain.request();
        // The key is "_pic_" plus the full URL with its query.
        String url = "_pic_" + request.url().toString();
        int netType = NetResponseHelper.schemeToCode(chain.request().url().getProtocol());
        long start = System.currentTimeMillis();
        int upLoadCompressed = (int) ((request.body() == null ? 0 : request.body().contentLength()) + NetResponseHelper.headerByteLength(request.headers()) + request.url().toString().getBytes().length);

        Response response = chain.proceed(request);

        int time = (int) (System.currentTimeMillis() - start);

        int responseCode = response.code();
        ResponseBody resp = response.body();
        // A 2xx with no body, or with a declared length of 0 below, is reported with the network
        // error code instead. An unknown length of -1 is not 0, so it keeps the real code.
        if(resp == null && (2 == responseCode / 100)) {
            responseCode = NetResponseHelper.getNetworkErrorCode();
        }
        long contentLengthByte = resp == null ? 0 : resp.contentLength();

        if (contentLengthByte == 0 && (2 == responseCode / 100)) {
            responseCode = NetResponseHelper.getNetworkErrorCode();
        }

        // Download size is the declared body length plus header bytes; 2000000 body bytes with 500
        // header bytes give 2000500, which is above the 1 MiB limit.
        int downLoadCompressed = (int) (contentLengthByte) + NetResponseHelper.headerByteLength(response.headers());

        //上报图片请求的信息
        monitor.pv3(0L, url, 0, netType, responseCode, upLoadCompressed, downLoadCompressed, time, null, 10);

        if (downLoadCompressed > largeSizeThreshold && !TextUtils.isEmpty(url)) {
            String page = "";
            reportLargePicture(request.url().toString(), downLoadCompressed, page);
        }

        byte[] result = null;
        //调试模式下, 用提示图替换大图并弹出提示
        if (CommonFlags.imageDebug && downLoadCompressed > 512000) {
            Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setTextSize(24);
            paint.setColor(Color.BLACK);

            float textWidth = paint.measureText(warningText);
            int x = (int) (canvas.getWidth() / 2 - textWidth / 2);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // and centres the text vertically; with ascent -22 and descent 6, y = 50 + 8 = 58.
            int y = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent())/2);
            canvas.drawText(warningText, x,y, paint);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            result = bos.toByteArray();
            // The toast and the timer are created inside a Runnable posted to the main looper,
            // because intercept runs on whatever thread executes the call.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final int SHOWING_TIME_IN_MINUTES = 3;
                    long millis = TimeUnit.MINUTES.toMillis(SHOWING_TIME_IN_MINUTES);
                    final Toast toast = Toast.makeText(context.getApplicationContext(), "警告:图片大小超500kb了!!!url=" + request.url().toString(), Toast.LENGTH_LONG);
                    toast.show();
                    // Showing the toast again on each one-second tick keeps it visible for the
                    // full 3 minutes. onFinish cancels it.
                    new CountDownTimer(millis, 1000) {

                        /**
                         * Callback function that will be called on the each tick of the timer
                         * See {@link CountDownTimer#CountDownTimer(long, long)}
                         *
                         * @param millisUntilFinished The amount of time until finished.
                         */
                        @Override
                        public void onTick(long millisUntilFinished) {
                            toast.show();
                        }

                        /**
                         * Callback function that will be called when the timer finishes
                         * See {@link CountDownTimer#CountDownTimer(long, long)}
                         */
                        @Override
                        public void onFinish() {
                            toast.cancel();
                        }
                    }.start();
                }
            });
        }
        if(result != null){
            // The replacement keeps the original content type. The original body is closed after
            // the new one is built, since its bytes are never read.
            Response replaced = response.newBuilder().body(ResponseBody.create(response.body().contentType(),result)).build();
            response.body().close();
            return replaced;
        }else {
            return response;
        }

    }


    /**
     * A non-empty page argument is used first, then the current page from MetricsActivityLifecycle
     * if it is non-empty, otherwise no page key is added. The activity name is always added.
     */
    private void reportLargePicture(String url, int traffic, String page) {
        Map<String, Object> optional = new HashMap<>();
        optional.put("url", url);
        optional.put("traffic", traffic);
        if (!TextUtils.isEmpty(page)) {
            optional.put("page", page);
        } else if (!TextUtils.isEmpty(MetricsActivityLifecycle.currentPage)) {
            optional.put("page", MetricsActivityLifecycle.currentPage);
        }
        optional.put("c_activity_name", MetricsActivityLifecycle.getCurrentActivityName());
        Babel.log(new Log.Builder("")
                .tag("large_picture")
                .optional(optional)
                .ts(System.currentTimeMillis())
                .build());
    }
}

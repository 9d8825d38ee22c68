package com.sankuai.erp.mstore.business.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.sankuai.erp.mstore.business.R;
import com.sankuai.erp.mstore.business.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫码取景框：绘制遮罩、四角、边框、扫描线和提示文字。
 */
public final class ViewfinderView extends View {
    /**
     * Delay passed to postInvalidateDelayed after each animated draw.
     */
    private static final long ANIMATION_DELAY_MS = 5L;
    private static final int MAX_ALPHA = 255;

    /**
     * Corner thickness, scan line width and inset are raw pixels, not scaled by density, unlike
     * cornerLength and the text sizes.
     */
    private static final int CORNER_THICKNESS = 15;
    private static final int LINE_WIDTH = 6;
    private static final int DOT_RADIUS = 10;
    /**
     * Pixels the scan line moves per draw; a frame from y=100 to y=400 takes 60 draws per pass
     * before wrapping to the top.
     */
    private static final int SCAN_LINE_STEP = 5;
    /**
     * Static, so all instances share it and each constructor overwrites it with the current
     * display density.
     */
    private static float density;
    /**
     * Text size and gap are in dp and are multiplied by density at draw time.
     */
    private static final int TEXT_SIZE_DP = 16;
    private static final int TEXT_GAP_DP = 15;

    /**
     * 画扫描线的Y坐标
     */
    private int scanLineY;
    /**
     * 扫描线框的底部
     */
    private int frameBottom;
    /**
     * 控制扫描线第一次绘制时Y的未知
     */
    boolean scanInitialized;

    /**
     * Stays null when the drawable resource is not a BitmapDrawable; the scan line is then drawn
     * as a plain bar.
     */
    Bitmap centerIcon;
    /**
     * Makes the icon scaling run only on the first animated draw that has a frame.
     */
    private boolean centerIconScaled;

    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int textBackgroundColor;
    private final int textColor;
    private final int transparentColor;
    RectF textBounds = new RectF();
    private int cornerLength;
    private String scanWarningContent;
    /**
     * Filled by addPossibleResultPoint and moved into resultPoints at the start of each draw.
     */
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> resultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // Corner arms are 20 dp long; density 3 gives 60 px.
        cornerLength = (int) (20.0f * density);

        paint = new Paint();
        paint.setAntiAlias(true);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.business_qrcode_viewfinder_mask);
        resultColor = resources.getColor(R.color.business_qrcode_result_view);
        textBackgroundColor = resources.getColor(R.color.business_qrcode_qrcode_text_background);
        textColor = resources.getColor(R.color.MainBackgroundColor);
        transparentColor = resources.getColor(android.R.color.transparent);

        possibleResultPoints = new HashSet<>(5);
        scanWarningContent = getResources().getString(R.string.business_knb_str_scan_hint);

        Drawable drawable = context.getResources().getDrawable(R.drawable.business_qrcode_scan_center_icon);
        if(drawable instanceof BitmapDrawable){
            centerIcon = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Taking the current set and starting a new one means points added after this line land in
        // the next draw's set.
        resultPoints = possibleResultPoints;
        possibleResultPoints = new HashSet<>(5);
        Rect frame = CameraManager.get().getFramingRect();
        // Returning here also skips postInvalidateDelayed, so the animation stops until something
        // else invalidates the view.
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // Only the first draw with a frame places the scan line at the top edge; the wrap check
        // below always uses the current frame.
        if (!scanInitialized) {
            scanInitialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        // The surround uses resultColor once a result bitmap is set, otherwise maskColor; it is
        // set on every draw because later steps change the paint colour.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);// 上边
        // The right and bottom strips start one pixel past frame.right and frame.bottom; with
        // frame.right 400, the right strip begins at x=401.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);//左边
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);// 右边
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);// 底部

        // In result mode the bitmap is drawn at the frame's top-left corner at full alpha and no
        // redraw is scheduled, so the overlay stays still.
        if (resultBitmap != null) {
            paint.setAlpha(MAX_ALPHA);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            //画四个角
            paint.setColor(getResources().getColor(R.color.BrandColor));
            // Each corner is two bars, cornerLength long and CORNER_THICKNESS thick, laid along
            // the frame's inner edges.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + CORNER_THICKNESS, paint);// 左上水平线
            canvas.drawRect(frame.left, frame.top, frame.left + CORNER_THICKNESS, frame.top + cornerLength, paint);// 左上竖线

            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + CORNER_THICKNESS, paint);// 右上水平线
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.top, frame.right, frame.top + cornerLength, paint);// 右上竖线

            canvas.drawRect(frame.left, frame.bottom - CORNER_THICKNESS, frame.left + cornerLength, frame.bottom, paint);// 左下水平线
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + CORNER_THICKNESS, frame.bottom, paint);// 左下竖线

            canvas.drawRect(frame.right - cornerLength, frame.bottom - CORNER_THICKNESS, frame.right, frame.bottom, paint);// 右下水平线
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.bottom - cornerLength, frame.right, frame.bottom, paint);// 右下竖线

            // A 1 px border just inside the frame edges, in the same brand colour as the corners.
            canvas.drawRect(frame.left, frame.top, frame.left + 1, frame.bottom, paint);// 左竖线
            canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 1, paint);// 上横线
            canvas.drawRect(frame.right - 1, frame.top, frame.right, frame.bottom, paint);// 右竖线
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right, frame.bottom, paint);// 下横线

            // 绘制扫描线，设定逐步递增
            scanLineY += SCAN_LINE_STEP;
            // Wraps once the line reaches the bottom edge; with top 100 and bottom 400 the
            // sequence goes 395, 400, then back to 100.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }

            if(null != centerIcon){
                if (!centerIconScaled) {
                    // Target size is the frame width minus DOT_RADIUS on each side, so a 300 px
                    // frame gives 280; the scaled bitmap replaces centerIcon for all later draws.
                    centerIcon = BitmapUtil.scaleToMaxSide(centerIcon, frame.right - frame.left - DOT_RADIUS * 2);
                    centerIconScaled = true;
                }
                // The icon's left edge is inset by DOT_RADIUS and its top sits LINE_WIDTH / 2 = 3
                // px above scanLineY.
                canvas.drawBitmap(centerIcon, frame.left + DOT_RADIUS, scanLineY - LINE_WIDTH / 2, paint);
            }else {
                // Without an icon, a 6 px bar centred on scanLineY spans the frame minus 10 px on
                // each side.
                canvas.drawRect(frame.left + DOT_RADIUS, scanLineY - LINE_WIDTH / 2, frame.right - DOT_RADIUS, scanLineY + LINE_WIDTH / 2, paint);// 扫描线
            }

            // 绘制扫描线文字
            float textSize = TEXT_SIZE_DP * density;
            // The text size stays on the shared paint after this draw.
            paint.setTextSize(textSize);
            paint.setAlpha(0x50);
            float textWidth = paint.measureText(scanWarningContent);
            textBounds.top = frame.top - TEXT_GAP_DP * density - textSize * 1.4f;
            textBounds.left = (width - textWidth) / 2 - textSize;
            textBounds.bottom = textBounds.top + textSize * 2;
            textBounds.right = textBounds.left + textWidth + textSize * 2;
            paint.setColor(textColor);

            // Text is centred horizontally with its baseline below the frame; density 2 gives
            // textSize 32 and gap 30, so the baseline is at frame.bottom + 62.
            canvas.drawText(scanWarningContent, (width - textWidth) / 2, frame.bottom + textSize + TEXT_GAP_DP * density, paint);

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY_MS,
                    frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    /**
     * Returns to the animated mode, whose draw schedules the following frames again.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Switches to result mode; the next draw paints the barcode and stops scheduling redraws.
     */
    public void setResultBitmap(final Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * Points are not drawn here; the set is moved to resultPoints on the next onDraw.
     */
    public void addPossibleResultPoint(final ResultPoint point) {
        possibleResultPoints.add(point);
    }

    /**
     * Does not invalidate, so the new text appears on a later draw.
     */
    public void setScanWarningContent(final String scanWarningContent) {
        this.scanWarningContent = scanWarningContent;
    }

    /**
     * Reads the framing rectangle fresh on each call and returns 0 while none is available.
     */
    public int getScanAreaBottom() {
        final Rect frame = CameraManager.get().getFramingRect();
        if (null != frame) {
            return frame.bottom;
        }
        return 0;
    }
}

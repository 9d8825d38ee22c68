/*
 * Decodes an animated WebP image frame by frame and returns each frame fully composited onto a
 * canvas-sized ARGB_8888 bitmap. loadData or loadStream parses the bytes into a WebPImage,
 * advanceFrame picks the next frame, and getNextBitmap builds that frame's picture. The picture is
 * built on a persistent composite bitmap (frameBitmap/frameCanvas), so each non-key frame is drawn
 * over the previous result after any disposal and blend clearing. The composite is then copied
 * through framePixels into an output bitmap, and release frees the native image and bitmaps and
 * blocks further decoding.
 */
package com.dianping.animated.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.dianping.animated.base.BitmapProvider;
import com.dianping.animated.base.FrameDecoder;
import com.dianping.animated.base.FrameInfo;

import java.io.IOException;
import java.io.InputStream;

public class WebPAnimationDecoder implements FrameDecoder {

    /**
     * Set up in the instance initializer as a transparent fill with SRC transfer mode, so a rect
     * drawn with it replaces pixels with transparency instead of blending; clearFrameRect relies
     * on this.
     */
    protected final Paint paint = new Paint();

    /**
     * -1 means no frame has been chosen yet; getNextBitmap refuses to decode until advanceFrame
     * has moved it to 0 or later.
     */
    protected int frameIndex = -1;
    protected WebPImage webPImage;
    /**
     * 0 after a successful load or decode; the other codes are listed in getNextBitmap.
     */
    protected int status;

    protected BitmapProvider bitmapProvider;
    protected int canvasWidth = 0;
    protected int canvasHeight = 0;
    /**
     * Canvas bound to frameBitmap; both are created together on the first decode and kept until
     * release.
     */
    protected Canvas frameCanvas;
    /**
     * Persistent composite that carries earlier frames' pixels forward, which non-key frames need
     * to draw on top of.
     */
    protected Bitmap frameBitmap;
    /**
     * Intermediate int buffer used to copy the composite into the returned bitmap.
     */
    protected int[] framePixels;
    /**
     * Output bitmap reused on every call when no provider is set, so each returned bitmap is
     * overwritten by the next getNextBitmap.
     */
    protected Bitmap defaultBitmap;
    /**
     * Canvas-sized buffer that a single frame is rendered into before being drawn onto the
     * composite at its offset.
     */
    protected Bitmap scratchBitmap;
    private static final String TAG = "a";

    {
        this.paint.setColor(Color.TRANSPARENT);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public WebPAnimationDecoder() {

    }

    public WebPAnimationDecoder(BitmapProvider bitmapProvider) {
        this();
        this.bitmapProvider = bitmapProvider;
    }

    @Override
    public int getWidth() {
        return webPImage == null ? 0 : webPImage.getWidth();
    }

    @Override
    public int getHeight() {
        return webPImage == null ? 0 : webPImage.getHeight();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void advanceFrame() {
        // Wraps around the frame count: with 3 frames the index goes -1→0, 0→1, 1→2, 2→0.
        frameIndex = (frameIndex + 1) % getFrameCount();
    }

    @Override
    public int getFrameDuration(int frameId) {
        // The id is reduced modulo the frame count, so out-of-range ids wrap: id 5 with 3 frames
        // reads durations[2]; negative ids give 0.
        return webPImage == null || frameId < 0 ? 0 : webPImage.getFrameDurations()[frameId % webPImage.getFrameCount()];
    }

    @Override
    public int getCurrentFrameDuration() {
        // Returns 0 before the first advanceFrame, while frameIndex is still -1.
        return getFrameCount() > 0 && frameIndex >= 0 ? getFrameDuration(frameIndex) : 0;
    }

    @Override
    public int getFrameCount() {
        return webPImage == null ? 0 : webPImage.getFrameCount();
    }

    @Override
    public int getCurrentFrameIndex() {
        return frameIndex;
    }

    @Override
    public void resetFrameIndex() {
        frameIndex = -1;
    }

    @Override
    public int getLoopCount() {
        return webPImage == null ? 0 : webPImage.getLoopCount();
    }

    @Override
    public synchronized Bitmap getNextBitmap() {
        if (webPImage.getFrameCount() <= 0 || frameIndex < 0) {
            Log.d(TAG, "Unable to decode frame, frameCount=" + webPImage.getFrameCount() + ", framePointer=" + frameIndex);
            status = 1;
        }
        // status 1: no frame to decode, 2: load failed, 4: released
        if (status != 1 && status != 2 && status != 4) {
            // Clears a leftover 0 or other unlisted code before the decode attempt.
            status = 0;
            try {
                setFrameBitmapAndCanvas();
                // A key frame, or a freshly created composite, starts from a fully transparent
                // canvas; otherwise the previous frame's area is cleared only if it asked to be
                // disposed to background.
                if (isKeyFrame(frameIndex) || frameBitmap == null) {
                    frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                } else {
                    // frameIndex - 1 is never -1 here, because frame 0 is always a key frame and
                    // takes the other branch.
                    FrameInfo prevFrameInfo = webPImage.getFrameInfo(frameIndex - 1);
                    if (prevFrameInfo.disposalMode == FrameInfo.DisposalMode.DISPOSE_TO_BACKGROUND) {
                        clearFrameRect(frameCanvas, prevFrameInfo);
                    }
                }
                FrameInfo frameInfo = webPImage.getFrameInfo(frameIndex);
                // NO_BLEND frames replace their rectangle instead of alpha-blending over it, so
                // the rectangle is cleared before drawing.
                if (frameInfo.blendMode == FrameInfo.BlendMode.NO_BLEND) {
                    clearFrameRect(frameCanvas, frameInfo);
                }
                renderFrame(frameIndex, frameCanvas);
                // The composite is copied out rather than returned, so the caller can keep or
                // reuse the result while frameBitmap stays intact for the next frame.
                checkFramePixelsCapacity();
                frameBitmap.getPixels(framePixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
                Bitmap resultBitmap = null;
                if (bitmapProvider == null) {
                    // Reallocated when the canvas size differs, e.g. after a new image with other
                    // dimensions is loaded.
                    if (defaultBitmap == null || defaultBitmap.getWidth() != canvasWidth
                            || defaultBitmap.getHeight() != canvasHeight) {
                        defaultBitmap = createCanvasBitmap();
                    }
                    resultBitmap = defaultBitmap;
                } else {
                    resultBitmap = bitmapProvider.obtain(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    // The provider may return null, in which case a new bitmap is allocated.
                    if (resultBitmap == null) {
                        resultBitmap = createCanvasBitmap();
                    }
                }
                resultBitmap.setPixels(framePixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
                return resultBitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        } else {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
    }

    @Override
    public int loadStream(InputStream inputStream, int contentLength) {
        if (inputStream != null && contentLength > 0) {
            byte[] data = new byte[contentLength];
            try {
                int offset = 0;
                int read;
                while (offset < contentLength
                        && (read = inputStream.read(data, offset, contentLength - offset)) != -1) {
                    offset += read;
                }
            } catch (IOException e) {
                e.printStackTrace();
                status = 2;
                return status;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return loadData(data);
        } else {
            status = 2;
        }
        return status;
    }

    @Override
    public synchronized void release() {
        if (webPImage != null) {
            try {
                webPImage.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        status = 4;
        if (frameBitmap != null) {
            if (bitmapProvider != null) {
                bitmapProvider.release(frameBitmap);
            } else {
                frameBitmap.recycle();
            }
            frameBitmap = null;
        }
        if (scratchBitmap != null) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }
    }

    @Override
    public int loadData(byte[] data) {
        try {
            release();
            webPImage = WebPImage.createFromBytes(data);
            canvasWidth = webPImage.getWidth();
            canvasHeight = webPImage.getHeight();
            frameIndex = -1;
        } catch (Throwable ne) {
            status = 2;
            return status;
        }
        status = 0;
        return status;
    }

    /**
     * A frame is a key frame when it needs nothing from earlier frames: frame 0, a full-canvas
     * frame that replaces pixels, or any frame following a full-canvas frame disposed to
     * background.
     */
    protected boolean isKeyFrame(int frameId) {
        if (frameId == 0) {
            return true;
        }

        FrameInfo frameInfo = webPImage.getFrameInfo(frameId);
        FrameInfo prevFrameInfo = webPImage.getFrameInfo(frameId - 1);
        if (frameInfo.blendMode == FrameInfo.BlendMode.NO_BLEND && isFullCanvasFrame(frameInfo)) {
            return true;
        }
        return prevFrameInfo.disposalMode == FrameInfo.DisposalMode.DISPOSE_TO_BACKGROUND && isFullCanvasFrame(prevFrameInfo);
    }

    /**
     * Covers the canvas only when it starts at (0,0) and matches the image width and height
     * exactly.
     */
    protected boolean isFullCanvasFrame(FrameInfo frameInfo) {
        return frameInfo.xOffset == 0 &&
                frameInfo.yOffset == 0 &&
                frameInfo.width == webPImage.getWidth() &&
                frameInfo.height == webPImage.getHeight();
    }

    /**
     * The frame is disposed in finally, so it is freed even if drawing throws.
     */
    protected void renderFrame(int frameId, Canvas canvas) {
        WebPFrame frame = webPImage.getFrame(frameId);
        try {
            if (webPImage.useDirectDraw()) {
                drawFrame(canvas, frame);
            } else {
                drawFrameWithTranslation(canvas, frame);
            }
        } finally {
            frame.dispose();
        }
    }

    protected void drawFrame(Canvas canvas, WebPFrame frame) {
        int left = frame.getXOffset();
        int top = frame.getYOffset();
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        synchronized (this) {
            if (scratchBitmap == null) {
                scratchBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            }
            // Erased first so pixels from an earlier, larger frame do not show around a smaller
            // one.
            scratchBitmap.eraseColor(Color.TRANSPARENT);
            frame.renderFrame(frameWidth, frameHeight, scratchBitmap);
            canvas.drawBitmap(scratchBitmap, left, top, null);
        }
    }

    /**
     * Same as drawFrame, but the offset is applied by translating the canvas; save/restore puts
     * the matrix back so later clearFrameRect calls use untranslated coordinates.
     */
    protected void drawFrameWithTranslation(Canvas canvas, WebPFrame frame) {
        int left = frame.getXOffset();
        int top = frame.getYOffset();
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        synchronized (this) {
            if (scratchBitmap == null) {
                scratchBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            }
            scratchBitmap.eraseColor(Color.TRANSPARENT);
            frame.renderFrame(frameWidth, frameHeight, scratchBitmap);
            canvas.save();
            canvas.translate(left, top);
            canvas.drawBitmap(scratchBitmap, 0, 0, null);
            canvas.restore();
        }
    }

    /**
     * Uses the SRC transparent paint, so the frame's rectangle becomes fully transparent rather
     * than being painted over.
     */
    protected void clearFrameRect(Canvas frameCanvas, FrameInfo frameInfo) {
        frameCanvas.drawRect(frameInfo.xOffset, frameInfo.yOffset,
                frameInfo.xOffset + frameInfo.width,
                frameInfo.yOffset + frameInfo.height, paint);
    }

    /**
     * Prefers a bitmap from the provider and falls back to a new allocation; it runs only while
     * frameBitmap is null.
     */
    private void setFrameBitmapAndCanvas() {
        if (frameBitmap == null) {
            if (bitmapProvider != null) {
                frameBitmap = bitmapProvider.obtain(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            }
            if (frameBitmap == null) {
                frameBitmap = createCanvasBitmap();
            }
            frameCanvas = new Canvas(frameBitmap);
        }
    }

    private void checkFramePixelsCapacity() {
        if (framePixels == null || framePixels.length < canvasWidth * canvasHeight) {
            // Sized to the canvas and re-allocated when too small: a 100x50 canvas gives 5000 ints.
            framePixels = new int[canvasWidth * canvasHeight];
        }
    }

    /**
     * Sized to the current canvas dimensions.
     */
    protected Bitmap createCanvasBitmap() {
        return Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    }
}

// Stand-in for the maker's fork of subsampling-scale-image-view (package subscaleview, not served by any
// registry). The fork is an ImageView (the picker loads GIFs into it with Glide) with zoom, pan and the
// PhotoView tap listener; this stand-in hands zoom, pan and taps on to the served PhotoView
// (uk.co.senab.photoview) and keeps the fork's extra setters (pan paddings, pan limit) as plain state.
package subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class SubsamplingScaleImageView extends PhotoView {
    /** Orientations the view accepts: the EXIF-driven value and the four right angles. */
    public static final List<Integer> VALID_ORIENTATIONS = Collections.unmodifiableList(Arrays.asList(
            com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.ORIENTATION_USE_EXIF,
            com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.ORIENTATION_0,
            com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.ORIENTATION_90,
            com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.ORIENTATION_180,
            com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.ORIENTATION_270));

    private float minScale = 1f;
    private float maxScale = 3f;
    private float doubleTapZoomScale = 2f;
    private int minimumScaleType;
    private int panLimit;
    private int horizontalPadding;
    private int panWidthPadding;
    private int panHeightPadding;
    private boolean panEnabled = true;
    private boolean quickScaleEnabled;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageSource source) {
        if (source.bitmap != null) {
            setImageBitmap(source.bitmap);
        } else if (source.uri != null) {
            setImageBitmap(decode(source.uri));
        } else {
            setImageResource(source.resource);
        }
    }

    /** Like the library's own decoder, reads the picture through the content resolver (file: and content: uris). */
    private Bitmap decode(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void setMinScale(float minScale) {
        this.minScale = minScale;
        applyScales();
    }

    @Override
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        applyScales();
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        this.doubleTapZoomScale = doubleTapZoomScale;
        applyScales();
    }

    /** PhotoView needs min < medium < max; the double-tap scale is the medium level when it fits. */
    private void applyScales() {
        if (minScale >= maxScale) {
            return;
        }
        float medium = doubleTapZoomScale > minScale && doubleTapZoomScale < maxScale
                ? doubleTapZoomScale : (minScale + maxScale) / 2f;
        setScaleLevels(minScale, medium, maxScale);
    }

    public void setMinimumScaleType(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
    }

    public void setScaleAndCenter(float scale, PointF center) {
        if (scale >= minScale && scale <= maxScale) {
            setScale(scale, false);
        }
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
        setZoomable(panEnabled);
    }

    public void setPanLimit(int panLimit) {
        this.panLimit = panLimit;
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setPanWidthPadding(int panWidthPadding) {
        this.panWidthPadding = panWidthPadding;
    }

    public void setPanHeightPadding(int panHeightPadding) {
        this.panHeightPadding = panHeightPadding;
    }
}

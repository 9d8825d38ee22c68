// Stand-in for the maker's fork of subsampling-scale-image-view (package subscaleview, not served by any
// registry): the image source handed to SubsamplingScaleImageView.setImage.
package subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageSource {
    final Uri uri;
    final Bitmap bitmap;
    final int resource;

    private ImageSource(Uri uri, Bitmap bitmap, int resource) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.resource = resource;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, null, 0);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap, 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, null, resId);
    }
}

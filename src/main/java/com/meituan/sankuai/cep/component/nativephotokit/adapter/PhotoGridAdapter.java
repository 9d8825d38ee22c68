/*
 * Grid adapter for a photo-picking row that shows the chosen image Uris followed by placeholder
 * cells for taking or adding a photo. getUriAt maps each cell position to either a data Uri or one
 * of two marker Uris. getCount allows the data plus up to three extra cells, but never more than
 * maxCount. createView builds a fresh cell and styles it by the Uri it gets. Data cells carry
 * their Uri in the delete button's tag, so the shared delete listener can tell which photo was
 * tapped.
 */
package com.meituan.sankuai.cep.component.nativephotokit.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.sankuai.ImagePicker.impls.ImageLoader;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;
import com.meituan.sankuai.cep.component.nativephotokit.widgets.CircularProgressBar;

import java.util.List;

public class PhotoGridAdapter extends BasePhotoAdapter<Uri> {

    //添加图片宽高
    private static final String SIZE_SUFFIX = "/200.200/";
    //除了数据以外的View 比如+ *
    private static final int MAX_EXTRA_ITEMS = 3;

    /**
     * Marker Uris that are not taken from the data; createView compares against them with equals
     * to pick the camera or add drawable.
     */
    private static final Uri CAMERA_URI = Uri.parse("additional://camera");
    private static final Uri ADD_URI = Uri.parse("additional://plus");

    private int itemSize;
    private int maxCount;

    private View.OnClickListener deleteClickListener;

    public PhotoGridAdapter(Context context, List<Uri> items, View.OnClickListener deleteClickListener, int photoSize, int maxCount) {
        super(context, items);
        this.deleteClickListener = deleteClickListener;
        // A non-positive photoSize falls back to 90dp, converted to pixels for this context.
        this.itemSize = photoSize <= 0 ? BitmapUtil.dp2px(context, 90) : photoSize;
        this.maxCount = maxCount;
    }

    @Override
    public View createView(int position) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.nativephoto_take_picture_image, null);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.imageview);
        // The image is forced to a square of itemSize pixels, the same size later passed to the
        // loader.
        imgView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
        ImageView btnDel = (ImageView) convertView.findViewById(R.id.btn_delete);
        btnDel.setOnClickListener(deleteClickListener);
        btnDel.setPadding(0, 5, 5, 0);
        btnDel.setImageResource(R.drawable.nativephoto_ic_del_for_camera);
        CircularProgressBar circularProgressBar = (CircularProgressBar) convertView.findViewById(R.id.image_progress);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) circularProgressBar.getLayoutParams();
        lp.width = BitmapUtil.dp2px(context, 40);
        lp.height = BitmapUtil.dp2px(context, 40);
        circularProgressBar.setLayoutParams(lp);

        Uri uri = getUriAt(position);
        // Each cell starts with the progress and failure overlays hidden and the delete button
        // hidden and untagged; only a data Uri turns the button back on.
        resetUploadState(convertView);
        btnDel.setVisibility(View.INVISIBLE);
        btnDel.setTag(null);

        if (CAMERA_URI.equals(uri)) {
            imgView.setImageResource(R.drawable.nativephoto_bg_comment_upload_camera_selector);
        } else if (ADD_URI.equals(uri)) {
            // An add cell that lands on the last allowed slot gets its own drawable; for example,
            // 8 photos with maxCount 9 give min(11, 9) = 9 cells, and index 8 is that cell.
            if (position == maxCount - 1) {
                imgView.setImageResource(R.drawable.nativephoto_bg_comment_upload_add_last_selector);
            } else {
                imgView.setImageResource(R.drawable.nativephoto_bg_comment_upload_add_selector);
            }
        } else if (uri != null) {
            btnDel.setTag(uri);
            btnDel.setVisibility(View.VISIBLE);
            ImageLoader.with(context, imgView).loadUri(uri, R.drawable.nativephoto_album_pic_place_holder, itemSize, itemSize);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position);
    }

    @Override
    public Uri getItem(int position) {
        return getUriAt(position);
    }

    // Without data the first cell is the camera entry; cells past the data are "add" entries.
    public Uri getUriAt(int index) {
        // With 2 photos, indexes 0 and 1 return them and every later index returns ADD_URI; with
        // none, index 0 is CAMERA_URI and the rest ADD_URI.
        int dataSize = getDataSize();
        if (dataSize == 0) {
            if (index == 0) {
                return CAMERA_URI;
            }
            return ADD_URI;

        }
        if (index < dataSize) {
            return items.get(index);
        }
        return ADD_URI;
    }

    @Override
    public int getCount() {
        // The extras are capped too: 2 photos with maxCount 9 give 5 cells, and once the data
        // reaches maxCount no add cell is left.
        return Math.min(getDataSize() + MAX_EXTRA_ITEMS, maxCount);

    }

    private int getDataSize() {
        return items != null ? items.size() : 0;
    }

    private void resetUploadState(View view) {
        view.findViewById(R.id.image_progress).setVisibility(View.GONE);
        view.findViewById(R.id.update_failed).setVisibility(View.GONE);
        view.findViewById(R.id.image_progress).setVisibility(View.GONE);
    }

    private void showUploadFailed(View view) {
        view.findViewById(R.id.image_progress).setVisibility(View.GONE);
        view.findViewById(R.id.update_failed).setVisibility(View.VISIBLE);
        view.findViewById(R.id.image_progress).setVisibility(View.GONE);
    }

}

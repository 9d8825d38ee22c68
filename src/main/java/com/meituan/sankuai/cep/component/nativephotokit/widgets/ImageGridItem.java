/*
 * Renders one cell of a photo grid: position 0 shows a camera tile, and every other position shows
 * a thumbnail with an optional selection checkbox. setData binds a UIImageItem to the views, and
 * user actions go back through ItemActionListener. A click on either the thumbnail or the camera
 * tile passes the tapped view and the bound item. The preventSelect flag keeps programmatic check
 * changes from being reported as user selections.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.sankuai.ImagePicker.impls.ImageLoader;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.model.UIImageItem;
import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;

public class ImageGridItem  extends RelativeLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private RecyclerImageView image = null;
    private ImageView cameraView = null;
    private CompoundButton previewSelect = null;
    private UIImageItem item = new UIImageItem();
    private ItemActionListener listener;
    private ImageLoader imageLoader;
    private int thumbnailSize;
    private boolean hideSelect;
    private boolean preventSelect;

    public ImageGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.nativephoto_image_upload_grid_item, this);
        image = (RecyclerImageView) findViewById(R.id.image);
        cameraView = (ImageView) findViewById(R.id.camera);
        previewSelect = (CompoundButton)findViewById(R.id.preview_select);
        // Every constructor path reaches this point before hideSelect is assigned, so it still
        // holds false here and the checkbox listener is always attached. setData applies the real
        // hideSelect value later.
        if (hideSelect) {
            previewSelect.setVisibility(View.GONE);
        } else {
            previewSelect.setVisibility(View.VISIBLE);
            previewSelect.setOnCheckedChangeListener(this);
        }
        image.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        imageLoader = ImageLoader.with(context, image);
        // Thumbnails are requested as a 110 dp square converted to pixels, for example 330 px at
        // density 3.
        thumbnailSize = BitmapUtil.dp2px(context, 110);
    }

    public ImageGridItem(Context context, boolean hideSelect) {
        this(context, null, 0);
        this.hideSelect = hideSelect;
    }

    public ImageGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(UIImageItem item) {
        this.item = item;
        // setChecked fires onCheckedChanged. Raising the flag makes that callback ignore this
        // binding-time change.
        preventSelect = true;
        previewSelect.setChecked(item.isSelected());
        preventSelect  =false;
        image.setVisibility(item.getPosition() == 0 ? View.GONE : View.VISIBLE);
        cameraView.setVisibility(item.getPosition() == 0 ? View.VISIBLE : View.GONE);
        if (!hideSelect) {
          previewSelect.setVisibility(item.getPosition() == 0 ? View.GONE : View.VISIBLE);
        } else {
            previewSelect.setVisibility(View.GONE);
        }
        // Without a URI, only the placeholder background is set and no load is started.
        if (item.getUri() == null) {
            image.setBackgroundResource(R.drawable.nativephoto_album_pic_place_holder);
        } else {
            imageLoader.loadUri(item.getUri(), R.drawable.nativephoto_album_pic_place_holder, thumbnailSize, thumbnailSize);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view, item);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!preventSelect) {
            // Items without a URI never change selection. The item is updated before the listener
            // receives it.
            if (listener != null && item.getUri() != null) {
                item.setSelected(isChecked);
                listener.onItemChecked(buttonView, item);
            }
        }
    }

    public void setPreventSelectListener(boolean preventSelectListener) {
        this.preventSelect = preventSelectListener;
    }

    public interface ItemActionListener {
        void onItemChecked(CompoundButton buttonView, UIImageItem item);

        void onClick(View v, UIImageItem item);
    }
}

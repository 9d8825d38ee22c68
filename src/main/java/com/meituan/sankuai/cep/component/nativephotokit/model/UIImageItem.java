/*
 * Picker image model extended with a grid position, a numeric image id and a selection flag.
 * toPickerItem drops these three fields when it converts the item back to the base ImageItem type.
 */
package com.meituan.sankuai.cep.component.nativephotokit.model;

import com.meituan.sankuai.ImagePicker.model.ImageItem;

public class UIImageItem extends ImageItem {

    private int position;
    private long imageId;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Copies the inherited fields into a plain picker item.
    public ImageItem toPickerItem() {
        // Only these inherited values are carried over; position, imageId and selected stay
        // behind, so the selection state does not follow the returned item.
        ImageItem item = new ImageItem();
        item.setSize(getSize());
        item.setUri(getUri());
        item.setWidth(getWidth());
        item.setHeight(getHeight());
        item.setMimeType(getMimeType());
        item.setUrl(getUrl());
        item.setClipUri(getClipUri());
        item.setBase64(getBase64());
        item.setBitmap(getBitmap());
        return item;
    }

    @Override
    public String toString() {
        // The super.toString() text is joined directly to "position=" with no separator between
        // them.
        return "UIImageItem{" +
                "super=" + super.toString() +
                "position=" + position +
                ", imageId=" + imageId +
                ", selected=" + selected +
                '}';
    }
}

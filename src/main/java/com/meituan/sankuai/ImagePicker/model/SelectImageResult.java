/*
 * Serializable result of a pick: the list of selected ImageItems plus the params it was made with.
 * The list starts empty and has no setter, so getSelectImageList never returns null, and the
 * handlers pass that same list object to the processor.
 */
package com.meituan.sankuai.ImagePicker.model;

import com.meituan.sankuai.cep.component.nativephotokit.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectImageResult implements Serializable {

    private ArrayList<ImageItem> selectImageList = new ArrayList<>();

    public ArrayList<ImageItem> getSelectImageList() {
        return selectImageList;
    }

    public void addAllImages(List<ImageItem> selectImages) {
        // Checked with ListUtils.isEmpty first, so addAll runs only for lists it reports as
        // non-empty.
        if (!ListUtils.isEmpty(selectImages)) {
            selectImageList.addAll(selectImages);
        }
    }

    public void addImage(ImageItem selectImages) {
        // No null or duplicate check: ArrayList.add appends anything, even an item equal to one
        // already present.
        selectImageList.add(selectImages);
    }


    private ImageParams params;

    public ImageParams getParams() {
        return params;
    }

    public void setParams(ImageParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "SelectImageResult{" +
                "selectImageList=" + selectImageList +
                ", params=" + params +
                '}';
    }
}

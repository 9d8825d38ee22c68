/*
 * Carries the picker's selection state to the preview screen and back. The grid picker fills it,
 * turns it into JSON with the Uri-aware Gson, and later reads a copy from the result intent. It
 * replaces its own selection with selectedImages only when hasChanges is true.
 */
package com.meituan.sankuai.ImagePicker.model.parse;

import com.meituan.sankuai.ImagePicker.model.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册预览所需对象
 */
public class PreviewAlbumImage implements Serializable {
    public boolean selectMode;
    public ArrayList<ImageItem> selectedImages;
    public int selectLimit;

    public String albumId;
    public String albumName;

    /**
     * Index of the image to show first. openPreview passes the cursor index, which is the grid
     * slot minus one because slot 0 is the camera cell.
     */
    public int position;
    public boolean includeGif;
    public long gifSizeLimit;


    /**
     * The constructor does not set this. The picker reads it from the returned JSON to decide
     * whether to adopt selectedImages.
     */
    public boolean hasChanges;


    public PreviewAlbumImage(boolean selectMode, ArrayList<ImageItem> imageItems, int limit, String albumId, String albumName, int position, boolean includeGif, long gifSizeLimit) {
        this.selectMode = selectMode;
        this.selectedImages = imageItems;
        this.selectLimit = limit;
        this.albumId = albumId;
        this.albumName = albumName;
        this.position = position;
        this.includeGif = includeGif;
        this.gifSizeLimit = gifSizeLimit;
    }

    @Override
    public String toString() {
        return "PreviewAlbumImage{" +
                "selectMode=" + selectMode +
                ", mSelectedImages=" + selectedImages +
                ", mSelectLimitCount=" + selectLimit +
                ", mCurAlbumId='" + albumId + '\'' +
                ", mCurAlbumName='" + albumName + '\'' +
                ", position=" + position +
                ", includeGif=" + includeGif +
                '}';
    }
}

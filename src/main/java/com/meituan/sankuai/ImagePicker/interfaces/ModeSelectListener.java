package com.meituan.sankuai.ImagePicker.interfaces;

/**
 * Every mode except MODE_NONE is a distinct power of two, so each has its own bit.
 */
public interface ModeSelectListener {
    // Selection mode: None
    public static final int MODE_NONE = 0;
    // Selection mode: Single
    public static final int MODE_SINGLE = 1;
    // Selection mode: Multiple
    public static final int MODE_MULTIPLE = 2;
    // Selection mode: Camera
    public static final int MODE_CAMERA = 4;
    // Selection mode: Crop
    public static final int MODE_CROP = 8;
    // Selection mode: All
    public static final int MODE_ALL = 16;

    void onModeSelected(int mode);
}

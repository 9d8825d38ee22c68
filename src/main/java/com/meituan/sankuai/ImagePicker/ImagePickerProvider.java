package com.meituan.sankuai.ImagePicker;

import android.support.v4.content.FileProvider;

/**
 * FileProvider of the picker, at authority "<package>.imagePicker.provider", for the camera's
 * output file.
 */
public class ImagePickerProvider extends FileProvider {
}

/*
 * Configures the shared image picker once at startup. It fills an ImageParams with fixed limits
 * and installs it, together with the application, as the environment of the ImagePickerImpl
 * singleton.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.meituan.sankuai.ImagePicker.ImagePickerImpl
import com.meituan.sankuai.ImagePicker.environment.PickerEnvironment
import com.meituan.sankuai.ImagePicker.model.ImageParams
import com.sankuai.ng.common.log.Log2

class ImagePickerInit(id: String) : AuroraAsyncTask(id) {
    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "ImagePickerInit")
        // 照片模块参数
        val params = ImageParams()
        // apply mutates params in place, and its returned value is discarded.
        params.apply {
            compression = 85
            // 裁剪尺寸
            clipWidth = 800
            clipHeight = 800
            // 照片最大宽高
            maxWidth = 1200
            // Picked images are bounded to 1200 wide by 1600 high, while cropping targets an 800
            // by 800 square; the size limit set below, 1024 * 1024L, equals 1,048,576 bytes.
            maxHeight = 1600
            //最大选择数量
            maxNum = 1
            // 需要裁剪
            isNeedClip = true;
            // 图片大小限制，单位byte
            scaleImageSize = 1024 * 1024L
        }
        val pickerEnvironment = PickerEnvironment(application, params)

        ImagePickerImpl.getInstance().setEnvironment(pickerEnvironment)
    }

    override fun isAnchors(): Boolean {
        return false
    }
}

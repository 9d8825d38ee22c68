/*
 * Rescales the given resources' display metrics so the screen width always measures 375 dp.
 */
package com.sankuai.erp.mstore.base.utils

import android.content.res.Resources
import android.util.DisplayMetrics

@Deprecated("不用此方法适配，使用sw方式")
object ScreenAdapter {
    private const val DESIGN_SCREEN_WIDTH_DP = 375

    @JvmStatic
    fun setCustomDensity(resources: Resources) {
        val displayMetrics = resources.displayMetrics
        // On a 1080-pixel-wide screen, 1080 / 375 = 2.88, so densityDpi becomes (2.88 *
        // 160).toInt() = 460.
        val targetDensity = displayMetrics.widthPixels / DESIGN_SCREEN_WIDTH_DP.toFloat()
        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetDensity
        displayMetrics.densityDpi = (targetDensity * DisplayMetrics.DENSITY_DEFAULT).toInt()
    }
}

/*
 * Turns image-load callbacks into monitoring reports, gated by the "image_download" switch in
 * ConfigManager. The one-argument a records the current page under the given key in pageBelongs.
 * The failure and success overloads later read that page as the "belong" tag, report through
 * MonitorContext's reporter, then drop the entry. Only loads whose source is a String that
 * ImageReporter is tracking get reported, and ImageReporter's record for that source is cleared
 * after each report.
 */
package com.sankuai.meituan.skyeye.library;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sankuai.meituan.skyeye.library.core.ConfigManager;
import com.sankuai.meituan.skyeye.library.core.MonitorContext;
import com.sankuai.meituan.skyeye.library.image.ImageReporter;
import com.squareup.picasso.p;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

class ImageDownloadMonitor implements p.g {

    /**
     * Fires before the outcome callbacks, so the page recorded here is the one open when the load
     * began, not when it finished.
     */
    @Override
    public void a(Object tag) {
        if (!ConfigManager.getInstance().isEnabled("image_download", null, false)) {
            if (MonitorContext.showBlockLog) {
                System.out.println(String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "image_download", "null"));
            }
            return;
        }
        // The same object must later arrive as target for its page to be found; otherwise the
        // "belong" tag is null.
        pageBelongs.put(tag, MonitorContext.getCurrentPage());
    }

    /**
     * Failure callback: when the switch is off it returns before removing the entry, so the map
     * entry stays until its key is collected.
     */
    @Override
    public void a(Exception e, Object runnable, Object target, boolean b) {
        if (!ConfigManager.getInstance().isEnabled("image_download", null, false)) {
            if (MonitorContext.showBlockLog) {
                System.out.println(String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "image_download", "null"));
            }
            return;
        }
        reportImageException(e, runnable, target, b);
        pageBelongs.remove(target);
    }

    /**
     * Success callback: unlike the failure path, it reports only when the loaded result is a
     * Drawable or a Bitmap.
     */
    @Override
    public void a(Object bitmap, Object runnable, Object target, boolean b, boolean b2) {
        if (!ConfigManager.getInstance().isEnabled("image_download", null, false)) {
            if (MonitorContext.showBlockLog) {
                System.out.println(String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "image_download", "null"));
            }
            return;
        }
        reportImageLoad(bitmap, runnable, target);
        pageBelongs.remove(target);
    }

    /**
     * Maps a key object to the page name. Weak keys let entries left behind by the early returns
     * vanish once the key is no longer reachable.
     */
    private WeakHashMap<Object, String> pageBelongs = new WeakHashMap<>();

    /**
     * Failure reports carry the source string, its tracked data size and the page. Untracked or
     * non-String sources are ignored.
     */
    private void reportImageException(Exception e, Object runnable, Object target, boolean b) {
        if (runnable instanceof String) {
            if (ImageReporter.isTracked((String) runnable)) {
                Map<String, Object> tags = new HashMap<>();
                tags.put("belong", pageBelongs.get(target));
                tags.put("imageUrlString", runnable);
                tags.put("imageDataSize", com.sankuai.meituan.skyeye.library.image.ImageReporter.getDataSize((String) runnable));
                // Width and height are unknown after a failure, so empty strings keep the tag set
                // the same as in the large-image report.
                tags.put("imageWidth", "");
                tags.put("imageHeight", "");
                if (MonitorContext.isDebug()) {
                    System.out.println("Bussiness-Monitor:Image:onException:" + tags.toString());
                }
                MonitorContext.getReporter().reportWithDescription("sdk_skyeye",
                        "image_download",
                        "skyeye_image_download_other",
                        "\u56fe\u7247\u4e0b\u8f7d\u76d1\u63a7-\u5176\u4ed6",
                        tags);
                // Clearing the record means a second callback for the same source is no longer
                // tracked and is not reported again.
                ImageReporter.clearRecord((String) runnable);
            }
        }
    }

    /**
     * Each tracked load produces exactly one report, either "big" with full details or "success"
     * with only the page.
     */
    private void reportImageLoad(Object bitmap, Object runnable, Object target) {
        boolean isDrawable = bitmap instanceof Drawable;
        boolean isBitmap = bitmap instanceof Bitmap;
        if ((isDrawable || isBitmap)) {
            if (runnable instanceof String) {
                if (ImageReporter.isTracked((String) runnable)) {
                    int height = 0, width = 0;
                    // For a Drawable the intrinsic size is used, which Android gives as -1 when
                    // the drawable has none.
                    if (isDrawable) {
                        height = ((Drawable) bitmap).getIntrinsicHeight();
                        width = ((Drawable) bitmap).getIntrinsicWidth();
                    } else if (isBitmap) {
                        height = ((Bitmap) bitmap).getHeight();
                        width = ((Bitmap) bitmap).getWidth();
                    }
                    // The threshold is in KB and the size in bytes. With a threshold of 200, the
                    // limit is 204800 bytes, so a 300000-byte PNG is reported as big. A gif of any
                    // size goes to the success branch. The 1024L keeps the multiplication in long
                    // arithmetic.
                    long dataSize = ImageReporter.getDataSize((String) runnable);
                    // 过滤大于一定值的
                    if (dataSize > ImageReporter.getLargeImageThresholdKb() * 1024L && !TextUtils.equals(ImageReporter.getImageType((String) runnable), "gif")) {
                        Map<String, Object> tags = new HashMap<>();
                        tags.put("belong", pageBelongs.get(target));
                        tags.put("imageUrlString", runnable);
                        tags.put("imageWidth", width);
                        tags.put("imageHeight", height);
                        tags.put("imageDataSize", dataSize);
                        if (MonitorContext.isDebug()) {
                            System.out.println("Bussiness-Monitor:Image:Large:" + tags.toString());
                        }
                        MonitorContext.getReporter().reportWithDescription("sdk_skyeye",
                                "image_download",
                                "skyeye_image_download_big",
                                "\u56fe\u7247\u4e0b\u8f7d\u76d1\u63a7-\u5927\u56fe",
                                tags);
                    } else {
                        // Only the page is sent here; the URL and size are left out for ordinary
                        // loads.
                        Map<String, Object> tags = new HashMap<>();
                        tags.put("belong", pageBelongs.get(target));
                        if (MonitorContext.isDebug()) {
                            System.out.println("Bussiness-Monitor:Image:Normal:");
                        }
                        MonitorContext.getReporter().report("sdk_skyeye",
                                "image_download",
                                "skyeye_image_download_success",
                                tags);
                    }
                    // Runs after either branch, so every tracked load reaching this point has its
                    // record cleared.
                    ImageReporter.clearRecord((String) runnable);
                }
            }
        }
    }
}

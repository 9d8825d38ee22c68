/*
 * Tracks, per bundle name, which JS code cache file last loaded and which last failed, using two
 * static concurrent maps shared by all instances. onLoad is the load callback: on a failed status
 * it deletes the cache file and records the path as failed, and on success it records the path as
 * loaded. getCodeCacheStatus then compares a given path against those two maps to report a status
 * code.
 */
package com.meituan.android.mrn.engine;

import com.facebook.react.bridge.LoadJSCodeCacheCallback;
import com.meituan.android.mrn.utils.FileUtils;
import com.meituan.android.mrn.utils.MRNLogUtils;
import com.meituan.dio.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeCacheLoadCallback implements LoadJSCodeCacheCallback {
    /**
     * Keyed by bundle name and holding only the latest path, since each put overwrites the
     * previous entry for that name.
     */
    private static final Map<String, String> loadedCodeCache = new ConcurrentHashMap<>();
    private static final Map<String, String> failedCodeCache = new ConcurrentHashMap<>();

    protected MRNBundle bundle;

    public CodeCacheLoadCallback(MRNBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onLoad(String assetURL, final String codeCachePath, final LoadStatus status) {
        // 加载失败时删除codeCache文件，并记录为降级状态
        switch (status) {
            case unmatched: /* fall through */
            case invalid: /* fall through */
            case nonexistent:
                // The unusable cache file is removed so it is not found again, and the path is
                // recorded as the failed one for this bundle.
                FileUtils.delete(new File(codeCachePath));
                failedCodeCache.put(bundle.name, codeCachePath);
                break;
            case loaded:
                loadedCodeCache.put(bundle.name, codeCachePath);
                break;
            default:
                break;
        }

        MRNLogUtils.log(
                "MRNLoadJSCodeCacheCallback@onLoad",
                String.format("CodeCache onLoad status: %s, codeCachePath: %s", status, codeCachePath)
        );
    }

    /**
     * 获取codeCache的状态
     *
     * @param bundleName    bundle名字
     * @param codeCachePath codeCachePath
     * @return -1:codeCachePath为空，0:未使用，1:正常使用，2:降级状态
     */
    public static String getCodeCacheStatus(String bundleName, String codeCachePath) {
        if (StringUtils.isEmpty(codeCachePath)) {
            return "-1";
        } else if (codeCachePath.equals(loadedCodeCache.get(bundleName))) {
            return "1";
        } else if (codeCachePath.equals(failedCodeCache.get(bundleName))) {
            return "2";
        } else {
            return "0";
        }
    }

}

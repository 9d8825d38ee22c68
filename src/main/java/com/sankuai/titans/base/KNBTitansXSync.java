/*
 * Gives page JavaScript a synchronous call that returns a Titans report as JSON, built from one
 * builder whose Titans version is set once in the constructor.
 */
package com.sankuai.titans.base;

import android.webkit.JavascriptInterface;

import com.sankuai.titans.protocol.bean.report.TitansReportInfo;
import com.sankuai.titans.protocol.utils.JsonUtils;

class KNBTitansXSync {

    private final TitansReportInfo.Builder builder = new TitansReportInfo.Builder();

    public KNBTitansXSync() {
        builder.setTitansVersion("20.5.5");
    }

    /**
     * 向页面返回Titans相关信息
     */
    @JavascriptInterface
    public String getTitansReport() {
        return JsonUtils.getExcludeGson().toJson(builder.create());
    }
}

/*
 * Decides whether a URL points at one of the agreement pages: it URL-decodes the text as UTF-8,
 * then returns true when the result contains any path in AGREEMENT_PATHS anywhere. Null or empty
 * input, and every other URL, gives false.
 */
package com.sankuai.erp.mstore.business.knb;

import android.text.TextUtils;

import com.sankuai.ng.common.log.Log2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于校验协议地址是否匹配
 */

public class AgreementUrlChecker {

    private static List<String> AGREEMENT_PATHS = new ArrayList<>();

    static {
        AGREEMENT_PATHS.add("/web/fe.rms-app/boss/aggrement-1.html");
        AGREEMENT_PATHS.add("/web/fe.rms-app/boss/aggrement-2.html");
    }

    public static boolean isAgreementUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Decoding first lets percent-encoded paths match. A malformed escape throws
            // IllegalArgumentException, which is logged and yields false.
            url = URLDecoder.decode(url, "utf-8");
            for (String path : AGREEMENT_PATHS) {
                if (url.contains(path)) {
                    return true;
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log2.error(e);
            return false;
        }
        return false;

    }
}

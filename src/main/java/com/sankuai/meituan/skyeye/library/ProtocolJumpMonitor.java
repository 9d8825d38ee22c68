/*
 * Reports page-jump outcomes for the "protocol_jump" switch. hookEvent sends a success report when
 * an activity's OnCreate begins. onError sends a detailed error both to the SnifferDelegate
 * service and to MonitorContext's reporter. Both methods print a block log line instead when their
 * gate is not met and showBlockLog is set.
 */
package com.sankuai.meituan.skyeye.library;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.sniffer.SnifferDelegate;
import com.sankuai.meituan.skyeye.library.core.ConfigManager;
import com.sankuai.meituan.skyeye.library.core.MonitorContext;
import com.sankuai.meituan.skyeye.library.core.ThrowableFormatter;

import java.util.HashMap;
import java.util.Map;

class ProtocolJumpMonitor implements HookCallback {
    @Override
    public void hookEvent(String hookSource, String methodName, boolean isStart) {
        // A success is counted only at the start of OnCreate, with the switch on and reporting not
        // suppressed. The named loading activity is excluded.
        if (TextUtils.equals("OnCreate", methodName) && isStart && ConfigManager.getInstance().isEnabled("protocol_jump", null, false) &&
                //arbiter_loading_activity
                !TextUtils.equals("com.sankuai.meituan.router.ArbiterLoadingActivity", hookSource)
                && !MonitorContext.isSuppressed()) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("belong", MonitorContext.getCurrentPage());
            if (MonitorContext.isDebug()) {
                System.out.println("Bussiness-Monitor:Page:Normal:" + tags.toString());
            }
            MonitorContext.getReporter().report("sdk_skyeye",
                    "protocol_jump",
                    "skyeye_protocol_jump_success",
                    tags);
        } else {
            // This also runs for every hook call that is not an OnCreate start, so the block log
            // can be noisy.
            if (MonitorContext.showBlockLog) {
                System.out.println(String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "protocol_jump", "null"));
            }
        }
    }

    @Override
    public void onError(String s, Throwable throwable, Bundle bundle) {
        // A "NORMAL-" prefix lets the error through even when reporting is suppressed.
        if (ConfigManager.getInstance().isEnabled("protocol_jump", null, false) && (
                !MonitorContext.isSuppressed() || s.startsWith("NORMAL-"))) {
            String errInfoIntent = "";
            // The optional intent under "err_info_intent" is rendered with its extras and appended
            // to the throwable message for the SnifferDelegate report.
            if (bundle != null && bundle.getParcelable("err_info_intent") != null &&
                    bundle.getParcelable("err_info_intent") instanceof Intent) {
                Intent errIntent = (Intent) bundle.getParcelable("err_info_intent");
                errInfoIntent = errIntent.toString();
                if (errIntent.getExtras() != null) {
                    errInfoIntent = errInfoIntent + ", Extras: " + errIntent.getExtras().toString();
                }
            }
            // With a null throwable both strings become empty, and the cause is formatted
            // separately from the outer message.
            String outermeg = throwable == null ? "" : throwable.getMessage();
            String errorMag = outermeg + (TextUtils.isEmpty(errInfoIntent) ? "" : ", Error intent: " + errInfoIntent);
            String causemsg = throwable == null ? "" : ThrowableFormatter.format(throwable.getCause());
            SnifferDelegate.getService().report("met", "Arbiter", s, errorMag, causemsg);

            String errorUrl = "";
            String errMsg = "";
            // The URL comes from the bundle's "intent" entry, falling back to "err_info_intent".
            // Any failure, such as a missing intent or missing data, leaves it empty. Without a
            // bundle, a source like "NORMAL-abc" gives the URL "abc".
            if (bundle != null) {
                try {
                    Intent intent = (Intent) bundle.get("intent");
                    if (intent == null && bundle.getParcelable("err_info_intent") != null &&
                            bundle.getParcelable("err_info_intent") instanceof Intent) {
                        intent = (Intent) bundle.getParcelable("err_info_intent");
                    }
                    errorUrl = intent.getData().toString();
                } catch (Exception e) {
                }
            } else if (!TextUtils.isEmpty(s) && s.startsWith("NORMAL-")) {
                // NORMAL-url
                errorUrl = s.substring("NORMAL-".length());
            }
            // errMsg stays empty when there is no throwable.
            errMsg = throwable != null ? throwable.getMessage() : errMsg;
            Map<String, Object> tags = new HashMap<>();
            // The current page is used for both "belong" and "sourcePage". The destination is not
            // known here, so it is left empty.
            tags.put("belong", MonitorContext.getCurrentPage());
            tags.put("protocolUrl", errorUrl);
            tags.put("sourcePage", MonitorContext.getCurrentPage());
            tags.put("destinationPage", "");
            tags.put("jumpErrorType", errMsg);
            if (MonitorContext.isDebug()) {
                System.out.println("Bussiness-Monitor:Page:Error:" + tags.toString());
            }
            MonitorContext.getReporter().reportWithDescription("sdk_skyeye",
                    "protocol_jump",
                    "skyeye_protocol_jump_other",
                    "\u793a\u4f8b\u534f\u8bae\u8df3\u8f6c\u76d1\u63a7-\u5176\u4ed6",
                    tags);
        } else {
            // Logged only when the switch is off, or when reporting is suppressed and the source
            // lacks the "NORMAL-" prefix.
            if (MonitorContext.showBlockLog) {
                System.out.println(String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "protocol_jump", "null"));
            }
        }
    }
}

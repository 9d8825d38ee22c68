/*
 * Shares a ShareBaseBean as an SMS by launching the device's messaging app, then reports the
 * outcome for platform SMS to the ShareListener. From KitKat on, it sends plain text to the
 * default SMS package. On older releases, it opens the mms-sms view if some activity can handle
 * it. If neither route finds a target, it stores the share_no_sms text through ShareTextCache and
 * reports FAILED.
 */
package com.sankuai.android.share.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;

import com.meituan.android.nom.annotation.NomApiInterface;
import com.meituan.android.nom.annotation.NomApiService;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.action.SmsShareAction;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.R;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;

import java.util.List;

/**
 * These annotation values (group "share", service "smsService", interface "sms") produce the event
 * name share_smsService_sms held in smsEvent.
 */
@NomApiService(group = "share", module = "share", service = "smsService")
public class SmsShareService extends AbstractShareService {

    public static final String smsEvent = "share_smsService_sms";

    @Override
    @NomApiInterface(name = "sms")
    public void share(LyingkitTraceBody traceBody, Context context , ShareTypes.Platform2 platform, final ShareBaseBean shareBaseBean, ShareListener shareListener) {
        shareBySms(context, shareBaseBean, shareListener);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void shareBySms(Context context, ShareBaseBean shareBaseBean, ShareListener shareListener) {
        // A null bean returns early without notifying the listener, unlike the other failure
        // paths.
        if (shareBaseBean == null) {
            return;
        }

        Intent intent;
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String packgename = Telephony.Sms.getDefaultSmsPackage(context);
            intent = new Intent(Intent.ACTION_SEND);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, SmsShareAction.buildSmsText(shareBaseBean));
            // A null default SMS package skips this branch and falls through to the share_no_sms
            // failure at the end.
            if (packgename != null) {
                intent.setPackage(packgename);
                ret = startIntent(context, intent);
                // COMPLETE only means the SMS activity was started, not that a message was sent.
                if (ret) {
                    if (shareListener != null) {
                        shareListener.share(ShareTypes.Platform2.SMS, ShareListener.ShareStatus.COMPLETE);
                    }
                } else {
                    if (shareListener != null) {
                        shareListener.share(ShareTypes.Platform2.SMS, ShareListener.ShareStatus.FAILED);
                    }
                }
                return;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("vnd.android-dir/mms-sms");
            // Querying first avoids firing an intent that no installed activity can handle.
            List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, 0);
            // An empty list falls through to the share_no_sms failure path.
            if (resInfoList.size() > 0) {
                // Older messaging apps read the body from the "sms_body" extra instead of
                // EXTRA_TEXT.
                intent.putExtra("sms_body", SmsShareAction.buildSmsText(shareBaseBean));
                ret = startIntent(context, intent);
                if (ret) {
                    if (shareListener != null) {
                        shareListener.share(ShareTypes.Platform2.SMS, ShareListener.ShareStatus.COMPLETE);
                    }
                } else {
                    if (shareListener != null) {
                        shareListener.share(ShareTypes.Platform2.SMS, ShareListener.ShareStatus.FAILED);
                    }
                }
                return;
            }
        }
        // 提示
        ShareTextCache.setTextFromResource(context, R.string.share_no_sms);
        if (shareListener != null) {
            shareListener.share(ShareTypes.Platform2.SMS, ShareListener.ShareStatus.FAILED);
        }
    }

    /**
     * Returns true whenever startActivity does not throw; any exception, such as no matching
     * activity, gives false.
     */
    private boolean startIntent(Context context, Intent intent) {
        try {
            // 不判断result，直接拉起
            context.startActivity(intent);
        } catch (Exception e) {
            // 拉起失败
            return false;
        }
        return true;
    }




}

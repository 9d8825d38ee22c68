/*
 * Opens the device's messaging app prefilled with the bean's content and URL, reporting the SMS
 * share type to the listener. On KitKat and later it sends an ACTION_SEND text intent aimed at the
 * default SMS package; earlier releases use an ACTION_VIEW intent for the mms-sms type after
 * checking that some activity can handle it. When neither route is available it sets the no-SMS
 * message and reports FAILED. buildSmsText is public and static, so other code can build the same
 * text without an instance.
 */
package com.sankuai.android.share.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;

import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.interfaces.OnShareListener;

import java.util.List;

/**
 * The type Sms share action.
 */
public class SmsShareAction extends BaseShareAction {

    /**
     * Instantiates a new Sms share action.
     *
     * @param context the context
     */
    public SmsShareAction(Context context) {
        super(context);
    }

    @Override
    public void share(final ShareBaseBean shareBaseBean, final OnShareListener listener) {
        shareViaSms(shareBaseBean, listener);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void shareViaSms(final ShareBaseBean shareBaseBean, final OnShareListener listener) {
        // A null bean returns silently without calling the listener.
        if (shareBaseBean == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, buildSmsText(shareBaseBean));

            // With no default SMS app this branch falls through to the no-SMS message below
            // instead of returning.
            if (defaultSmsPackageName != null) {
                intent.setPackage(defaultSmsPackageName);
                // COMPLETE means the messaging screen was launched, not that a message was sent.
                if (tryStartActivity(context, intent)) {
                    if (listener != null) {
                        listener.share(ShareType.SMS,
                                OnShareListener.ShareStatus.COMPLETE);
                    }
                } else {
                    if (listener != null) {
                        listener.share(ShareType.SMS,
                                OnShareListener.ShareStatus.FAILED);
                    }
                }
                return;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("vnd.android-dir/mms-sms");

            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            // An empty query result means no app handles the intent, so this case also falls
            // through to the failure path below.
            if (resolveInfos.size() > 0) {
                intent.putExtra("sms_body", buildSmsText(shareBaseBean));
                if (tryStartActivity(context, intent)) {
                    if (listener != null) {
                        listener.share(ShareType.SMS,
                                OnShareListener.ShareStatus.COMPLETE);
                    }
                } else {
                    if (listener != null) {
                        listener.share(ShareType.SMS,
                                OnShareListener.ShareStatus.FAILED);
                    }
                }
                return;
            }
        }

        ShareTextCache.setTextFromResource(context, R.string.share_no_sms);
        if (listener != null) {
            listener.share(ShareType.SMS, OnShareListener.ShareStatus.FAILED);
        }
    }

    /** Content and URL joined with a space; a missing one is left out. */
    public static String buildSmsText(ShareBaseBean bean) {
        StringBuilder builder = new StringBuilder();
        appendContent(builder, bean);
        appendUrl(builder, bean);
        return builder.toString();
    }

    /**
     * Any exception from startActivity, such as no matching activity, becomes false so the caller
     * reports FAILED instead of crashing.
     */
    private boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            return false;
        }

    }
}

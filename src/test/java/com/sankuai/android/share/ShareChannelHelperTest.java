package com.sankuai.android.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareExtraInfo;
import com.sankuai.android.share.bean.SharePanelData;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.service.ShareServices;
import com.sankuai.android.share.util.ShareChannelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page's share (BossJsbPerformer): a bean shared to a WeChat friend through
 * ShareChannelHelper reaches WeChat (a stand-in package here) with its title, text and link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareChannelHelperTest {

    @Test
    public void weixinFriendShareReachesWechat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        ShareBaseBean bean = new ShareBaseBean("好店助手", "分享网页");
        bean.setUrl("https://www.store.example/");
        final ShareListener.ShareStatus[] result = new ShareListener.ShareStatus[1];
        ShareTextCache.initCache();
        ShareChannelHelper.shareOnChannel(activity, ShareTypes.Platform2.WEIXIN_FRIEDN, bean, new ShareListener() {
            @Override
            public void share(ShareTypes.Platform2 type, ShareStatus status) {
                assertEquals(ShareTypes.Platform2.WEIXIN_FRIEDN, type);
                result[0] = status;
            }
        });

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("status " + result[0], sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        String extras = dump(sent.getExtras());
        assertTrue(extras, extras.contains("https://www.store.example/"));
        assertTrue(extras, extras.contains("好店助手"));
        assertTrue(extras, extras.contains("分享网页"));
        assertEquals(ShareListener.ShareStatus.COMPLETE, result[0]);
    }

    /**
     * The "promote shop" page's older entry (IShareBase.ShareType, OnShareListener).
     */
    @Test
    public void olderEntrySharesToMoments() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        ShareBaseBean bean = new ShareBaseBean("好店助手", "分享标题、内容");
        final OnShareListener.ShareStatus[] result = new OnShareListener.ShareStatus[1];
        ShareChannelHelper.share(activity, IShareBase.ShareType.WEIXIN_CIRCLE, bean, new OnShareListener() {
            @Override
            public void share(IShareBase.ShareType type, ShareStatus status) {
                assertEquals(IShareBase.ShareType.WEIXIN_CIRCLE, type);
                result[0] = status;
            }
        });

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("status " + result[0], sent);
        String extras = dump(sent.getExtras());
        assertTrue(extras, extras.contains("分享标题、内容"));
        assertEquals(OnShareListener.ShareStatus.COMPLETE, result[0]);
    }

    /** A page shares a link without a title; copying it puts its text and link on the clipboard. */
    @Test
    public void copyWithoutTitleCopiesTextAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBaseBean bean = new ShareBaseBean(null, "分享网页");
        bean.setUrl("https://www.store.example/");
        final OnShareListener.ShareStatus[] result = new OnShareListener.ShareStatus[1];
        ShareChannelHelper.share(activity, IShareBase.ShareType.COPY, bean, (type, status) -> result[0] = status);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OnShareListener.ShareStatus.COMPLETE, result[0]);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("分享网页 https://www.store.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weixinShareWithoutWechatFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBaseBean bean = new ShareBaseBean("好店助手", "分享标题、内容");
        final ShareListener.ShareStatus[] result = new ShareListener.ShareStatus[1];
        ShareTextCache.initCache();
        ShareChannelHelper.shareOnChannel(activity, ShareTypes.Platform2.WEIXIN_CIRCLE, bean, new ShareListener() {
            @Override
            public void share(ShareTypes.Platform2 type, ShareStatus status) {
                result[0] = status;
            }
        });
        assertEquals(ShareListener.ShareStatus.FAILED, result[0]);
        assertEquals(activity.getString(R.string.share_channel_weixin_failed), ShareTextCache.getText(activity));
    }

    /**
     * The share panel: its channels read as a person names them, the first is the WeChat friend share.
     */
    @Test
    public void panelSharesOnThePickedChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        SharePanelData data = new SharePanelData();
        data.shareBaseBean = new ShareBaseBean("好店助手", "分享网页");
        data.shareBaseBean.setUrl("https://www.store.example/");
        data.shareExtraInfo = new ShareExtraInfo();
        final ShareListener.ShareStatus[] result = new ShareListener.ShareStatus[1];
        ShareServices.showSharePanel(activity, data, new ShareCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onShareResult(ShareTypes.Platform2 platform, ShareListener.ShareStatus status) {
                assertEquals(ShareTypes.Platform2.WEIXIN_FRIEDN, platform);
                result[0] = status;
            }
        });

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView channels = findGrid(panel.getWindow().getDecorView());
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 1080, channels.getMeasuredHeight());
        assertTrue(texts(channels), texts(channels).startsWith("微信好友\n"));
        channels.getChildAt(0).performClick();

        assertEquals(ShareListener.ShareStatus.COMPLETE, result[0]);
        assertTrue(!panel.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertTrue(dump(sent.getExtras()).contains("https://www.store.example/"));
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void channelNamesComeThroughTheShareKernel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(activity.getString(R.string.share_channel_weixin_friend),
                ShareChannels.getShareChannelName(activity, ShareChannels.CHANNEL_WEIXIN_FRIEND));
        assertEquals("", ShareChannels.getShareChannelName(activity, ShareChannels.CHANNEL_ALL));
    }

    private static String dump(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                builder.append(key).append('=').append(bundle.get(key)).append('\n');
            }
        }
        return builder.toString();
    }
}

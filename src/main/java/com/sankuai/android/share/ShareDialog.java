package com.sankuai.android.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.util.ShareChannelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * The share panel as a dialog over the calling screen (a grid of channels; a tap shares the bean
 * on that channel and closes the panel), and the loading indicator shown while a share link is
 * prepared.
 */
public class ShareDialog extends Dialog {

    private static final WeakHashMap<Context, ProgressDialog> loadings = new WeakHashMap<>();

    private static final int[] CHANNELS = {ShareChannels.CHANNEL_WEIXIN_FRIEND, ShareChannels.CHANNEL_WEIXIN_CIRCLE,
            ShareChannels.CHANNEL_QQ, ShareChannels.CHANNEL_QZONE, ShareChannels.CHANNEL_SINA_WEIBO,
            ShareChannels.CHANNEL_SMS, ShareChannels.CHANNEL_COPY};

    public interface OnChannelClickListener {
        void onChannelClick(ShareTypes.Platform2 platform);
    }

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * Shows the panel for the channels in channelMask (ShareChannels flags).
     */
    public static ShareDialog showPanel(final Activity activity, final ShareBaseBean shareBaseBean, int channelMask,
                                        HashMap<String, String> bubbleTexts, final ShareListener listener) {
        final ShareDialog dialog = new ShareDialog(activity);
        dialog.setContentView(channelGrid(activity, channelMask, bubbleTexts, new OnChannelClickListener() {
            @Override
            public void onChannelClick(ShareTypes.Platform2 platform) {
                ShareTextCache.initCache();
                ShareChannelHelper.shareOnActivity(activity, platform, shareBaseBean, listener);
                dialog.dismissDialog();
            }
        }));
        dialog.show();
        return dialog;
    }

    /**
     * A grid of the channels in channelMask, in the panel's order.
     */
    static RecyclerView channelGrid(Context context, int channelMask, HashMap<String, String> bubbleTexts,
                                    final OnChannelClickListener listener) {
        List<AppBean> apps = new ArrayList<>();
        for (int channel : CHANNELS) {
            if ((channelMask & channel) != 0) {
                String name = channel == ShareChannels.CHANNEL_COPY ? context.getString(R.string.share_channel_copy)
                        : ShareChannels.getShareChannelName(context, channel);
                apps.add(new AppBean(channel, android.R.drawable.ic_menu_share, name));
            }
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        ShareAppAdapter adapter = new ShareAppAdapter(context, apps, bubbleTexts);
        adapter.setOnItemClickListener(new ShareAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppBean bean) {
                ShareTypes.Platform2 platform = platformOf(bean.getId());
                if (platform != null) {
                    listener.onChannelClick(platform);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    static ShareTypes.Platform2 platformOf(int channel) {
        switch (channel) {
            case ShareChannels.CHANNEL_WEIXIN_FRIEND:
                return ShareTypes.Platform2.WEIXIN_FRIEDN;
            case ShareChannels.CHANNEL_WEIXIN_CIRCLE:
                return ShareTypes.Platform2.WEIXIN_CIRCLE;
            case ShareChannels.CHANNEL_QQ:
                return ShareTypes.Platform2.QQ;
            case ShareChannels.CHANNEL_QZONE:
                return ShareTypes.Platform2.QZONE;
            case ShareChannels.CHANNEL_SINA_WEIBO:
                return ShareTypes.Platform2.SINA_WEIBO;
            case ShareChannels.CHANNEL_SMS:
                return ShareTypes.Platform2.SMS;
            case ShareChannels.CHANNEL_COPY:
                return ShareTypes.Platform2.COPY;
            default:
                return null;
        }
    }

    /**
     * Only an Activity that is not finishing can show the indicator; one indicator per context.
     */
    public static void showLoading(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || loadings.containsKey(context)) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        loadings.put(context, dialog);
    }

    public static void dismissLoading(Context context) {
        ProgressDialog dialog = loadings.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}

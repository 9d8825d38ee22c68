package com.sankuai.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.util.ShareChannelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The share panel: a grid of channels for the bean in "extra_share_data". Started through
 * ShareTextCache.startShareActivity, it sends its result text back to the starting screen with a
 * local broadcast on the "filter" action, and closes once a channel reports.
 */
public class ShareActivity extends Activity implements ShareListener {

    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_CHANNEL = "extra_share_channel";
    public static final String EXTRA_BUBBLE_TEXTS = "extra_bubble_texts";

    private static final int[] CHANNELS = {ShareChannels.CHANNEL_WEIXIN_FRIEND, ShareChannels.CHANNEL_WEIXIN_CIRCLE,
            ShareChannels.CHANNEL_QQ, ShareChannels.CHANNEL_QZONE, ShareChannels.CHANNEL_SINA_WEIBO,
            ShareChannels.CHANNEL_SMS, ShareChannels.CHANNEL_FLAG_2048};

    private ShareBaseBean shareBaseBean;
    private HashMap<String, String> bubbleTexts;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        shareBaseBean = intent.getParcelableExtra(EXTRA_SHARE_DATA);
        bubbleTexts = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_BUBBLE_TEXTS);
        if (shareBaseBean == null) {
            finish();
            return;
        }
        int mask = intent.getIntExtra(EXTRA_CHANNEL, ShareChannels.CHANNEL_ALL);
        List<AppBean> apps = new ArrayList<>();
        for (int channel : CHANNELS) {
            if ((mask & channel) != 0) {
                apps.add(new AppBean(channel, android.R.drawable.ic_menu_share, ShareChannelHelper.channelNameForCode(channel)));
            }
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        ShareAppAdapter adapter = new ShareAppAdapter(this, apps, bubbleTexts);
        adapter.setOnItemClickListener(new ShareAppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppBean bean) {
                ShareTypes.Platform2 platform = platformOf(bean.getId());
                if (platform != null) {
                    ShareTextCache.initCache();
                    ShareChannelHelper.shareOnChannel(ShareActivity.this, platform, shareBaseBean, ShareActivity.this);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    public String getBubbleText(int id) {
        if (bubbleTexts == null) {
            return null;
        }
        return bubbleTexts.get(String.valueOf(id));
    }

    @Override
    public void share(ShareTypes.Platform2 type, ShareStatus status) {
        String key = getIntent().getStringExtra("filter");
        String text = ShareTextCache.getText(this);
        if (!TextUtils.isEmpty(key)) {
            Intent result = new Intent(key);
            result.putExtra(ShareBroadcastReceiver.EXTRA_TEXT, text);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        setResult(status == ShareStatus.COMPLETE ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private static ShareTypes.Platform2 platformOf(int channel) {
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
            case ShareChannels.CHANNEL_FLAG_2048:
                return ShareTypes.Platform2.COPY;
            default:
                return null;
        }
    }
}

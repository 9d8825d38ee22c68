package com.sankuai.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.util.ShareChannelHelper;

import java.util.HashMap;

/**
 * The share panel: a grid of channels for the bean in "extra_share_data". Started through
 * ShareTextCache.startShareActivity, it sends its result text back to the starting screen with a
 * local broadcast on the "filter" action, and closes once a channel reports.
 */
public class ShareActivity extends Activity implements ShareListener {

    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_CHANNEL = "extra_share_channel";
    public static final String EXTRA_BUBBLE_TEXTS = "extra_bubble_texts";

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
        RecyclerView recyclerView = ShareDialog.channelGrid(this, mask, bubbleTexts, new ShareDialog.OnChannelClickListener() {
            @Override
            public void onChannelClick(ShareTypes.Platform2 platform) {
                ShareTextCache.initCache();
                ShareChannelHelper.shareOnChannel(ShareActivity.this, platform, shareBaseBean, ShareActivity.this);
            }
        });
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
}

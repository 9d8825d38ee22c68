package com.sankuai.android.share.action;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.interfaces.ShareTypes.Platform2;

/**
 * Picks the share action of a channel. A channel with no action reports FAILED.
 */
public class ShareActionFactory {

    public static IShareBase create(Context context, IShareBase.ShareType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case WEIXIN_FRIEDN:
                return new WeixinShareAction(context, false);
            case WEIXIN_CIRCLE:
                return new WeixinShareAction(context, true);
            case QZONE:
                return new QZoneShareAction(context);
            case SINA_WEIBO:
                return new WeiboShareAction(context);
            case SMS:
                return new SmsShareAction(context);
            case COPY:
                return new ClipboardShareAction(context);
            default:
                return null;
        }
    }

    public static ShareTypes create(Context context, final Platform2 platform2) {
        final IShareBase action = create(context, shareType(platform2));
        return new ShareTypes() {
            @Override
            public void share(ShareBaseBean shareBaseBean, final ShareListener shareListener) {
                if (action == null) {
                    if (shareListener != null) {
                        shareListener.share(platform2, ShareListener.ShareStatus.FAILED);
                    }
                    return;
                }
                action.share(shareBaseBean, new OnShareListener() {
                    @Override
                    public void share(IShareBase.ShareType type, OnShareListener.ShareStatus status) {
                        if (shareListener != null) {
                            shareListener.share(platform2, ShareListener.ShareStatus.valueOf(status.name()));
                        }
                    }
                });
            }
        };
    }

    private static IShareBase.ShareType shareType(Platform2 platform2) {
        if (platform2 == null) {
            return null;
        }
        switch (platform2) {
            case WEIXIN_FRIEDN:
                return IShareBase.ShareType.WEIXIN_FRIEDN;
            case WEIXIN_CIRCLE:
                return IShareBase.ShareType.WEIXIN_CIRCLE;
            case QQ:
                return IShareBase.ShareType.QQ;
            case QZONE:
                return IShareBase.ShareType.QZONE;
            case SINA_WEIBO:
                return IShareBase.ShareType.SINA_WEIBO;
            case SMS:
                return IShareBase.ShareType.SMS;
            case COPY:
                return IShareBase.ShareType.COPY;
            case MORE_SHARE:
                return IShareBase.ShareType.MORE_SHARE;
            default:
                return null;
        }
    }
}

package com.sankuai.android.share.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import android.graphics.drawable.Drawable;

/**
 * Shares to a WeChat friend or to moments through the WeChat open SDK: an image share sends the
 * image, a bean with a link sends a web page card, anything else sends its text.
 */
public class WeixinShareAction extends BaseShareAction {

    private static final int THUMB_SIZE = 150;

    private final boolean circle;

    public WeixinShareAction(Context context, boolean circle) {
        super(context);
        this.circle = circle;
    }

    @Override
    public void share(final ShareBaseBean shareBaseBean, final OnShareListener listener) {
        if (shareBaseBean == null || context == null) {
            return;
        }
        if (shareBaseBean.isImageShare() && !TextUtils.isEmpty(shareBaseBean.getImgUrl())) {
            if (shareBaseBean.isLocalImage()) {
                send(imageMessage(BitmapFactory.decodeFile(shareBaseBean.getImgUrl())), listener);
                return;
            }
            Picasso.with(context).load(shareBaseBean.getImgUrl()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    send(imageMessage(bitmap), listener);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    send(null, listener);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
            return;
        }
        WXMediaMessage message;
        if (!TextUtils.isEmpty(shareBaseBean.getUrl())) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBaseBean.getUrl();
            message = new WXMediaMessage(webpage);
            message.title = shareBaseBean.getTitle(type());
        } else {
            WXTextObject text = new WXTextObject();
            text.text = shareBaseBean.getContent();
            message = new WXMediaMessage(text);
            message.title = shareBaseBean.getTitle(type());
        }
        message.description = shareBaseBean.getContent();
        send(message, listener);
    }

    private WXMediaMessage imageMessage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        return message;
    }

    private ShareType type() {
        return circle ? ShareType.WEIXIN_CIRCLE : ShareType.WEIXIN_FRIEDN;
    }

    /**
     * The result is known once WeChat has taken the request: COMPLETE when it did, FAILED when the
     * message could not be built or WeChat is not there.
     */
    private void send(WXMediaMessage message, OnShareListener listener) {
        boolean sent = false;
        if (message != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.share_weixin_app_id), false);
            api.registerApp(context.getString(R.string.share_weixin_app_id));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            sent = api.isWXAppInstalled() && api.sendReq(req);
        }
        if (!sent) {
            ShareTextCache.setTextFromResource(context, R.string.share_channel_weixin_failed);
        }
        if (listener != null) {
            listener.share(type(), sent ? OnShareListener.ShareStatus.COMPLETE : OnShareListener.ShareStatus.FAILED);
        }
    }
}

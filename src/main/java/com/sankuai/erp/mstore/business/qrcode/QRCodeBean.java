/*
 * Holds the settings for a scan request: texts, the top-right link, album and bottom-text
 * switches, and redirect behaviour. CaptureActivity's starters copy its fields into intent extras.
 * handlerId, needResult and action are not read by those starters. @Keep stops code shrinking from
 * renaming or removing the class, and Serializable lets it be stored in a Bundle or Intent. Apart
 * from toString, the class has only getters and setters.
 */
package com.sankuai.erp.mstore.business.qrcode;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class QRCodeBean implements Serializable {

    private String handlerId;
    private int needResult;
    private String title;
    private String topRightTitle;
    private String topRightDirectUrl;
    /**
     * Sent as the "capture_content" extra. When non-empty, it replaces the scan warning text in
     * the viewfinder.
     */
    private String tips; // 提示信息
    private boolean isShowAlbum; // 是否显示图库
    /**
     * The screen honours this only after a tap on the top-right title, when it closes itself.
     */
    private boolean closeAfterRedirect; // 跳转后关闭当前界面
    private String action;
    /**
     * Only the activity starter copies this and the two fields below; the fragment starter does
     * not.
     */
    private boolean showBottomText; // 是否在底部展示一段文案
    private String bottomText; // 底部文案
    private String bottomTextClickUrl; // 底部文案点击后的跳转地址

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public int getNeedResult() {
        return needResult;
    }

    public void setNeedResult(int needResult) {
        this.needResult = needResult;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopRightTitle() {
        return topRightTitle;
    }

    public void setTopRightTitle(String topRightTitle) {
        this.topRightTitle = topRightTitle;
    }

    public String getTopRightDirectUrl() {
        return topRightDirectUrl;
    }

    public void setTopRightDirectUrl(String topRightDirectUrl) {
        this.topRightDirectUrl = topRightDirectUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * The getter keeps the field name isShowAlbum, but the setter is named setShowAlbum.
     */
    public boolean isShowAlbum() {
        return isShowAlbum;
    }

    public void setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
    }

    public boolean isCloseAfterRedirect() {
        return closeAfterRedirect;
    }

    public void setCloseAfterRedirect(boolean closeAfterRedirect) {
        this.closeAfterRedirect = closeAfterRedirect;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isShowBottomText() {
        return showBottomText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getBottomTextClickUrl() {
        return bottomTextClickUrl;
    }

    public void setShowBottomText(boolean showBottomText) {
        this.showBottomText = showBottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setBottomTextClickUrl(String bottomTextClickUrl) {
        this.bottomTextClickUrl = bottomTextClickUrl;
    }

    @Override
    public String toString() {
        // Lists all twelve fields, putting string values in single quotes and showing nulls as
        // "null".
        return "QRCodeBean{" +
                "handlerId='" + handlerId + '\'' +
                ", needResult=" + needResult +
                ", title='" + title + '\'' +
                ", topRightTitle='" + topRightTitle + '\'' +
                ", topRightDirectUrl='" + topRightDirectUrl + '\'' +
                ", tips='" + tips + '\'' +
                ", isShowAlbum=" + isShowAlbum +
                ", closeAfterRedirect=" + closeAfterRedirect +
                ", action='" + action + '\'' +
                ", showBottomText=" + showBottomText +
                ", bottomText='" + bottomText + '\'' +
                ", bottomTextClickUrl='" + bottomTextClickUrl + '\'' +
                '}';
    }
}

package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.ShareTypes;

/**
 * The content of one share: title, text, link and image, plus the ids that go with it into reports.
 */
public class ShareBaseBean implements Parcelable {

    private String title;
    private String content;
    private String url;
    private String imgUrl;
    private boolean localImage;
    private boolean imageShare;
    private String passwordUrl;
    private String bg;
    private String bu;
    private String cid;
    private String appshare;
    private boolean shortUrl;
    private String miniProgramPath;
    private String miniProgramId;

    public ShareBaseBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    protected ShareBaseBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        localImage = in.readByte() != 0;
        imageShare = in.readByte() != 0;
        passwordUrl = in.readString();
        bg = in.readString();
        bu = in.readString();
        cid = in.readString();
        appshare = in.readString();
        shortUrl = in.readByte() != 0;
        miniProgramPath = in.readString();
        miniProgramId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeByte((byte) (localImage ? 1 : 0));
        dest.writeByte((byte) (imageShare ? 1 : 0));
        dest.writeString(passwordUrl);
        dest.writeString(bg);
        dest.writeString(bu);
        dest.writeString(cid);
        dest.writeString(appshare);
        dest.writeByte((byte) (shortUrl ? 1 : 0));
        dest.writeString(miniProgramPath);
        dest.writeString(miniProgramId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareBaseBean> CREATOR = new Creator<ShareBaseBean>() {
        @Override
        public ShareBaseBean createFromParcel(Parcel in) {
            return new ShareBaseBean(in);
        }

        @Override
        public ShareBaseBean[] newArray(int size) {
            return new ShareBaseBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getTitle(IShareBase.ShareType type) {
        return title;
    }

    public String getTitle(ShareTypes.Platform2 platform) {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isLocalImage() {
        return localImage;
    }

    public void setLocalImage(boolean localImage) {
        this.localImage = localImage;
    }

    public boolean isImageShare() {
        return imageShare;
    }

    public void setImageShare(boolean imageShare) {
        this.imageShare = imageShare;
    }

    public String getPasswordUrl() {
        return passwordUrl;
    }

    public String getBg() {
        return bg;
    }

    public String getBu() {
        return bu;
    }

    public String getCid() {
        return cid;
    }

    public String getAppshare() {
        return appshare;
    }

    public void setAppshare(String appshare) {
        this.appshare = appshare;
    }

    public boolean hasShortUrl() {
        return shortUrl;
    }

    /**
     * The short link replaces the long one.
     */
    public void setShortUrl(String shortUrl) {
        this.url = shortUrl;
        this.shortUrl = true;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    @Override
    public String toString() {
        return "ShareBaseBean{title='" + title + "', content='" + content + "', url='" + url + "', imgUrl='" + imgUrl
                + "', localImage=" + localImage + ", imageShare=" + imageShare + ", appshare='" + appshare
                + "', miniProgramPath='" + miniProgramPath + "', miniProgramId='" + miniProgramId + "'}";
    }
}

/*
 * Data holder for a card response: a status code, a message, and card content such as cover image,
 * titles, button text, user nickname and avatar, and a short link.
 */
package com.sankuai.android.share.password.bean;

import android.support.annotation.Keep;

@Keep
public class IndexCarpetData {
    public int code;
    public String msg;
    public Data data;

    @Keep
    public static class Data {
        public String image;//封面图
        public String title;//标题
        public String subTitle;//二级标题
        public String url;
        public String btn;//按钮文案
        public String nickName;//用户昵称
        public String userAvatar;//用户头像
        public String toast;//力推文案
        public String shortLink;//短链
        public int type;
    }
}

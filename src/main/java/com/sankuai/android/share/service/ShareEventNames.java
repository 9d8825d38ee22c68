/*
 * String constants that name share operations and their callbacks. Each follows the pattern
 * share_<service>_<name>. SmsShareService.smsEvent is built the same way from its NomApiService
 * service value and its NomApiInterface name. The first group names the service calls themselves.
 * The second group, ending in callBack or CallBack, names the matching callback events.
 */
package com.sankuai.android.share.service;

public class ShareEventNames {


    public static final String copyService = "share_copyService_copy";

    public static final String shortUrlService = "share_shortURLService_shortURL";

    public static final String processUrlService = "share_processURLService_processURL";

    public static final String redirectUrlService = "share_redirectURLService_redirectURL";

    public static final String qqShareService = "share_qqShareService_qq";

    public static final String weixinService = "share_weixinService_weixin";

    public static final String weiboService = "share_weiboService_weibo";

    public static final String systemService = "share_systemService_system";

    /**
     * From here on, the names end in callBack or CallBack and mark the callback side of each
     * service.
     */
    public static final String singleChannelCallBack = "share_singleChannelService_callBack";

    public static final String processUrlCallBack = "share_processURLService_processCallBack";

    public static final String shortUrlCallBack = "share_shortURLService_shortURLCallBack";

    public static final String redirectUrlCallBack = "share_redirectURLService_redirectCallBack";

    public static final String passwordCallBack = "share_passwordService_getPasswordCallBack";

    public static final String qqShareCallBack = "share_qqShareService_shareCallBack";

    public static final String weixinShareCallBack = "share_weixinService_shareCallBack";

    public static final String weiboShareCallBack = "share_weiboService_shareCallBack";

}

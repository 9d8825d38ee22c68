// Stand-in for the KNB/Titans bridge request model ShareRequest (com.dianping.titansmodel.apimodel):
// what a page asks to share; platforms holds channel codes (0 WeChat friend, 1 moments).
package com.dianping.titansmodel.apimodel;

public class ShareRequest {
    public String title;
    public String content;
    public String url;
    public String imgUrl;
    public int[] platforms;
}

// Stand-in for the KNB/Titans bridge result model UserInfoResult (com.dianping.titansmodel): the
// logged-in account as a page asks for it.
package com.dianping.titansmodel;

import com.dianping.titans.js.JsBridgeResult;

public class UserInfoResult extends JsBridgeResult {
    public String accountId;
    public String token;
    public String deviceUuid;
}

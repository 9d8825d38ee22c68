/*
 * Logs the name of each share status reported to it and ignores the share type; a null status logs
 * as "share status:null".
 */
package com.sankuai.erp.mstore.home.share

import com.sankuai.android.share.interfaces.IShareBase
import com.sankuai.android.share.interfaces.OnShareListener
import com.sankuai.ng.common.log.Log2

object FriendImageShareListener : OnShareListener {
    override fun share(type: IShareBase.ShareType?, status: OnShareListener.ShareStatus?) {
        Log2.debug("share status:" + status?.name)
    }

}

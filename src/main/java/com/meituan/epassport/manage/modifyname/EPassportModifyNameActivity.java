package com.meituan.epassport.manage.modifyname;

import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.manage.modifyaccount.EPassportModifyAccountActivity;

/**
 * Change-shop name screen: the change-login screen's account form with only the shop name field,
 * filled from the stored account, and finishes once the change is saved.
 */
public class EPassportModifyNameActivity extends EPassportModifyAccountActivity {

    @Override
    protected void markChange(NeedChangeModel needChange) {
        needChange.setNeedChangeName(true);
    }
}

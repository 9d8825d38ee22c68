/*
 * Startup task whose only work is initializing the DialogPriorityManager singleton with the
 * application, passed on as given even if null. It reports itself as an anchor through isAnchors.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.mstore.widget.dialog.manager.DialogPriorityManager

class CommonInit(id: String) : AuroraAsyncTask(id) {

    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        //DialogPriorityManager初始化
        DialogPriorityManager.INSTANCE.init(application)
    }

    override fun isAnchors(): Boolean {
        return true
    }
}

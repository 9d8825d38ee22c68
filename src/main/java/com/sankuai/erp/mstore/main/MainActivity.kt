/*
 * Runs the app's main screen, which shows three tab fragments (home, order, mine) under a bottom
 * navigation bar. Each incoming intent, both at creation and through onNewIntent, goes through
 * refreshFragment. It reads the "tab" extra to pick a tab, throws away and rebuilds all three
 * fragments, and shows the chosen one. If the intent has a "JUMP" extra, that route is opened
 * later, once the main message queue goes idle. activeFragment records which fragment is showing.
 * Activity results, permission results and back presses are sent to it only when it is a
 * TitansWebFragment.
 */
package com.sankuai.erp.mstore.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.support.design.widget.BottomNavigationView
import android.text.TextUtils
import android.view.MenuItem
import com.dianping.huaweipush.HuaweiPush
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.Constants
import com.sankuai.erp.mstore.base.utils.NetworkUtil
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.erp.mstore.business.base.fragment.BaseFragment
import com.sankuai.erp.mstore.business.base.fragment.BaseStateFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.business.knb.TitansWebFragment
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.business.update.UpdateChecker
import com.sankuai.erp.mstore.business.utils.SpUtils
import com.sankuai.erp.mstore.home.HomeFragment
import com.sankuai.erp.mstore.home.mine.MineFragment
import com.sankuai.erp.mstore.order.OrderFragment
import com.sankuai.erp.mstore.router.Router
import com.sankuai.mstore.widget.dialog.OnDialogClickListener
import com.sankuai.mstore.widget.dialog.TextDialog
import com.sankuai.erp.mstore.ActivityRoleChecker
import com.sankuai.ng.common.log.Log2
import kotlinx.android.synthetic.main.mstore_activity_main.nav_bottom

class MainActivity : BaseActivity() {
    /**
     * Each tab field stays null until createNewFragment runs, and every new intent replaces it
     * with a fresh instance.
     */
    private var homeFragment: HomeFragment? = null
    private var orderFragment: OrderFragment? = null
    private var mineFragment: MineFragment? = null
    /**
     * Compared by identity in switchFragment, so it must hold the same instance as one of the tab
     * fields.
     */
    private var activeFragment: BaseFragment<*>? = null

    private lateinit var navTab: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_main)

        // Must come before refreshFragment, because resetFragment reads the lateinit navTab and
        // would throw if it were still unset.
        bindNavigation()

        refreshFragment(intent)
        initHWPush()
        checkNotificationEnable()
        // 检查升级
        checkUpgrade()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log2.debug("MainActivity", "onNewIntent")

        refreshFragment(intent)
    }

    private fun refreshFragment(intent: Intent?) {
        // A null intent skips the jump and still resets the fragments, falling back to the home
        // tab.
        intent?.let {
            val jump = it.getStringExtra("JUMP")
            if (!TextUtils.isEmpty(jump)) {
                // The route is not opened now but when the queue has no pending messages, so it
                // runs after the tab reset below and the rest of this callback.
                Looper.myQueue().addIdleHandler(JumpIdleHandler(jump, this, intent))
            }
        }
        var tabIndex = getIndexByIntent(intent)
        resetFragment(tabIndex)
    }

    private fun getIndexByIntent(intent: Intent?): Int {
        // The extra is read as Any?, so a missing value or a non-String value falls to the else
        // branch. For example, "order" gives 1, while a null intent or an absent extra gives 0.
        val tab: Any? = intent?.extras?.get("tab")
        var index = TAB_INDEX_MAIN
        when (tab) {
            "main" -> {
                index = TAB_INDEX_MAIN
            }
            "order" -> {
                index = TAB_INDEX_ORDER
            }
            "mine" -> {
                index = TAB_INDEX_MINE
            }
            else -> index = TAB_INDEX_MAIN
        }
        return index
    }

    /**
     * Every call removes whatever tab fragments exist from this activity and builds new ones, so
     * no tab keeps state across a new intent.
     */
    private fun resetFragment(newIndex: Int) {
        homeFragment?.removeFrom(this)
        orderFragment?.removeFrom(this)
        mineFragment?.removeFrom(this)

        createNewFragment()
        // Clearing this means switchFragment does not call hideIn on the previously shown
        // fragment.
        activeFragment = null

        val newFragment = getFragmentByIndex(newIndex)
        switchFragment(newFragment)

        // This relies on the menu items being in the same order as the TAB_INDEX constants: item 1
        // is the order tab.
        navTab.menu.getItem(newIndex).isChecked = true
    }

    /**
     * Any index outside 0 to 2 falls back to the home fragment.
     */
    private fun getFragmentByIndex(index: Int): BaseStateFragment<out StateViewModel>? {
        when (index) {
            TAB_INDEX_MAIN -> return homeFragment
            TAB_INDEX_ORDER -> return orderFragment
            TAB_INDEX_MINE -> return mineFragment
            else -> return homeFragment
        }
    }

    private fun createNewFragment() {
        homeFragment = HomeFragment.newInstance()
        orderFragment = OrderFragment.newInstance()
        mineFragment = MineFragment.newInstance()
    }

    private class JumpIdleHandler(private val jump: String?, private val activity: MainActivity, private val intent: Intent) : MessageQueue.IdleHandler {

        /**
         * Returning false removes this handler after its single run, so each intent opens its jump
         * route at most once.
         */
        override fun queueIdle(): Boolean {
            Router.open(activity.getContext(), jump)
            return false
        }
    }

    private fun checkUpgrade() {
        UpdateChecker.INSTANCE.checkUpdate(this, false, false, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only when a TitansWebFragment is showing; any other active
        // fragment never receives them here.
        if (isWebViewFragment()) {
            activeFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        try {
            // A showing TitansWebFragment handles back itself; otherwise the default activity back
            // behaviour runs. An exception from either path is caught and dropped.
            if (activeFragment is TitansWebFragment) {
                (activeFragment as TitansWebFragment).handleBackPressed()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (isWebViewFragment()) {
            // The web fragment gets the request code with the arrays passed in here.
            activeFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun bindNavigation() {
        navTab = nav_bottom
        // A null tint list leaves the menu icons in their own drawable colours instead of tinting
        // them.
        navTab.itemIconTintList = null
        // Returning true marks the item as selected, and returning false leaves the current
        // selection unchanged. The home item always switches. The order and mine items first send
        // a tracking event chosen by login and visitor state. They switch only if
        // ActivityRoleChecker.checkNeedJump returns true; otherwise they fall through to return
        // false.
        navTab.setOnNavigationItemSelectedListener { item: MenuItem ->
            run {
                val itemId: Int = item.itemId
                when (itemId) {
                    R.id.menu_home -> {
                        if (!RuntimeEnv.getInstance().isVisitor) {
                            Tracker.trackModelClick("b_eco_8syc3c0p_mc", "c_eco_jrsiz0ex")
                        }
                        switchFragment(homeFragment)
                        return@run true
                    }
                    R.id.menu_order -> {
                        if (!RuntimeEnv.getInstance().isLogicLoginSuccess()) {
                            Tracker.trackModelClick("b_eco_bytezwhf_mc", "c_eco_jrsiz0ex")
                        } else if (RuntimeEnv.getInstance().isVisitor) {
                            Tracker.trackModelClick("b_eco_3at5at0m_mc", "c_eco_jrsiz0ex")
                        } else {
                            Tracker.trackModelClick("b_eco_az0a5q89_mc", "c_eco_jrsiz0ex")
                        }
                        if (ActivityRoleChecker.checkNeedJump(this@MainActivity)) {
                            switchFragment(orderFragment)
                            return@run true
                        }
                    }
                    R.id.menu_mine -> {
                        if (!RuntimeEnv.getInstance().isLogicLoginSuccess()) {
                            Tracker.trackModelClick("b_eco_lf1bftvn_mc", "c_eco_jrsiz0ex")
                        } else if (RuntimeEnv.getInstance().isVisitor) {
                            Tracker.trackModelClick("b_eco_75qthbee_mc", "c_eco_jrsiz0ex")
                        } else {
                            Tracker.trackModelClick("b_eco_q4h58pni_mc", "c_eco_jrsiz0ex")

                        }
                        if (ActivityRoleChecker.checkNeedJump(this@MainActivity)) {
                            switchFragment(mineFragment)
                            return@run true
                        }

                    }
                }
                // Reached for unknown item ids and for order or mine items that fail the role
                // check.
                return@run false
            }
        }
    }

    private fun switchFragment(baseFragment: BaseFragment<*>?) {
        // Re-selecting the current tab does nothing, and the fragment is neither hidden nor shown
        // again.
        if (baseFragment === activeFragment) {
            return
        }
        activeFragment?.hideIn(this)
        // With a null argument the old fragment is hidden and nothing is shown, and
        // activeFragment becomes null.
        baseFragment?.showIn(R.id.content, this)

        activeFragment = baseFragment
    }

    private fun isWebViewFragment(): Boolean {
        return activeFragment is TitansWebFragment
    }

    /**
     * Called once from onCreate; a new intent does not run it again.
     */
    private fun initHWPush() {
        HuaweiPush.init(this)
    }

    /**
     * The dialog appears only when notifications are disabled for the app. Confirming dismisses
     * the dialog before opening the system notification settings for this activity.
     */
    private fun checkNotificationEnable() {
        if (!NetworkUtil.isNotificationEnabled(this)) {
            TextDialog.builder()
                    .setMessage("当前应用通知权限已被关闭，无法收到订单、打印机状态等，建议打开。")
                    .setCancelText("暂不开启")
                    .setConfirmText("开启")
                    .setConfirmListener(object : OnDialogClickListener {
                        override fun onDialogClick(dialog: Dialog) {
                            dialog.dismiss()
                            NetworkUtil.openNotificationSettings(this@MainActivity)
                        }
                    })
                    .build(getContext())
                    .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag defaults to true and is written as false right after the view event is tracked.
        // The event is therefore sent on the first resume only, until the stored preference is
        // cleared.
        if (SpUtils.getBoolean(Constants.KEY_FIRST_LAUNCH, true)) {
            Tracker.trackModelView("b_eco_05rtn68o_mv", "c_eco_jrsiz0ex")
            SpUtils.putBoolean(Constants.KEY_FIRST_LAUNCH, false)
        }
    }


    /**
     * These values serve three purposes: positions in the bottom menu, the result of
     * getIndexByIntent, and keys for getFragmentByIndex.
     */
    companion object {
        const val TAB_INDEX_MAIN = 0
        const val TAB_INDEX_ORDER = 1
        const val TAB_INDEX_MINE = 2
    }
}

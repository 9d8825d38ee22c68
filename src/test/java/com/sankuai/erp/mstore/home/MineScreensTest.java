package com.sankuai.erp.mstore.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meituan.android.upgrade.UpgradeConfig;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.sankuai.erp.mstore.ResourceIds;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.business.knb.BizNativeWebActivity;
import com.sankuai.erp.mstore.business.knb.TitansWebFragment;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.customui.CustomFormEditText;
import com.sankuai.erp.mstore.home.mine.About;
import com.sankuai.erp.mstore.home.mine.MStoreModifyPasswordActivity;
import com.sankuai.erp.mstore.home.mine.ModifyAccount;
import com.sankuai.erp.mstore.home.mine.more.MoreActivity;
import com.sankuai.erp.mstore.home.mine.more.cancel_account.CancelAccountActivity;
import com.sankuai.erp.mstore.home.mine.shopinfo.ChooseOrSwitchShopActivity;
import com.sankuai.erp.mstore.home.mine.shopinfo.ShopInfoActivity;
import com.sankuai.erp.mstore.home.msg.MsgNotifyActivity;
import com.sankuai.erp.mstore.home.star.StarDialog;
import com.sankuai.erp.mstore.login.LoginOrSignUpActivity;
import com.sankuai.erp.mstore.poi.CreatePoiActivity;
import com.sankuai.meituan.android.knb.KNBWebManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubData;
import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.clickText;
import static com.sankuai.erp.mstore.ScreenHelper.find;
import static com.sankuai.erp.mstore.ScreenHelper.idle;
import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine screens, signed in to the stand-in: account settings (phone, change phone, password, logout), about and update,
 * shop info (create up to the limit, switch shop), messages over two pages, star rating, and account cancellation from More.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineScreensTest {

    /** One server for the class: the app's API clients keep the address they were first built with. */
    private static StubServer server;
    private StubData.Account account;

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server = StubServerRule.startOnce(server);
        StubServerRule.startAppOn(server);
        server.data.shopLimit = 10;
        account = server.data.accountByLogin("mt10001");
        signIn();
    }

    /** Password login through the account SDK on the login screen, then the screen's own account and shop query. */
    private void signIn() {
        // the app's runtime singleton outlives a test here: start signed out, as a new process does
        RuntimeEnv.getInstance().clearUserData();
        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class).setup().get();
        new com.meituan.epassport.base.login.LoginPresenter(login)
                .loginWithAccountAndCountryCode(account.login, account.password, false, 86);
        ShadowToast.reset();
        waitFor(() -> RuntimeEnv.ins().isLogicLoginSuccess() || !toastText().isEmpty());
        assertTrue(toastText(), RuntimeEnv.ins().isLogicLoginSuccess());
        assertEquals(account.phone, RuntimeEnv.PassportProvider.INSTANCE.getAccountPhone());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens login opened are not under test here
        }
    }

    @Test
    public void modifyAccountShowsMaskedPhoneAndLogoutClearsSession() {
        Activity screen = Robolectric.buildActivity(ModifyAccount.class).setup().get();
        String rows = texts(screen.getWindow().getDecorView());
        assertTrue(rows, rows.contains("手机号\n138****0000") && rows.contains("修改密码") && rows.contains("退出登录"));
        assertEquals(View.VISIBLE, screen.findViewById(com.sankuai.erp.mstore.R.id.leftImage).getVisibility());

        screen.findViewById(ResourceIds.ViewIds.setting_logout).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        waitFor(() -> !RuntimeEnv.ins().isLogicLoginSuccess() && shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("", EPassport.getAccessToken());
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutShowsVersionAndChecksUpdateTheServerOffers() {
        UpgradeManager.getInstance().init(RuntimeEnvironment.getApplication(), new UpgradeConfig(server.url()));
        Activity about = Robolectric.buildActivity(About.class).setup().get();
        String version = ((TextView) about.findViewById(ResourceIds.ViewIds.version)).getText().toString();
        assertTrue(version, version.startsWith("版本号V" + RuntimeEnv.getInstance().getVersionName()));

        about.findViewById(ResourceIds.ViewIds.check_update).performClick();
        waitFor(() -> latestDialogShows("当前已是最新版本"));
        server.data.publishVersion(99999, "新版本说明", false);
        Activity again = Robolectric.buildActivity(About.class).setup().get();
        again.findViewById(ResourceIds.ViewIds.check_update).performClick();
        waitFor(() -> latestDialogShows("新版本说明"));
        assertEquals(View.GONE, again.findViewById(ResourceIds.ViewIds.progress).getVisibility());
    }

    @Test
    public void shopInfoShowsShopAndCreatingStopsAtTheLimit() {
        signInAs(server.data.addAccount(null, "13700000001", "pass1234"));
        server.data.shopLimit = 2;
        Activity shop = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        waitFor(() -> texts(shop.getWindow().getDecorView()).contains("示例路1号"));
        assertTrue(texts(shop.getWindow().getDecorView()).contains("门店名称\n示例门店"));
        assertTrue(texts(shop.getWindow().getDecorView()).contains("门店地址\n"));
        // under the limit the new-shop form opens
        shop.findViewById(com.sankuai.erp.mstore.R.id.create_new_shop).performClick();
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertTrue(shadowOf(shop).getNextStartedActivity().getStringExtra("url").contains("/boss/signup/state-guidance/form"));

        createShop("二号店");
        waitFor(() -> "二号店".equals(RuntimeEnv.MerchantInfo.INSTANCE.getShopName()));
        assertEquals(2, account.shops.size());
        createShop("三号店");
        waitFor(() -> toastText().contains("一个帐号最多支持创建2家门店。"));
        assertEquals(2, account.shops.size());

        Activity full = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        waitFor(() -> full.findViewById(com.sankuai.erp.mstore.R.id.switch_shop).getVisibility() == View.VISIBLE);
        ShadowToast.reset();
        full.findViewById(com.sankuai.erp.mstore.R.id.create_new_shop).performClick();
        waitFor(() -> toastText().contains("一个帐号最多支持创建2家门店。"));
    }

    @Test
    public void switchShopMakesTheChosenShopCurrent() {
        signInAs(server.data.addAccount(null, "13700000002", "pass1234"));
        StubData.Shop other = server.data.addShop(account, "二号店", "示例路2号");
        Activity shop = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        View switchShop = shop.findViewById(com.sankuai.erp.mstore.R.id.switch_shop);
        waitFor(() -> switchShop.getVisibility() == View.VISIBLE);
        switchShop.performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();

        Activity choose = Robolectric.buildActivity(ChooseOrSwitchShopActivity.class, intent).setup().get();
        RecyclerView list = choose.findViewById(ResourceIds.ViewIds.shop_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertTrue(texts(list).contains("示例门店") && texts(list).contains("二号店"));
        list.getChildAt(1).performClick();
        assertEquals(other.poiId, RuntimeEnv.MerchantInfo.INSTANCE.getPoiId());
        assertEquals("二号店", RuntimeEnv.MerchantInfo.INSTANCE.getShopName());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", shadowOf(choose).getNextStartedActivity().getAction());
    }

    @Test
    public void switchShopScreenComesBackAfterRecreate() {
        Activity choose = Robolectric.buildActivity(ChooseOrSwitchShopActivity.class).setup().recreate().get();
        RecyclerView list = choose.findViewById(ResourceIds.ViewIds.shop_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(choose.getWindow().getDecorView()).contains("切换门店"));
    }

    @Test
    public void messagesLoadTwoPagesAndMarkOneRead() {
        signInAs(server.data.addAccount(null, "13700000003", "pass1234"));
        for (int i = 0; i < 12; i++) {
            server.data.addMessage(account, "消息" + i, 1, null);
        }
        Activity msgs = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
        RecyclerView list = msgs.findViewById(ResourceIds.ViewIds.msg_list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // scrolling stops at the bottom: the second page is appended
        list.smoothScrollToPosition(10);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 12;
        });
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        StubData.Message last = account.messages.get(11);
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        waitFor(() -> last.status == 2);
        assertEquals(1, account.messages.stream().filter(m -> m.status == 2).count());
        // a message without a link opens the message page
        String page = shadowOf(msgs).getNextStartedActivity().getStringExtra("url");
        assertTrue(page, page.startsWith(server.url() + "/boss/common/msgmanage?messageId=" + last.messageId));
    }

    @Test
    public void messagesShowAfterRetryOfAFailedLoad() {
        signInAs(server.data.addAccount(null, "13700000007", "pass1234"));
        server.data.addMessage(account, "重试消息", 1, null);
        AtomicBoolean failing = new AtomicBoolean(true);
        server.route("/api/v2/messages/get-list", r -> {
            if (failing.get()) {
                throw new StubServer.ApiError(500, "服务繁忙");
            }
            // as the stand-in answers: the session's messages, paged
            List<StubData.Message> all = server.data.sessions.get(r.cookie("loginToken")).account.messages;
            int size = Integer.parseInt(r.param("pageSize"));
            int from = Math.min(all.size(), (Integer.parseInt(r.param("pageNo")) - 1) * size);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
            data.put("total", all.size());
            return data;
        });
        Activity msgs = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
        View stateView = msgs.findViewById(ResourceIds.ViewIds.ng_base_state_view);
        waitFor(() -> stateView.getVisibility() == View.VISIBLE);

        failing.set(false);
        msgs.findViewById(ResourceIds.ViewIds.ng_state_notice_button).performClick();
        RecyclerView list = msgs.findViewById(ResourceIds.ViewIds.msg_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, msgs.findViewById(ResourceIds.ViewIds.swipe_refresh).getVisibility());
        assertEquals(View.GONE, stateView.getVisibility());
        assertTrue(texts(list).contains("重试消息"));
    }

    @Test
    public void starRatingSavesLowCommentAndHighOpensStore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarDialog.show(host);
        StarDialog dialog = (StarDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // two stars: comment box, then submit saves the comment
        rate(dialog, 2);
        assertEquals(View.VISIBLE, dialog.findViewById(com.sankuai.erp.mstore.R.id.rating_star_dialog_edit).getVisibility());
        ((TextView) dialog.findViewById(com.sankuai.erp.mstore.R.id.rating_star_dialog_edit)).setText("不好用");
        dialog.findViewById(com.sankuai.erp.mstore.R.id.mstore_star_dialog_submit).performClick();
        waitFor(() -> !account.comments.isEmpty());
        Map<String, Object> saved = account.comments.get(0);
        assertEquals(2, saved.get("star"));
        assertEquals("不好用", saved.get("comment"));

        StarDialog.show(host);
        StarDialog high = (StarDialog) ShadowDialog.getLatestDialog();
        rate(high, 5);
        assertEquals(View.GONE, high.findViewById(com.sankuai.erp.mstore.R.id.rating_star_dialog_edit).getVisibility());
        high.findViewById(com.sankuai.erp.mstore.R.id.mstore_star_dialog_ignore).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        waitFor(() -> account.comments.size() == 2);
        assertEquals(0, account.comments.get(1).get("star"));
    }

    @Test
    public void changePhoneFromAccountSettings() throws Exception {
        signInAs(server.data.addAccount(null, "13700000004", "pass1234"));
        Activity screen = Robolectric.buildActivity(ModifyAccount.class).setup().get();
        clickText(screen.getWindow().getDecorView(), "137****0004");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity bind = Robolectric.buildActivity(EPassportBindPhoneActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();
        // step 1: the code sent to the current phone
        View oldCode = bind.findViewById(com.meituan.epassport.manage.R.id.oldSmsCodeEt);
        find(oldCode, CountdownButton.class).performClick();
        waitFor(() -> server.data.smsCode("13700000004") != null);
        ((EPassportFormEditText) oldCode).setText(server.data.smsCode("13700000004"));
        bind.findViewById(com.meituan.epassport.manage.R.id.bindBut).performClick();
        waitFor(() -> server.data.smsCode("13700000004") == null);
        // step 2: the new phone and its code
        View newPhone = bind.findViewById(com.meituan.epassport.manage.R.id.phoneEt);
        View newCode = bind.findViewById(com.meituan.epassport.manage.R.id.smsCodeEt);
        ((EPassportFormEditText) newPhone).setText("13700000044");
        idle();
        find(newCode, CountdownButton.class).performClick();
        waitFor(() -> server.data.smsCode("13700000044") != null);
        ((EPassportFormEditText) newCode).setText(server.data.smsCode("13700000044"));
        Thread.sleep(1000); // the button takes one tap a second
        bind.findViewById(com.meituan.epassport.manage.R.id.bindBut).performClick();
        waitFor(() -> "13700000044".equals(account.phone));
        waitFor(bind::isFinishing);
    }

    @Test
    public void modifyPasswordFromAccountSettings() {
        signInAs(server.data.addAccount(null, "13700000005", "pass1234"));
        Activity screen = Robolectric.buildActivity(ModifyAccount.class).setup().get();
        screen.findViewById(ResourceIds.ViewIds.setting_pwd).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MStoreModifyPasswordActivity.class.getName(), intent.getComponent().getClassName());
        Activity modify = Robolectric.buildActivity(MStoreModifyPasswordActivity.class, intent).setup().get();
        ((TextView) modify.findViewById(com.sankuai.erp.mstore.R.id.ng_phone_number)).setText(account.phone);
        modify.findViewById(com.sankuai.erp.mstore.R.id.send_code_button).performClick();
        waitFor(() -> server.data.smsCode(account.phone) != null);
        ((TextView) modify.findViewById(com.sankuai.erp.mstore.R.id.sms_code_input)).setText(server.data.smsCode(account.phone));
        modify.findViewById(com.sankuai.erp.mstore.R.id.ng_next_btn).performClick();
        waitFor(() -> modify.findViewById(com.sankuai.erp.mstore.R.id.ng_password) != null);
        ((TextView) modify.findViewById(com.sankuai.erp.mstore.R.id.ng_password)).setText("newpass99");
        modify.findViewById(com.sankuai.erp.mstore.R.id.ng_confirm).performClick();
        waitFor(() -> "newpass99".equals(account.password));
        // the old session is gone: the server asks for a new login
        assertTrue(server.data.sessions.values().stream().noneMatch(s -> s.account == account));
    }

    @Test
    public void cancelAccountFromMoreThenLoginFails() throws Exception {
        signInAs(server.data.addAccount(null, "13700000006", "pass1234"));
        Activity settings = Robolectric.buildActivity(ModifyAccount.class).setup().get();
        settings.findViewById(ResourceIds.ViewIds.setting_more).performClick();
        Activity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        more.findViewById(ResourceIds.ViewIds.cancel_account).performClick();
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent page = shadowOf(more).getNextStartedActivity();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/boss/protocol/cancelAccount"));

        // the cancellation page publishes its event through the web container's bridge
        waitFor(() -> KNBWebManager.getJSBPerformer() != null);
        BizNativeWebActivity web = Robolectric.buildActivity(BizNativeWebActivity.class, page).setup().get();
        idle();
        Object bridge = shadowOf(webView(web)).getJavascriptInterface("KNBBridgeNative");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "publish", "{\"action\":\"erpmstore:publish:toverify\"}", "cb1");
        idle();
        Intent verify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sankuai.erp.mstore.home.mine.more.cancel_account.CancelAccountActivity", verify.getAction());

        Activity cancel = Robolectric.buildActivity(CancelAccountActivity.class, verify).setup().get();
        cancel.findViewById(com.sankuai.erp.mstore.R.id.cancel_account_sure).performClick();
        idle();
        View smsInput = cancel.findViewById(com.sankuai.erp.mstore.R.id.ep_input_smscode);
        find(smsInput, com.sankuai.erp.mstore.customui.CountdownButton.class).performClick();
        waitFor(() -> server.data.smsCode(account.phone) != null);
        ((CustomFormEditText) smsInput).getEditText().setText(server.data.smsCode(account.phone));
        cancel.findViewById(com.sankuai.erp.mstore.R.id.verify).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认注销"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认注销");
        waitFor(() -> !server.data.accounts.contains(account) && shadowOf(cancel).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(cancel).getNextStartedActivity();
        assertFalse(RuntimeEnv.ins().isLogicLoginSuccess());

        // the login screen it returns to refuses the cancelled account
        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class, toLogin).setup().get();
        login.findViewById(com.sankuai.erp.mstore.R.id.switch_login_type).performClick();
        idle();
        ((CustomFormEditText) login.findViewById(com.sankuai.erp.mstore.R.id.ep_input_account)).getEditText().setText(account.login);
        ((CustomFormEditText) login.findViewById(com.sankuai.erp.mstore.R.id.ep_input_pwd)).getEditText().setText(account.password);
        ((CheckBox) login.findViewById(com.sankuai.erp.mstore.R.id.checkBox)).setChecked(true);
        ShadowToast.reset();
        login.findViewById(com.sankuai.erp.mstore.R.id.startUse).performClick();
        waitFor(() -> toastText().contains("账号或密码错误"));
        assertFalse(RuntimeEnv.ins().isLogicLoginSuccess());
    }

    private static void rate(StarDialog dialog, int stars) {
        com.sankuai.mstore.widget.ratingbar.BaseRatingBar bar = dialog.findViewById(com.sankuai.erp.mstore.R.id.baseratingbar_main);
        bar.setRating(stars);
        idle();
    }

    /** A fresh account of the stand-in with one shop, signed in (tests that change an account's state use their own). */
    private void signInAs(StubData.Account fresh) {
        server.data.addShop(fresh, "示例门店", "示例路1号");
        account = fresh;
        signIn();
    }

    /** Creates a shop on the app's create-shop screen. */
    private static void createShop(String name) {
        Activity create = Robolectric.buildActivity(CreatePoiActivity.class).setup().get();
        ((TextView) create.findViewById(com.sankuai.erp.mstore.R.id.input_poi_name)).setText(name);
        ((TextView) create.findViewById(com.sankuai.erp.mstore.R.id.input_poi_address)).setText(name + "路");
        ShadowToast.reset();
        create.findViewById(com.sankuai.erp.mstore.R.id.create_poi).performClick();
    }

    private static boolean latestDialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        CharSequence text = ShadowToast.getTextOfLatestToast();
        View view = ShadowToast.getLatestToast().getView();
        return (text == null ? "" : text) + (view == null ? "" : texts(view));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static WebView webView(BizNativeWebActivity web) {
        for (Fragment f : web.getSupportFragmentManager().getFragments()) {
            if (f instanceof TitansWebFragment) {
                return ((TitansWebFragment) f).getWebHandler().getWebView();
            }
        }
        throw new AssertionError("no web fragment");
    }
}

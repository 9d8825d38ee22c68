package com.sankuai.erp.mstore.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.upgrade.UpgradeConfig;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.network.NetworkConfig;
import com.sankuai.erp.mstore.ResourceIds;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.config.EnvConfig;
import com.sankuai.erp.mstore.home.mine.About;
import com.sankuai.erp.mstore.home.mine.ModifyAccount;
import com.sankuai.erp.mstore.home.mine.shopinfo.ShopInfoActivity;
import com.sankuai.erp.mstore.home.msg.MsgNotifyActivity;
import com.sankuai.erp.mstore.home.star.StarDialog;
import com.sankuai.erp.mstore.login.LoginOrSignUpActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubData;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine screens, signed in as the stand-in's account: account, about and update, shop info, messages, star rating. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineScreensTest {

    /** One server for the class: the app's API clients keep the address they were first built with. */
    private static StubServer server;
    private StubData.Account account;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        EnvConfig.setBossUrl(server.url());
        EnvConfig.setMstoreUrl(server.url());
        RuntimeEnvironment.getApplication();
        NetworkConfig.INSTANCE.setCustomUrl(server.url());
        account = server.data.accountByLogin("mt10001");
        signIn();
    }

    /** Password login through the account SDK on the login screen, then the screen's own account and shop query. */
    private void signIn() {
        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class).setup().get();
        new com.meituan.epassport.base.login.LoginPresenter(login)
                .loginWithAccountAndCountryCode(account.login, account.password, false, 86);
        waitFor(() -> RuntimeEnv.ins().isLogicLoginSuccess() || ShadowToast.getTextOfLatestToast() != null);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), RuntimeEnv.ins().isLogicLoginSuccess());
        assertEquals(account.phone, RuntimeEnv.PassportProvider.INSTANCE.getAccountPhone());
    }

    @Test
    public void modifyAccountShowsMaskedPhoneAndLogoutClearsSession() {
        Activity screen = Robolectric.buildActivity(ModifyAccount.class).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("138****0000"));

        screen.findViewById(ResourceIds.ViewIds.setting_logout).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        waitFor(() -> !RuntimeEnv.ins().isLogicLoginSuccess() && shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("", EPassport.getAccessToken());
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutShowsVersionAndChecksUpdateTheServerOffers() {
        server.data.publishVersion(99999, "新版本说明", false);
        UpgradeManager.getInstance().init(RuntimeEnvironment.getApplication(), new UpgradeConfig(server.url()));
        Activity about = Robolectric.buildActivity(About.class).setup().get();
        String version = ((TextView) about.findViewById(ResourceIds.ViewIds.version)).getText().toString();
        assertTrue(version, version.startsWith("版本号V" + RuntimeEnv.getInstance().getVersionName()));

        about.findViewById(ResourceIds.ViewIds.check_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新版本说明"));
        assertEquals(View.GONE, about.findViewById(ResourceIds.ViewIds.progress).getVisibility());
    }

    @Test
    public void shopInfoShowsShopAndCreatingChecksTheLimit() {
        Activity shop = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        waitFor(() -> texts(shop.getWindow().getDecorView()).contains("示例路1号"));
        assertTrue(texts(shop.getWindow().getDecorView()).contains("示例门店"));

        server.data.shopLimit = 1;
        shop.findViewById(com.sankuai.erp.mstore.R.id.create_new_shop).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("一个帐号最多支持创建1家门店。"));
    }

    @Test
    public void messagesListFirstPageAndMarkRead() {
        for (int i = 0; i < 12; i++) {
            server.data.addMessage(account, "消息" + i, 1, null);
        }
        Activity msgs = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
        RecyclerView list = msgs.findViewById(ResourceIds.ViewIds.msg_list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StubData.Message first = account.messages.get(0);
        list.getChildAt(0).performClick();
        waitFor(() -> first.status == 2);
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

    private static void rate(StarDialog dialog, int stars) {
        com.sankuai.mstore.widget.ratingbar.BaseRatingBar bar = dialog.findViewById(com.sankuai.erp.mstore.R.id.baseratingbar_main);
        bar.setRating(stars);
        idle();
    }

    private interface Condition {
        boolean met();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Condition condition) {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", condition.met());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void clickText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }
}

package com.sankuai.erp.mstore.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meituan.android.upgrade.UpgradeConfig;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.epassport.base.network.NetworkConfig;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.ScreenHelper;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.business.knb.BizNativeWebActivity;
import com.sankuai.erp.mstore.business.knb.BizRouter;
import com.sankuai.erp.mstore.business.runtime.JumpCenter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.home.HomeFragment;
import com.sankuai.erp.mstore.home.adapter.pager.PagerIndicator;
import com.sankuai.erp.mstore.home.dialog.AdPopupDialog;
import com.sankuai.erp.mstore.home.mine.MineFragment;
import com.sankuai.erp.mstore.home.mine.shopinfo.ChooseOrSwitchShopActivity;
import com.sankuai.erp.mstore.home.msg.MsgNotifyActivity;
import com.sankuai.erp.mstore.home.viewpager.FlipperViewpager;
import com.sankuai.erp.mstore.login.LoginOrSignUpActivity;
import com.sankuai.erp.mstore.order.OrderFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubData;
import stubserver.StubServer;

import static com.sankuai.erp.mstore.ScreenHelper.clickText;
import static com.sankuai.erp.mstore.ScreenHelper.find;
import static com.sankuai.erp.mstore.ScreenHelper.findTextWithLinks;
import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen from its action: the login gate of its tabs; logged in, home with the shop's data, features and
 * banners, the mine tab, the tab extra opening the order page; a home server error shows the state view and its
 * retry loads; the ad pop-up and its acks, the agreement dialog, the update check, the notification dialog, JUMP.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {

    private static final String LOGIN_ACTION = "com.sankuai.erp.mstore.login.LoginOrSignUpActivity";

    /** One server for the class: the app keeps the services it built for the first address in static caches. */
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServerRule.startOnce(server);
        NetworkConfig.INSTANCE.setCustomUrl(server.url());
    }

    @AfterClass
    public static void tearDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void loggedOutOrderTabGoesToLogin() {
        MainActivity main = startMain().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_bottom);
        assertEquals(3, nav.getMenu().size());
        assertTrue(shownFragment(main) instanceof HomeFragment);

        nav.setSelectedItemId(R.id.menu_order);
        assertEquals(LOGIN_ACTION, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(R.id.menu_home, nav.getSelectedItemId());
        assertTrue(shownFragment(main) instanceof HomeFragment);
    }

    @Test
    public void loggedInHomeShowsShopTradeAndUnreadAndTabsSwitch() {
        StubData.Shop shop = server.data.accounts.get(0).shops.get(0);
        shop.receivedCents = 12345;
        shop.orders = 3;
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("title", "新客有礼");
        banner.put("content", "到店立减");
        banner.put("jumpUrl", "erpmstore://erp.example/webview?url=" + server.url() + "/boss/activity");
        server.data.banners.add(banner);
        logIn();

        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        View home = shownFragment(main).getView();
        waitFor(() -> "示例门店".contentEquals(((TextView) home.findViewById(R.id.poiTitle)).getText()));
        waitFor(() -> home.findViewById(R.id.reportDailyIncomeMoney) != null);
        assertEquals("123.45", ((TextView) home.findViewById(R.id.reportDailyIncomeMoney)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.reportDailyOrderCount)).getText().toString());
        waitFor(() -> texts(home).contains("营业设置") && texts(home).contains("新客有礼") && texts(home).contains("到店立减"));
        assertTrue(texts(home).contains("扫一扫"));
        waitFor(() -> home.findViewById(R.id.msgUnreadCount).getVisibility() == View.VISIBLE);
        // past the slides' flip interval the main thread settles, though the shop has no slides
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals("1", ((TextView) home.findViewById(R.id.msgUnreadCount)).getText().toString());
        home.findViewById(R.id.messageIcon).performClick();
        assertEquals(MsgNotifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        BottomNavigationView nav = main.findViewById(R.id.nav_bottom);
        // the selected tab's label in the app's colour on the white bar
        assertEquals(main.getResources().getColor(R.color.BrandColor),
                nav.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        nav.setSelectedItemId(R.id.menu_mine);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(main) instanceof MineFragment);

        controller.newIntent(new Intent(main.getIntent()).putExtra("tab", "order"));
        Fragment order = shownFragment(main);
        assertTrue(order instanceof OrderFragment);
        String loaded = shadowOf(find(order.getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(BizRouter.buildUrl("/boss/order")));
        assertEquals(R.id.menu_order, nav.getSelectedItemId());
    }

    @Test
    public void homeBannerWithoutBgColorShows() {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("title", "会员日");
        banner.put("content", "全场八折");
        banner.put("attrs", "{}");
        server.data.banners.add(banner);
        try {
            // the visitor's home: it lists the same banners and asks for no pop-up
            View home = shownFragment(startMain().get()).getView();
            waitFor(() -> texts(home).contains("会员日") && texts(home).contains("全场八折"));
        } finally {
            server.data.banners.remove(banner);
        }
    }

    @Test
    public void homeServerErrorShowsStateViewAndRetryLoads() {
        AtomicBoolean failing = new AtomicBoolean(true);
        server.route("/api/v1/home/banner", r -> {
            if (failing.get()) {
                throw new StubServer.ApiError(500, "服务繁忙");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("slides", server.data.slides);
            data.put("banners", server.data.banners);
            return data;
        });
        logIn();

        View home = shownFragment(startMain().get()).getView();
        View stateView = home.findViewById(R.id.ng_base_state_view);
        TextView notice = home.findViewById(R.id.ng_state_notice_text);
        // the state view is already up, empty, while the home loads; the failed banner call gives it its message
        waitFor(() -> stateView.getVisibility() == View.VISIBLE && "服务繁忙".contentEquals(notice.getText()));

        failing.set(false);
        home.findViewById(R.id.ng_state_notice_button).performClick();
        waitFor(() -> stateView.getVisibility() == View.GONE);
        waitFor(() -> "示例门店".contentEquals(((TextView) home.findViewById(R.id.poiTitle)).getText()));
    }

    @Test
    public void adPopupShowsOnceAndItsAckReachesServer() {
        StubData.Account account = server.data.accountByLogin("mt10001");
        StubData.Ad first = server.data.addAd(server.url() + "/ad/1.png", server.url() + "/boss/ad1", 1);
        logIn();
        // the shop's audit state as an earlier start stored it, so this start asks for the pop-up at once
        RuntimeEnv.MerchantInfo.INSTANCE.setAuditState(account.shops.get(0).auditStatus);
        startMain();
        waitFor(() -> shownDialog(AdPopupDialog.class, null) != null);
        shownDialog(AdPopupDialog.class, null).findViewById(R.id.pop_up_exit).performClick();
        waitFor(() -> Integer.valueOf(2).equals(account.adAcks.get(first.adId)));
        assertNull(shownDialog(AdPopupDialog.class, null));

        // the next start pops the next ad, not the answered one; a tap on its image opens its page and acks it
        StubData.Ad second = server.data.addAd(server.url() + "/ad/2.png", server.url() + "/boss/ad2", 1);
        MainActivity main = startMain().get();
        waitFor(() -> shownDialog(AdPopupDialog.class, null) != null);
        shownDialog(AdPopupDialog.class, null).findViewById(R.id.pop_up_image).performClick();
        waitFor(() -> Integer.valueOf(1).equals(account.adAcks.get(second.adId)));
        assertEquals(Integer.valueOf(2), account.adAcks.get(first.adId));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(BizNativeWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.url() + "/boss/ad2"));
    }

    @Test
    public void backOnAdPopupClosesItAndMainStays() {
        StubData.Ad ad = server.data.addAd(server.url() + "/ad/3.png", server.url() + "/boss/ad3", 1);
        try {
            logIn();
            // the pop-up is asked for once the shop's audit state is stored (before, as a visitor, for none): the next start asks
            View home = shownFragment(startMain().get()).getView();
            waitFor(() -> home.findViewById(R.id.reportDailyIncomeMoney) != null);
            MainActivity main = startMain().get();
            waitFor(() -> shownDialog(AdPopupDialog.class, null) != null);
            Dialog popup = shownDialog(AdPopupDialog.class, null);
            popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // the work due now only: an app exit would halt the process 500 ms later
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(popup.isShowing());
            assertFalse(main.isFinishing());
        } finally {
            server.data.ads.remove(ad);
        }
    }

    @Test
    public void refreshedSlideOpensItsNewPage() {
        server.data.slides.add(slide("/boss/slide1"));
        server.data.slides.add(slide("/boss/slide2"));
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("title", "限时特惠");
        try {
            logIn();
            MainActivity main = startMain().get();
            HomeFragment home = (HomeFragment) shownFragment(main);
            waitFor(() -> shownSlide(home.getView()) != null);

            // the console swaps the slides; a pull on the home loads them, with a new banner to tell it arrived
            server.data.slides.clear();
            server.data.slides.add(slide("/boss/slide3"));
            server.data.slides.add(slide("/boss/slide4"));
            server.data.banners.add(banner);
            home.onRefresh();
            waitFor(() -> texts(home.getView()).contains("限时特惠") && shownSlide(home.getView()) != null);
            shownSlide(home.getView()).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(BizNativeWebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(server.url() + "/boss/slide3"));
        } finally {
            server.data.slides.clear();
            server.data.banners.remove(banner);
        }
    }

    @Test
    public void featurePagerDotsFollowThePageCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagerIndicator dots = new PagerIndicator(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(dots);
        // the count the features' pager reports on its first layout, then after the features changed
        dots.init(3);
        shadowOf(Looper.getMainLooper()).idle();
        dots.init(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dots.getChildCount());
        dots.init(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dots.getChildCount());
    }

    @Test
    public void agreementDialogSignsNewAgreement() {
        logIn();
        StubData.Account account = server.data.accountByLogin("mt10001");
        StubData.Agreement agreement = server.data.addAgreement(3, 3, "《新增协议》");
        MainActivity main = startMain().get();
        waitFor(() -> shownDialog(Dialog.class, "《新增协议》") != null);
        Dialog dialog = shownDialog(Dialog.class, "《新增协议》");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("协议更新"));
        // the agreement's title opens its page
        TextView message = findTextWithLinks(dialog.getWindow().getDecorView());
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        String page = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertTrue(page, page.startsWith(server.url() + "/boss/protocol/commonProtocol?agreementId=" + agreement.id));
        clickText(dialog.getWindow().getDecorView(), "同意");
        waitFor(() -> account.signed.contains(agreement.id) && !dialog.isShowing());
    }

    @Test
    public void startChecksUpdateAndAsksForNotifications() {
        server.data.publishVersion(99999, "新版本说明", false);
        Application app = RuntimeEnvironment.getApplication();
        // the update SDK pointed at the server, as the start-up task UpdateInit does once privacy is agreed
        UpgradeManager.getInstance().init(app, new UpgradeConfig(server.url()));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        try {
            MainActivity main = startMain().get();
            waitFor(() -> shownDialog(Dialog.class, "新版本说明") != null);
            Dialog notify = shownDialog(Dialog.class, "当前应用通知权限已被关闭");
            assertNotNull(notify);
            clickText(notify.getWindow().getDecorView(), "开启");
            assertFalse(notify.isShowing());
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        } finally {
            server.data.version = null;
        }
    }

    @Test
    public void jumpExtraOpensItsRoute() {
        MainActivity main = startMain("erpmstore://erp.example/switchShopPage?type=1").get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseOrSwitchShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
    }

    /** Logs in on the app's own login screen with the seeded account's password, up to its start of the main screen. */
    private void logIn() {
        LoginOrSignUpActivity login = ScreenHelper.logIn();
        assertEquals("com.sankuai.erp.mstore.main.MainActivity", shadowOf(login).getNextStartedActivity().getAction());
    }

    /** Starts the main screen from the intent JumpCenter.toMain sends. */
    private static ActivityController<MainActivity> startMain() {
        return startMain(null);
    }

    /** The same, with a JUMP extra (a router address) when one is given. */
    private static ActivityController<MainActivity> startMain(String jump) {
        Application app = RuntimeEnvironment.getApplication();
        JumpCenter.toMain(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (jump != null) {
            intent.putExtra("JUMP", jump);
        }
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Fragment shownFragment(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.content && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** A home slide opening the web page at the given path of the server. */
    private static Map<String, Object> slide(String path) {
        Map<String, Object> slide = new LinkedHashMap<>();
        slide.put("icon", server.url() + path + ".png");
        slide.put("jumpUrl", "erpmstore://erp.example/webview?url=" + server.url() + path);
        return slide;
    }

    /** The page of the home's slide pager in view, once laid out. */
    private static View shownSlide(View home) {
        FlipperViewpager slides = home.findViewById(R.id.slideViewpager);
        ViewPager pager = slides == null ? null : slides.getBannerViewPager();
        for (int i = 0; pager != null && i < pager.getChildCount() && pager.getWidth() > 0; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A showing dialog of the given class, holding the given text if one is given. */
    private static Dialog shownDialog(Class<? extends Dialog> type, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()
                    && (text == null || texts(dialog.getWindow().getDecorView()).contains(text))) {
                return dialog;
            }
        }
        return null;
    }
}

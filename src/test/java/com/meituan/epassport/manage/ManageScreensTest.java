package com.meituan.epassport.manage;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.manage.addaccount.EPassportAddAccountActivity;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;
import com.meituan.epassport.manage.modifyaccount.EPassportModifyAccountActivity;
import com.meituan.epassport.manage.modifyname.EPassportModifyNameActivity;
import com.meituan.epassport.manage.modifypassword.EPassportModifyPasswordActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubData;
import stubserver.StubServer;

import static com.meituan.epassport.EPassportLoginTest.open;
import static com.meituan.epassport.EPassportLoginTest.start;
import static com.meituan.epassport.EPassportLoginTest.submitCode;
import static com.meituan.epassport.EPassportLoginTest.type;
import static com.meituan.epassport.EPassportLoginTest.waitForToast;
import static com.sankuai.erp.mstore.ScreenHelper.idle;
import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account SDK's management screens, opened from ManageNavigator against the sign-in stand-in: first phone
 * binding, find password by account and by phone, add account, and the password, name and login changes of the
 * signed-in account; each refuses an empty field, a wrong code or a wrong password with the SDK's message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ManageScreensTest {

    private static StubServer server;
    private StubData.Account account;

    @Before
    public void setUp() throws Exception {
        server = start(server);
        account = server.data.addAccount(null, "137" + String.format("%08d", server.data.accounts.size()), "pass1234");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in on the SDK's login screen with the account's password. */
    private void signIn() {
        EPassportLoginActivity login = open(EPassportLoginActivity.class, EPassport::startLoginActivity);
        type(login, com.meituan.epassport.base.R.id.pfet_input_account, account.login);
        type(login, com.meituan.epassport.base.R.id.pfet_input_password, account.password);
        login.findViewById(com.meituan.epassport.base.R.id.account_login_btn).performClick();
        waitFor(() -> server.data.sessions.containsKey(EPassport.getAccessToken()));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The form the screen shows as a dialog fragment. */
    private static Dialog form(FragmentActivity screen) {
        return ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(0)).getDialog();
    }

    @Test
    public void firstBindFromTheBindingCheck() throws Exception {
        account.phone = null;
        signIn();
        EPassportBindPhoneActivity bind = open(EPassportBindPhoneActivity.class, ManageNavigator::checkAccountBindingPhone);
        assertTrue(texts(bind.getWindow().getDecorView()).contains("绑定手机号"));
        submitCode(server, bind, R.id.phoneEt, R.id.smsCodeEt, R.id.bindBut, "13700000030");
        waitFor(bind::isFinishing);
        assertEquals("13700000030", account.phone);
    }

    @Test
    public void findPasswordByAccountResetsItWithTheCodeSentToItsPhone() {
        EPassportFindPasswordActivity find = open(EPassportFindPasswordActivity.class, ManageNavigator::startForgotPassword);
        assertTrue(texts(find.getWindow().getDecorView()).contains("输入账号"));
        assertTrue(find.findViewById(R.id.commit_btn).getHeight() > 0);
        find.findViewById(R.id.commit_btn).performClick();
        waitForToast("请输入商家账号");
        type(find, R.id.account_ict, account.login);
        find.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> server.data.smsCode(account.phone) != null);
        waitFor(() -> texts(find.getWindow().getDecorView()).contains("137****"));
        // a phone out of use leads to the customer-manager appeal for this account
        find.findViewById(R.id.btn_phone_inactive).performClick();
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent appeal = shadowOf(find).getNextStartedActivity();
        assertEquals(CustomerManagerActivity.class.getName(), appeal.getComponent().getClassName());

        type(find, R.id.sms_code_ict, "000000");
        find.findViewById(R.id.commit_btn).performClick();
        waitForToast("验证码错误或已过期");
        type(find, R.id.sms_code_ict, server.data.smsCode(account.phone));
        find.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> find.findViewById(R.id.new_password_ict) != null);
        type(find, R.id.new_password_ict, "new-pass-1");
        find.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("修改成功"));
        assertEquals("new-pass-1", account.password);
    }

    /** An account the lookup gives no customer type still opens its appeal as that account. */
    @Test
    public void phoneInactiveAppealKeepsAnAccountWithoutCustomerType() {
        account.customerType = null;
        EPassportFindPasswordActivity find = open(EPassportFindPasswordActivity.class, ManageNavigator::startForgotPassword);
        type(find, R.id.account_ict, account.login);
        find.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> texts(find.getWindow().getDecorView()).contains("137****"));
        find.findViewById(R.id.btn_phone_inactive).performClick();
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        CustomerManagerActivity appeal = Robolectric.buildActivity(CustomerManagerActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        assertTrue(texts(appeal.getWindow().getDecorView()).contains(account.login));
    }

    @Test
    public void findPasswordByPhoneTakesTheTicketAgainAfterATooShortPassword() {
        EPassportFindPasswordActivity find = open(EPassportFindPasswordActivity.class,
                host -> ManageNavigator.startFindPasswordForResult(host, 2));
        type(find, R.id.phone_number_ict, account.phone);
        find.findViewById(R.id.send_verify_code_btn).performClick();
        waitFor(() -> server.data.smsCode(account.phone) != null);
        type(find, R.id.sms_code_ict, server.data.smsCode(account.phone));
        find.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> find.findViewById(R.id.info_rv) != null);
        RecyclerView list = find.findViewById(R.id.info_rv);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains(account.login));
        list.getChildAt(0).performClick();
        idle();

        type(find, R.id.new_password_ict, "123");
        find.findViewById(R.id.commit_btn).performClick();
        waitForToast("密码至少6位");
        type(find, R.id.new_password_ict, "new-pass-2");
        find.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "new-pass-2".equals(account.password));
    }

    @Test
    public void addAccountLogsInTheSecondAccount() {
        signIn();
        StubData.Account second = server.data.addAccount(null, null, "second-1");
        EPassportAddAccountActivity add = open(EPassportAddAccountActivity.class, ManageNavigator::startAddAccount);
        assertTrue(texts(add.getWindow().getDecorView()).contains("添加账号"));
        type(add, R.id.pfet_input_account, second.login);
        type(add, R.id.pfet_input_password, "wrong-1");
        add.findViewById(R.id.account_login_btn).performClick();
        waitForToast("账号或密码错误");
        type(add, R.id.pfet_input_password, "second-1");
        add.findViewById(R.id.account_login_btn).performClick();
        waitForToast("账号添加成功");
        assertTrue(add.isFinishing());
    }

    @Test
    public void modifyPasswordChecksTheOldOne() {
        signIn();
        EPassportModifyPasswordActivity modify = open(EPassportModifyPasswordActivity.class, ManageNavigator::openModifyPassword);
        Dialog form = form(modify);
        assertTrue(texts(form.getWindow().getDecorView()).contains("完成"));
        ((EditText) form.findViewById(R.id.origin_pwd)).setText("wrong-1");
        ((EditText) form.findViewById(R.id.new_pwd)).setText("changed-1");
        form.findViewById(R.id.complete_button).performClick();
        waitForToast("原密码错误");
        ((EditText) form.findViewById(R.id.origin_pwd)).setText("pass1234");
        form.findViewById(R.id.complete_button).performClick();
        waitFor(modify::isFinishing);
        assertEquals("changed-1", account.password);
    }

    /** The password form recreated with its screen (the host no longer listening) still tells of a change made. */
    @Test
    public void recreatedModifyPasswordFormTellsOfTheChange() {
        signIn();
        ActivityController<EPassportModifyPasswordActivity> modify =
                Robolectric.buildActivity(EPassportModifyPasswordActivity.class).setup();
        modify.recreate();
        idle();
        Dialog form = form(modify.get());
        ((EditText) form.findViewById(R.id.origin_pwd)).setText("pass1234");
        ((EditText) form.findViewById(R.id.new_pwd)).setText("changed-2");
        form.findViewById(R.id.complete_button).performClick();
        waitFor(() -> "changed-2".equals(account.password));
        waitForToast("密码已修改");
    }

    @Test
    public void modifyNameAndLoginChangeTheAccount() {
        signIn();
        Dialog form = form(open(EPassportModifyNameActivity.class, ManageNavigator::openModifyName));
        assertFalse(form.findViewById(R.id.et_account).isShown());
        ((EditText) form.findViewById(R.id.et_shopname)).setText("");
        form.findViewById(R.id.btn_modify).performClick();
        waitForToast("请输入商户名称");
        ((EditText) form.findViewById(R.id.et_shopname)).setText("新店名");
        form.findViewById(R.id.btn_modify).performClick();
        waitFor(() -> "新店名".equals(account.name));

        EPassportModifyAccountActivity modify = open(EPassportModifyAccountActivity.class, ManageNavigator::openModifyAccount);
        form = form(modify);
        ((EditText) form.findViewById(R.id.et_account)).setText("mt10001");
        form.findViewById(R.id.btn_modify).performClick();
        waitForToast("该账号已存在");
        ((EditText) form.findViewById(R.id.et_account)).setText("newlogin1");
        form.findViewById(R.id.btn_modify).performClick();
        waitFor(modify::isFinishing);
        assertEquals("newlogin1", account.login);
    }
}

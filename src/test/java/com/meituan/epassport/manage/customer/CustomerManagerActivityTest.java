package com.meituan.epassport.manage.customer;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.manage.ManageNavigator;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customer.view.StepStatusView;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubData;
import stubserver.StubServer;

import static com.meituan.epassport.EPassportLoginTest.open;
import static com.meituan.epassport.EPassportLoginTest.start;
import static com.meituan.epassport.EPassportLoginTest.waitForToast;
import static com.sankuai.erp.mstore.ScreenHelper.find;
import static com.sankuai.erp.mstore.ScreenHelper.texts;
import static com.sankuai.erp.mstore.ScreenHelper.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The customer-manager flow against the sign-in stand-in: opened from ManageNavigator it starts at its first step
 * (the step indicator marks it current, the later ones pending); opened for a chosen account as the account search
 * opens it, it passes the risk check and the legal-person check (a wrong name refused with the service's message)
 * and submits the appeal, which goes under review; an account the service does not know is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerManagerActivityTest {

    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void customerFlowOpensAtItsFirstStep() {
        CustomerManagerActivity screen = open(CustomerManagerActivity.class, ManageNavigator::openCustomerManager);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("找回账号"));
        StepStatusView steps = find(screen.findViewById(R.id.container), StepStatusView.class);
        assertNotNull(steps);
        View first = steps.findViewById(R.id.step_one);
        assertTrue(first.isSelected());
        assertFalse(first.isActivated());
        assertFalse(steps.findViewById(R.id.step_two).isSelected());
        assertFalse(steps.findViewById(R.id.step_three).isSelected());
    }

    @Test
    public void chosenAccountPassesTheChecksAndItsAppealGoesUnderReview() {
        StubData.Account account = server.data.accountByLogin("mt10001");
        CustomerManagerActivity screen = openFor(String.valueOf(account.id), account.login);
        assertTrue(texts(screen.getWindow().getDecorView()).contains(account.login));
        screen.findViewById(R.id.next_btn).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("运营商认证"));
        View operator = (View) screen.findViewById(R.id.person_id_card_edit).getParent();
        waitFor(() -> "m".equals(((TextView) operator.findViewById(R.id.person_surname_tv)).getText().toString()));
        EditText name = operator.findViewById(R.id.person_name_et);
        ((CustomerFormEditText) operator.findViewById(R.id.person_id_card_edit)).setText("11010119900307123X");
        ((CustomerFormEditText) operator.findViewById(R.id.person_phone_edit)).setText(account.phone);
        name.setText("x1000");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        waitForToast("法人信息有误");
        name.setText("t1000");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        ((CheckBox) operator.findViewById(R.id.cb_privacy_check)).setChecked(true);
        // the checked legal person comes with a response code of its own
        waitFor(() -> !CustomerViewModelHelper.getRequestCode(screen).equals(CustomerViewModelHelper.getResponseCode(screen)));
        operator.findViewById(R.id.next_btn).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("提交成功"));
        assertTrue(account.appealed);
    }

    @Test
    public void unknownAccountIsRefused() {
        openFor("999", "gone").findViewById(R.id.next_btn).performClick();
        waitForToast("账号不存在");
    }

    /** The screen as the account search opens it, with the chosen account in its model. */
    private static CustomerManagerActivity openFor(String accountId, String login) {
        CustomerViewModel chosen = new CustomerViewModel();
        chosen.setAccountId(accountId);
        chosen.setLogin(login);
        Intent intent = CustomerManagerActivity.createIntent(RuntimeEnvironment.getApplication(), chosen);
        return Robolectric.buildActivity(CustomerManagerActivity.class, intent).setup().get();
    }
}

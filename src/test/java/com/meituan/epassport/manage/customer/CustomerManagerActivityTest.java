package com.meituan.epassport.manage.customer;

import android.content.Intent;
import android.view.View;

import com.meituan.epassport.manage.ManageNavigator;
import com.meituan.epassport.manage.R;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The customer-manager flow against the sign-in stand-in: opened from ManageNavigator it starts at its first step
 * (the step indicator marks it current, the later ones pending); opened for a chosen account it gets the account's
 * request code and goes to the risk check, whose stand-in lets no verification through; an account the service
 * does not know is refused.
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
    public void chosenAccountGetsItsRequestCodeThenTheRiskCheck() {
        StubData.Account account = server.data.accountByLogin("mt10001");
        CustomerManagerActivity screen = openFor(String.valueOf(account.id), account.login);
        assertTrue(texts(screen.getWindow().getDecorView()).contains(account.login));
        screen.findViewById(R.id.next_btn).performClick();
        waitForToast("风控校验失败");
        assertEquals(account, server.data.tickets.get(CustomerViewModelHelper.getRequestCode(screen)));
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

package com.sankuai.pay.model.request;

import android.app.Application;

import com.sankuai.model.DataRequest;
import com.sankuai.model.rpc.BaseRpcParser;
import com.sankuai.pay.AppInfo2;
import com.sankuai.pay.PayConfig;
import com.sankuai.pay.model.bean.Banks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubData;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A pay RPC request against the stand-in pay service: the bank list of an order is parsed into
 * credit and debit cards; a call the service refuses keeps its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankListRequestTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        BaseRpcParser.setRpcUrl(server.url() + "/rpc");
        PayConfig.setConfig(new AppInfo2("eco", "android", 30200, "dev-1", "mstore", "3.2.0"));
        addBank("CMB", true);
        addBank("ICBC", false);
        addBank("ABC", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderBankListIsParsedIntoCreditAndDebitCards() throws Exception {
        Banks banks = new BankListRequest(42L).load(DataRequest.DataSource.NET);

        assertTrue(banks.isOk());
        assertEquals(1, banks.getCredit().size());
        assertEquals(2, banks.getDebit().size());
    }

    @Test
    public void refusedCallKeepsTheServersMessage() throws Exception {
        Banks banks = new BankListRequest().load(DataRequest.DataSource.NET);

        assertFalse(banks.isOk());
        assertEquals("orderid or dealid missing", banks.getErrorMsg());
        assertNull(banks.getCredit());
    }

    private void addBank(String code, boolean credit) {
        StubData.PayBank bank = new StubData.PayBank();
        bank.code = code;
        bank.name = code;
        bank.credit = credit;
        server.data.payBanks.add(bank);
    }
}

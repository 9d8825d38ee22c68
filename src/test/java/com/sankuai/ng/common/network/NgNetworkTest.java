package com.sankuai.ng.common.network;

import android.app.Application;

import com.sankuai.ng.common.network.event.LoginFailedEvent;
import com.sankuai.ng.common.network.event.NeedBuyEvent;
import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.common.network.exception.ErrorCode2;
import com.sankuai.ng.common.network.interceptor.TraceIdInterceptor;
import com.sankuai.ng.common.network.provider.BaseNetworkProvider;
import com.sankuai.ng.common.network.rx.ErpObservableTransformer;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.rxbus.RxBus;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;

import org.apache.thrift.TBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import retrofit2.http.Body;
import retrofit2.http.POST;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A request through ng's Retrofit fork and its interceptors (headers, common params, trace id, logging) to the
 * server stand-in comes back as parsed data; a server error code becomes its RxBus event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NgNetworkTest {

    interface ShopApi {
        @POST("/api/v1/test/shop")
        Observable<ApiResponse<Map<String, Object>>> shop(@Body Map<String, Object> body);

        @POST("/api/v1/test/expired")
        Observable<ApiResponse<Map<String, Object>>> expired(@Body Map<String, Object> body);

        @POST("/api/v1/test/need-buy")
        Observable<ApiResponse<Map<String, Object>>> needBuy(@Body Map<String, Object> body);

        @POST("/api/v1/test/thrift")
        Observable<ApiResponse<TBase>> thriftApiResponse(@Body Map<String, Object> body);

        @POST("/api/v1/test/thrift")
        Observable<RestThriftResponse<TBase>> thriftResponse(@Body Map<String, Object> body);
    }

    private StubServer server;
    private final Map<String, String> seen = new HashMap<>();
    private ShopApi api;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        server.route("/api/v1/test/shop", r -> {
            seen.put("appCode", r.param("appCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", "shop-" + r.param("shopId"));
            return data;
        });
        server.route("/api/v1/test/expired", r -> {
            throw new StubServer.ApiError(401, "login expired");
        });
        server.route("/api/v1/test/need-buy", r -> {
            throw new StubServer.ApiError(74400, "need buy");
        });
        // A Thrift answer cut off inside its status struct.
        server.route("/api/v1/test/thrift", r -> new StubServer.Raw("application/x-thrift", new byte[]{0x1C}));
        server.start();
        final String baseUrl = server.url();
        Retrofit retrofit = HttpClientFactory.createRetrofit(new BaseNetworkProvider() {
            @Override
            public String getBaseUrl() {
                return baseUrl;
            }

            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", "t-1");
                return headers;
            }

            @Override
            public HashMap<String, String> getCommonParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("appCode", "42");
                return params;
            }

            @Override
            public List<Interceptor> getInterceptors() {
                return Arrays.<Interceptor>asList(new TraceIdInterceptor());
            }
        });
        api = retrofit.create(ShopApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestReturnsParsedData() {
        Map<String, Object> body = new HashMap<>();
        body.put("shopId", "7");
        Map<String, Object> data = api.shop(body)
                .compose(ErpObservableTransformer.<Map<String, Object>>observableTransformerOnCurrentThread())
                .blockingFirst();
        assertEquals("shop-7", data.get("name"));
        assertEquals("42", seen.get("appCode"));
    }

    @Test
    public void errorCodeBecomesEvent() {
        TestObserver<LoginFailedEvent> loginFailed = RxBus.getInstance().observe(LoginFailedEvent.class).test();
        TestObserver<NeedBuyEvent> needBuy = RxBus.getInstance().observe(NeedBuyEvent.class).test();

        TestObserver<Map<String, Object>> call = api.expired(new HashMap<String, Object>())
                .compose(ErpObservableTransformer.<Map<String, Object>>observableTransformerOnCurrentThread())
                .test();
        call.awaitTerminalEvent();
        ApiException error = (ApiException) call.errors().get(0);
        assertEquals(401, error.getErrorCode());
        assertEquals(ErrorCode2.LOGIN_INVALID, error.getErrorType());
        loginFailed.assertValueCount(1);

        api.needBuy(new HashMap<String, Object>())
                .compose(ErpObservableTransformer.<Map<String, Object>>observableTransformerOnCurrentThread())
                .test().awaitTerminalEvent();
        needBuy.assertValueCount(1);
        assertNotNull(needBuy.values().get(0));
        assertTrue(needBuy.values().get(0) instanceof NeedBuyEvent);
    }

    /** A Thrift body that cannot be decoded ends the call in an error, not in an empty success. */
    @Test
    public void undecodableThriftApiResponseIsAnError() {
        TestObserver<ApiResponse<TBase>> call = api.thriftApiResponse(new HashMap<String, Object>()).test();
        call.awaitTerminalEvent();
        call.assertError(IOException.class);
    }

    @Test
    public void undecodableThriftResponseIsAnError() {
        TestObserver<RestThriftResponse<TBase>> call = api.thriftResponse(new HashMap<String, Object>()).test();
        call.awaitTerminalEvent();
        call.assertError(IOException.class);
    }
}

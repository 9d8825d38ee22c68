/*
 * Registers with NetworkServiceHolder a LazyValue whose create() assembles the app's network
 * service from the application context. Inside create(), NetworkBuilderHook.install receives the
 * builder before anything else is passed to it, and then fourteen interceptors are constructed and
 * handed to the builder in a fixed sequence. disableFailOver is captured by the anonymous class
 * and reaches only TraceIdInterceptor. The context and providers are read when create() runs, not
 * when installNetworkService is called.
 */
package com.meituan.android.singleton;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.m;
import com.meituan.android.common.holmes.network.HolmesInterceptor;
import com.meituan.metrics.traffic.reflection.NetworkBuilderHook;
import com.sankuai.meituan.common.net.nvnetwork.CandyInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.ContextInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.DnsUploadInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.ForwardRuleInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.MockUrlInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.PostRewriteInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.ResponseParseInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.SiuaHeaderInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.TailInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.TraceIdInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.UserAgentInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.UuidInterceptor;
import com.sankuai.meituan.common.net.okhttp.UrlRewriteInterceptor;

class NetworkServiceFactory {
  /**
   * Calling this again replaces whatever factory NetworkServiceHolder held before.
   */
  static void installNetworkService(final boolean disableFailOver) {
    NetworkServiceHolder.setServiceFactory(new LazyValue<m>() {
      @Override
      protected m create() {
        Context ctx = AppContextHolder.getContext();
        NVDefaultNetworkService.a builder = new NVDefaultNetworkService.a(ctx);
        NetworkBuilderHook.install(builder);
        // The interceptors are supplied in this order, so moving one changes its position relative
        // to the others. The User-Agent is computed when create() runs, so later changes to
        // BaseAppInfo fields do not reach it.
        return builder
            .a(new ResponseParseInterceptor())
            .a(new ForwardRuleInterceptor(PreferenceManager.getDefaultSharedPreferences(ctx)))
            .a(new HolmesInterceptor())
            .a(new ContextInterceptor(ctx))
            .a(new DnsUploadInterceptor(ctx))
            .a(new TraceIdInterceptor(NetClientProvider.get(),AnalyseProvider.get(), disableFailOver))
            .a(new UserAgentInterceptor(HttpUtils.getUserAgent()))
            .a(new UrlRewriteInterceptor(PreferenceManager.getDefaultSharedPreferences(ctx)))
            .a(new PostRewriteInterceptor(ctx))
            .a(new UuidInterceptor(UuidProvider.get()))
            .a(new SiuaHeaderInterceptor(ctx))
            .a(new CandyInterceptor(ctx))
            .a(new MockUrlInterceptor(ctx))
            .a(new TailInterceptor(ctx))
            .b(true)
            .a();
      }
    });
  }
}

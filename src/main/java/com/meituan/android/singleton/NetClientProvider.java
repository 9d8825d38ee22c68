package com.meituan.android.singleton;

import com.sankuai.meituan.common.net.UrlParamAppender;

/**
 * Holds one UrlParamAppender. Its first use also forces AnalyseProvider to create its value.
 */
public class NetClientProvider {
    private static final LazyValue<UrlParamAppender> holder = new LazyValue<UrlParamAppender>() {
        @Override
        protected UrlParamAppender create() {
            return createUrlParamAppender();
        }

        // Runs under this holder's lock. AppContextHolder must already have a context at this
        // point.
        protected UrlParamAppender createUrlParamAppender() {
            return new UrlParamAppender(AppContextHolder.getContext(), AnalyseProvider.get());
        }
    };

    public static UrlParamAppender get() {
        return holder.get();
    }
}

/*
 * Lazily assembles one FavoriteConfig from the application context, the UserCenter and several
 * other lazy singletons, so the first get() creates those dependencies in turn. AppContextHolder
 * must be set first.
 */
package com.meituan.android.singleton;

import android.content.Context;

import com.meituan.passport.UserCenter;
import com.sankuai.android.favorite.rx.config.FavoriteConfig;
import com.sankuai.android.favorite.rx.config.FavoriteConfigSource;

public class FavoriteManagerProvider {
    private static final LazyValue<FavoriteConfig> holder = new LazyValue<FavoriteConfig>() {
        @Override
        protected FavoriteConfig create() {
            return createFavoriteConfig();
        }

        protected FavoriteConfig createFavoriteConfig() {
            Context context = AppContextHolder.getContext();
            UserCenter userCenter = UserCenter.getInstance(context);
            FavoriteConfigSource configSource = FavoriteConfigProvider.get();
            // ProviderHolder.getProvider() yields null when no provider has been registered, and
            // that null goes into FavoriteConfig unchanged.
            return new FavoriteConfig(context,
                    userCenter, configSource, AccountProvider.get(),
                    LocationListenerProvider.get(), ProviderHolder.getProvider());
        }
    };

    public static FavoriteConfig get() {
        return holder.get();
    }
}

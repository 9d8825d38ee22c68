/*
 * Lazily builds one FavoriteConfigSource by wrapping the shared CityManager from CityProvider in a
 * CityConfigSource. The first get() therefore also creates the CityManager if it does not exist
 * yet.
 */
package com.meituan.android.singleton;

import com.sankuai.android.favorite.rx.config.FavoriteConfigSource;
import com.sankuai.meituan.city.CityConfigSource;

public class FavoriteConfigProvider {
    private static final LazyValue<FavoriteConfigSource> holder = new LazyValue<FavoriteConfigSource>() {
        @Override
        protected FavoriteConfigSource create() {
            return createConfigSource();
        }

        protected FavoriteConfigSource createConfigSource() {
            return new CityConfigSource(CityProvider.get());
        }
    };

    public static FavoriteConfigSource get() {
        return holder.get();
    }
}

package com.meituan.android.singleton;

import com.sankuai.meituan.city.CityManager;

/**
 * Holds one CityManager, which FavoriteConfigProvider also uses.
 */
public class CityProvider {
    private static final LazyValue<CityManager> holder = new LazyValue<CityManager>() {
        @Override
        protected CityManager create() {
            return createCityManager();
        }

        // Runs only on the first get(). AppContextHolder must be ready by then.
        protected CityManager createCityManager() {
            return new CityManager((AppContextHolder.getContext()));
        }
    };

    public static CityManager get() {
        return holder.get();
    }
}

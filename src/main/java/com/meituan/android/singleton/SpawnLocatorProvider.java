/*
 * Lazily creates one CellWifiCollector from the application context on the first get(); if
 * AppContextHolder is unset at that point, the collector receives null.
 */
package com.meituan.android.singleton;

import com.sankuai.android.spawn.locate.CellWifiCollector;

public class SpawnLocatorProvider {
    private static final LazyValue<CellWifiCollector> holder = new LazyValue<CellWifiCollector>() {
        @Override
        protected CellWifiCollector create() {
            return createCollector();
        }

        protected CellWifiCollector createCollector() {
            return new CellWifiCollector(AppContextHolder.getContext());
        }
    };

    public static CellWifiCollector get() {
        return holder.get();
    }
}

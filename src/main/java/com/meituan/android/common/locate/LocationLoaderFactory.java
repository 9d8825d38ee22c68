package com.meituan.android.common.locate;

import android.content.Context;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.LoadConfig;
import com.meituan.android.common.locate.loader.LocationLoader;
import com.meituan.android.common.locate.loader.MtLocationLoader;
import com.meituan.android.common.locate.loader.strategy.InstantStrategy;
import com.meituan.android.common.locate.loader.strategy.NewestStrategy;
import com.meituan.android.common.locate.loader.strategy.NormalStrategy;
import com.meituan.android.common.locate.loader.strategy.RefreshStrategy;
import com.meituan.android.common.locate.loader.strategy.TimerStrategy;
import com.meituan.android.common.locate.loader.strategy.UseCacheStrategy;

/**
 * Builds location loaders on one master locator, each with the strategy of its LocateMode.
 */
public class LocationLoaderFactory {
    private final MasterLocator masterLocator;

    public LocationLoaderFactory(MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    public Loader<MtLocation> createLocationLoader(Context context, LocateMode.Mode mode, LoadConfig config) {
        return new MtLocationLoader(context, masterLocator, createStrategy(mode), config);
    }

    private static LocationLoader createStrategy(LocateMode.Mode mode) {
        switch (mode) {
            case instant:
                return new InstantStrategy();
            case newest:
                return new NewestStrategy();
            case refresh:
                return new RefreshStrategy();
            case timer:
                return new TimerStrategy();
            case useCache:
                return new UseCacheStrategy();
            default:
                return new NormalStrategy();
        }
    }
}

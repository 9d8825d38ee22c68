package com.meituan.android.common.locate;

/**
 * The one locator the loaders share; it runs while any listener is registered.
 */
public interface MasterLocator extends Locator {

    void addListener(MtLocationInfo.MtLocationListener listener, boolean deliverCached);

    void removeListener(MtLocationInfo.MtLocationListener listener);
}

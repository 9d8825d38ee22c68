/*
 * Lazily creates one DefaultLocator and serves it as the shared LocatorSource; construction takes
 * no context, so it does not depend on AppContextHolder.
 */
package com.meituan.android.singleton;

import com.meituan.android.common.locate.DefaultLocator;
import com.meituan.android.common.locate.LocatorSource;

public class LocatorProvider {
    private static final LazyValue<LocatorSource> holder = new LazyValue<LocatorSource>() {
        @Override
        protected LocatorSource create() {
            return createLocatorSource();
        }

        protected LocatorSource createLocatorSource() {
            return new DefaultLocator();
        }
    };

    public static LocatorSource get() {
        return holder.get();
    }
}

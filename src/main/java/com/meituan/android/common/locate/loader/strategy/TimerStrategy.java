/*
 * Keeps InstantStrategy's cache-age validity, but after stop it accepts a LocationInfo only when
 * the provider is "mars".
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationInfo;

public class TimerStrategy extends InstantStrategy {

    public TimerStrategy() {
        super(LocateMode.Mode.timer);
    }

    @Override
    public boolean isUsableOnStop(LocationInfo result) {

        // A null result or location gives false instead of throwing. The MtLocationInfo variant is
        // inherited and checks for "mark".
        if (result != null && result.location != null) {
            return "mars".equals(result.location.getProvider());
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return "Timer";
    }
}

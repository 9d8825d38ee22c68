/*
 * Judges whether the GPS signal is good by combining passive location fixes with satellite status
 * callbacks, and reports changes through the base class notifications. The constructor starts a
 * retry timer that tries to register both the passive location listener and the GPS status
 * listener, and stops once neither throws a permission error. Each GPS fix is stored and
 * forwarded, and it may re-register the status listener when satellite callbacks have gone quiet.
 * Each satellite status event averages satellite SNRs and asks GpsSignalEvaluator for a verdict;
 * only a change of verdict fires notifyGpsSignalGot or notifyGpsLost.
 */
package com.sankuai.meituan.location.collector.locator.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.api.CallCounter;
import com.meituan.android.common.locate.platform.sniffer.SnifferHelper;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter2;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.locator.gps.algo.GpsSample;
import com.sankuai.meituan.location.collector.locator.gps.algo.GpsSignalEvaluator;
import com.sankuai.meituan.location.collector.utils.RepeatingTimer;

import java.util.Iterator;

/**
 * 通过被动定位回调和卫星状态评估GPS信号是否良好
 */
public class NewGpsDetector extends AbstractGpsDetector {
    private static final String TAG = "NewGpsDetector ";
    private LocationManager locationManager;
    /**
     * Most recent fix from the GPS provider, whose speed and time feed the evaluator; it stays
     * null until the first passive GPS fix arrives.
     */
    private Location lastLocation;
    private GpsStatusRegistrar statusRegistrar;
    /**
     * Verdict from the previous evaluation, so listeners hear only transitions; because it starts
     * false, the first good verdict fires notifyGpsSignalGot.
     */
    private boolean gpsGoodSignal = false;
    private RepeatingTimer retryTimer;

    public NewGpsDetector(Context context, Looper looper) {
        LogUtils.d(TAG + "init start");
        // With a null context nothing is set up, so locationManager, statusRegistrar and
        // retryTimer all stay null.
        if (context == null) {
            return;
        }
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        statusRegistrar = new GpsStatusRegistrar(looper);
        scheduleRetry(looper);
        LogUtils.d(TAG + "init finish");
    }

    /**
     * Builds the retry timer only once and then starts it; each run attempts both registrations,
     * even when the first one fails on permissions.
     */
    private void scheduleRetry(final Looper looper) {
        if (retryTimer == null) {
            retryTimer = new RepeatingTimer()
                    .setTask(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared when either registration hits a SecurityException; other
                            // failures are logged inside the register methods and count as success
                            // here.
                            boolean permission = true;
                            try {
                                statusRegistrar.registerListener();
                            } catch (PermissionDeniedException pde) {
                                permission = false;
                                LogUtils.d(TAG + "permission error,just wait to retry");
                            }
                            try {
                                requestPassiveUpdates(looper);
                                LogUtils.d(TAG + "gps status register ok");
                            } catch (PermissionDeniedException pde) {
                                permission = false;
                                LogUtils.d(TAG + "permission error,just wait to retry");
                            }
                            // The timer stops only when neither registration was denied; otherwise
                            // it keeps running so a later run can succeed once permission exists.
                            if (permission) {
                                retryTimer.stop();
                                LogUtils.d(TAG + "no permission error,success gps register");
                            }
                        }
                    })
                    .setInterval(10000L)
                    .setMaxTimes(5L);
        }
        retryTimer.start();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Stops the retry timer first so a pending run cannot re-register listeners after removal,
     * then removes the passive listener, stops the watchdog timer and unregisters the status
     * listener.
     */
    @SuppressLint("MissingPermission")
    public void stop() {
        retryTimer.stop();
        removePassiveUpdates();
        statusRegistrar.stop();
        statusRegistrar.unregisterListener();
    }

    /**
     * Drops any earlier registration of passiveListener first, so repeated retries do not stack. A
     * minimum time and distance of 0 ask for every passive fix. A SecurityException is rethrown as
     * PermissionDeniedException for the retry timer; any other error is only logged.
     */
    @SuppressLint("MissingPermission")
    private void requestPassiveUpdates(Looper looper) throws PermissionDeniedException {
        removePassiveUpdates();
        try {
            CallCounter.increment("requestLocationUpdates_coll", 1);
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, passiveListener, looper);
            // sniffer start
            SnifferHelper.report(new SnifferReporter2.SnifferEvent("", ""));
            // sniffer end
        } catch (SecurityException e) {
            LogUtils.log(e);
            throw new PermissionDeniedException();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    @SuppressLint("MissingPermission")
    private void removePassiveUpdates() {
        try {
            locationManager.removeUpdates(passiveListener);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Receives fixes that other requesters cause without starting GPS itself; only fixes whose
     * provider is GPS are used.
     */
    private LocationListener passiveListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            CallCounter.increment("onLocationChanged_coll", 1);
            if (location == null) {
                return;
            }
            if (!LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                return;
            }
            LogUtils.d(TAG + "new passive gps got");
            // lastLocation is set before listeners and the registrar run, so any evaluation
            // triggered afterwards sees this fix's speed and time.
            lastLocation = location;
            notifyNewLocation(location);
            statusRegistrar.onNewLocation(location);
        }
    };

    /**
     * Keeps the GPS status listener registered. It re-registers when no status event has arrived
     * for 5 minutes, or when a GPS fix comes with no status event in the last 6 seconds, limited
     * to one attempt per 30 seconds.
     */
    private class GpsStatusRegistrar {
        private Handler handler;
        private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                CallCounter.increment("onGpsStatusChanged_coll", 1);
                // Every event of any type records its time and restarts the watchdog, so the
                // 5-minute check counts from the latest event.
                lastGpsEventMillis = System.currentTimeMillis();
                timer.restart();
                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        try {
                            LogUtils.d(TAG + " gps event first fix");
                        } catch (Throwable e) {
                            LogUtils.log(e);
                        }
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        try {
                            LogUtils.d(TAG + " gps event started");
                        } catch (Throwable e) {
                            LogUtils.log(e);
                        }
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        try {
                            LogUtils.d(TAG + " gps event stopped");
                            try {
                                LogUtils.d(TAG + " gps switch:" + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                            } catch (Exception e) {
                                LogUtils.log(e);
                            }
                        } catch (Throwable e) {
                            LogUtils.log(e);
                        }
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        try {
                            checkSatellites();
                        } catch (Throwable e) {
                            LogUtils.log(e);
                        }
                        break;
                }
            }
        };
        private static final long MILLIS_6S = 6 * 1000L;
        private static final long MILLIS_5MIN = 5 * 60 * 1000L;
        private static final long MILLIS_30S = 30 * 1000;
        private long lastGpsEventMillis = 0;
        private long lastRegisterMillis = 0;
        private RepeatingTimer timer;

        public GpsStatusRegistrar(Looper looper) {
            handler = new Handler(looper);
            timer = new RepeatingTimer()
                    .setInterval(MILLIS_5MIN)
                    .setTask(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - lastGpsEventMillis < MILLIS_5MIN) {
                                // 5分钟内还有gps状态回调，那就不用管了
                                return;
                            }
                            LogUtils.d(TAG + "timer invoke tryRegisterGpsStatus");
                            tryRegister();
                        }
                    });
            timer.restart();
        }

        public void stop() {
            timer.stop();
        }

        @SuppressLint("MissingPermission")
        public void tryRegister() {
            // Example: after a register at t=0, a call at t=20 s returns early and a call at t=31
            // s proceeds. The time is stored before registering, so a failed attempt also blocks
            // retries for 30 s.
            if (System.currentTimeMillis() - lastRegisterMillis < MILLIS_30S) {
                // 如果30秒内注册过，那就取消
                return;
            }
            lastRegisterMillis = System.currentTimeMillis();
            try {
                registerListener();
            } catch (PermissionDeniedException pde) {
                // log on lower level
            }
            LogUtils.d(TAG + "tryRegisterGpsStatus ok");
        }

        @SuppressLint("MissingPermission")
        private void registerListener() throws PermissionDeniedException {
            unregisterListener();
            try {
                locationManager.addGpsStatusListener(gpsStatusListener);
                CallCounter.increment("addGpsStatusListener_coll", 1);
                // sniffer start
                SnifferHelper.report(new SnifferReporter2.SnifferEvent("", ""));
                // sniffer end
            } catch (SecurityException e) {
                LogUtils.log(e);
                throw new PermissionDeniedException();
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }

        public void unregisterListener() {
            try {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }

        /**
         * 收到新定位时，若近期没有卫星状态回调则尝试重新注册卫星状态监听
         */
        public void onNewLocation(Location location) {
            // Example: with the last status event at t=0, a fix at t=4 s returns here, while a fix
            // at t=7 s calls tryRegister, which may still skip under the 30-second limit.
            if (System.currentTimeMillis() - lastGpsEventMillis < MILLIS_6S) {
                // 6秒内已经有sat回调，不要触发
                return;
            }
            LogUtils.d(TAG + "notifyNewLocation invoke register gps status");
            tryRegister();
        }

        private void checkSatellites() {
            evaluateSatellites();
        }
    }

    @SuppressLint("MissingPermission")
    private void evaluateSatellites() {
        try {
            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            CallCounter.increment("getGpsStatus_coll", 1);
            // sniffer start
            SnifferHelper.report(new SnifferReporter2.SnifferEvent("", ""));
            // sniffer end
            if (gpsStatus == null) {
                return;
            }
            Iterable<GpsSatellite> gpsSatellites = gpsStatus.getSatellites();
            int numUsed = 0;
            int avgCn0 = 0;
            int goodSnrCount = 0;
            Iterator<GpsSatellite> iterator = gpsSatellites.iterator();
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                GpsSatellite satellite = iterator.next();
                // A null satellite ends the evaluation early, so this event produces no verdict or
                // notification.
                if (satellite == null) {
                    return;
                }
                numUsed++;
                final float snr = satellite.getSnr();
                if (snr > 25) {
                    goodSnrCount++;
                }
                // Compound assignment converts each sum back to int and drops the fraction. SNRs
                // 30.6 and 20.9 give 30, then 50, and 50 / 2 = 25, with goodSnrCount 1.
                avgCn0 += snr;
            }
            // With no satellites the average stays 0 instead of dividing by zero.
            if (numUsed != 0) {
                avgCn0 /= numUsed;
            }
            LogUtils.d(TAG + " avgSnr:" + avgCn0 + " goodSnrCount:" + goodSnrCount);
            // GpsSample(0, 0) has time 0, far outside the evaluator's 15-second window, so it
            // never enters the speed history.
            int signalState = GpsSignalEvaluator.evaluate(avgCn0, goodSnrCount, lastLocation != null ? new GpsSample(lastLocation.getSpeed(), lastLocation.getTime()) : new GpsSample(0, 0));
            boolean good = signalState == GpsSignalEvaluator.STATE_GOOD;
            // Bad to good fires notifyGpsSignalGot, good to bad fires notifyGpsLost, and an
            // unchanged verdict fires nothing.
            if (!gpsGoodSignal && good) {
                notifyGpsSignalGot();
            } else if (gpsGoodSignal && !good) {
                notifyGpsLost();
            }
            gpsGoodSignal = good;
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Checked signal that a registration hit a SecurityException, letting the retry timer tell
     * permission failures apart from other errors.
     */
    private static class PermissionDeniedException extends Exception {
    }
}

/*
 * Hooks two container listeners into MRNEventEmitter so debug work runs synchronously just before
 * an MRN container is created: one waits for the debug bundle and is limited to the debug bundle's
 * event group, the other loads the bundle version named in the container's route. register and
 * unregister are synchronized and guarded by the registered flag, so repeated calls are no-ops.
 * Both listeners declare EVENT_WILL_CREATE as synchronous through ISyncReceiveConfig, and failures
 * are shown as a long toast on the UI thread.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.MRNContainerListener;
import com.meituan.android.mrn.router.RouteConfig;
import com.meituan.android.mrn.utils.AsyncResultHolder;
import com.meituan.android.mrn.utils.UIThreadUtil;
import com.meituan.android.mrn.utils.event.IEvent;
import com.meituan.android.mrn.utils.event.ISyncReceiveConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeoutException;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContainerListenerRegistry {

    /**
     * Added under the group built from "rn_mrn_mrn-debug" and "MRNContainerListener"; unregister
     * rebuilds the same group to remove it.
     */
    private static DebugPanelListener containerListener;

    /**
     * Registered without an event group, unlike containerListener.
     */
    private static SpecifiedVersionListener bundleListener;

    private static boolean registered;

    /**
     * Appends the throwable's message on a new line, e.g. prefix "failed" with message "not found"
     * shows "failed\nnot found"; a null throwable shows the prefix alone, and a null context shows
     * nothing.
     */
    private static void showErrorToast(final Context context, final String prefixText, final Throwable throwable) {
        if (context == null) {
            return;
        }
        final String msg = prefixText + (throwable != null ? ("\n" + throwable.getMessage()) : "");
        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        containerListener = new DebugPanelListener();
        MRNEventEmitter.INSTANCE.addListener(
                MRNEventEmitter.buildEventGroupLimitedToBundle("rn_mrn_mrn-debug", "MRNContainerListener"),
                containerListener);

        /**
         * 作用：容器创建之前用 路由信息 加载相应版本的包
         */
        bundleListener = new SpecifiedVersionListener();
        MRNEventEmitter.INSTANCE.addListener(bundleListener);

        registered = true;
    }

    public static synchronized void unregister() {
        if (!registered) {
            return;
        }

        MRNEventEmitter.INSTANCE.removeListener(
                MRNEventEmitter.buildEventGroupLimitedToBundle("rn_mrn_mrn-debug", "MRNContainerListener"),
                containerListener);
        MRNEventEmitter.INSTANCE.removeListener(bundleListener);

        containerListener = null;

        registered = false;
    }

    public static class DebugPanelListener extends MRNContainerListener implements ISyncReceiveConfig {
        @Override
        public void onContainerWillCreate(WillCreateEventObject event) {
            // A failure while waiting only produces a toast and a stack trace; the container is
            // not closed here.
            try {
                DebugLauncher.waitForDebugBundle();
            } catch (Throwable t) {
                showErrorToast(AppContextHolder.getContext(), "MRN Debug 面板打开失败", t);
                t.printStackTrace();
            }
        }

        @Override
        public Collection<IEvent> getSyncEvents() {
            return Collections.singletonList(EVENT_WILL_CREATE);
        }
    }

    public static class SpecifiedVersionListener extends MRNContainerListener implements ISyncReceiveConfig {

        @Override
        public void onContainerWillCreate(final WillCreateEventObject event) {
            try {
                RouteConfig config = event.getUrl();
                if (config != null && !TextUtils.isEmpty(config.getVersion())) {
                    final AsyncResultHolder<Object> result = new AsyncResultHolder<>();
                    MRNTestUtils.loadBundle(event.getBundleName(), config.getVersion(), config.getEnv())
                            .d(Schedulers.e())
                            .b(new Action1<MRNBundle>() {
                                @Override
                                public void call(MRNBundle mrnBundle) {
                                    result.set(true);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    result.set(throwable);
                                }
                            });
                    try {
                        Object value = result.get();
                        if (value instanceof Throwable) {
                            throw (Throwable) value;
                        }
                        boolean success = (boolean) value;
                        if (!success) {
                            throw new Exception("加载指定版本的包失败！");
                        }
                    } catch (TimeoutException e) {
                        throw new Exception("加载指定版本的包超时！");
                    }
                }
            } catch (Throwable e) {
                showErrorToast(AppContextHolder.getContext(), "加载指定版本失败", e);
                e.printStackTrace();
                // Closing runs on every failure path, so the container is not left open after its
                // requested version failed to load.
                event.getContainer().close();
            }
        }

        @Override
        public Collection<IEvent> getSyncEvents() {
            return Collections.singletonList(EVENT_WILL_CREATE);
        }
    }
}

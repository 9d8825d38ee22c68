/*
 * Keeps one priority-ordered queue of dialogs per Context and shows them one at a time from the
 * head. Callers pass raw Dialogs or DialogFragments to show, which wraps them as ManagedDialog;
 * enqueue checks them and stores them sorted highest first. Showing happens on each queue's
 * Handler. A refresh message, sent by dismiss(Context), or a remove message, sent when a shown
 * dialog's window detaches, makes it show the head if the head is not yet shown. Before that, it
 * first dismisses shown lower entries when the head's priority is at least
 * HIGH_PRIORITY_THRESHOLD. init must run once with the Application so that a destroyed activity's
 * queue is dropped and its shown dialogs are dismissed.
 */
package com.sankuai.mstore.widget.dialog.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An enum with a single constant, so the queue map and the init flag are shared by every caller.
 */
public enum DialogPriorityManager {
    INSTANCE;
    public static final String TAG = "DialogPriorityManager";

    /**
     *  最小优先级
     **/
    public static final int MIN_PRIORITY = 0;

    /**
     *  高优先级阈值
     **/
    public static final int HIGH_PRIORITY_THRESHOLD = 100;

    /**
     *  最大优先级
     **/
    public static final int MAX_PRIORITY = 199;

    /**
     *  初始化
     */
    private boolean initialized;

    /**
     *  严格模式，true 的话未 init 调用就直接照成 Crash
     */
    private boolean strictMode;

    /**
     * Registers the destroy hook once; later calls return at once. Without init, nothing removes a
     * queue from the map.
     */
    public void init(Application application) {
        if (initialized) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                DialogQueue queue = dialogQueues.remove(activity);
                if (queue != null) {
                    queue.clear();
                }
            }
        });
        initialized = true;
    }

    /**
     * Read only by checkInitialized. When true, enqueue before init throws IllegalStateException
     * instead of going on.
     */
    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     *  原始 Dialog 兼容接口
     **/
    public void show(Context context, Dialog dialog, int priority) {
        // Wrapping compares by Dialog identity, so showing the same Dialog twice for one context
        // queues it once.
        enqueue(context, new DialogWrapper(dialog), priority);
    }

    /**
     *  DialogFragment 兼容接口
     **/
    public void show(Context context, FragmentManager fragmentManager, DialogFragment dialog, String tag, int priority) {
        enqueue(context, new FragmentDialogWrapper(fragmentManager, dialog, tag), priority);
    }

    /**
     * 给定一个 Context，使用 Dialog 队列来管理多个 Dialog 的显示，总是先显示优先级比较高的 Dialog。
     *
     * @param context  Dialog 队列的 Key
     * @param dialog   要显示的 Dialog
     * @param priority Dialog 优先级
     */
    public void enqueue(Context context, ManagedDialog dialog, int priority) {
        // The init check runs before the null checks, so strict mode throws even when the dialog
        // is null.
        checkInitialized();
        if (context == null || dialog == null) {
            return;
        }
        // Out-of-range priorities are dropped silently. For example, 200 or -1 never reach the
        // queue, while 0 and 199 do.
        if (priority < MIN_PRIORITY || priority > MAX_PRIORITY) {
            return;
        }
        // Only Activity keys get the liveness check; other Context keys are queued as given.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        Log.i(TAG, "show: context = " + context + ", dialog = " + dialog.hashCode() + ", priority = " + priority);
        // The queue is created lazily for each key. Its handler binds to the looper of the thread
        // creating it, so all later messages for this key are handled on that thread.
        DialogQueue queue = dialogQueues.get(context);
        if (queue == null) {
            queue = new DialogQueue();
            dialogQueues.put(context, queue);
        }
        // This only stores and sorts. The dialog appears when the queue's handler next handles a
        // refresh or remove message.
        queue.enqueue(dialog, priority);
    }

    private void checkInitialized() {
        if (!initialized && strictMode) {
            throw new IllegalStateException("未初始化");
        }
    }

    /**
     * 给定一个 activity，指定其交互态数据显示结束，触发将优先级为 DialogPriority.PriorityLevel.PRIORITY_TRANSIENT 的数据显示注销。
     *
     * @param context activity 的 context
     */
    public synchronized void dismiss(Context context) {
        // Drops a transient entry and posts a refresh. This is also what shows the head after
        // enqueue calls.
        DialogQueue queue = dialogQueues.get(context);
        if (queue != null) {
            queue.refresh();
        }
    }

    private static class DialogQueue {

        /**
         * Kept sorted with the highest priority first, so index 0 is the next dialog to show.
         */
        private final List<DialogEntry> entries = new ArrayList<>();

        private static class QueueHandler extends Handler {
            public static final int MSG_REFRESH = 0;
            public static final int MSG_REMOVE = 1;

            /**
             * Held weakly so a pending message does not keep a dropped queue alive. Once the queue
             * is collected, the message does nothing.
             */
            WeakReference<DialogQueue> queueRef;

            public QueueHandler(DialogQueue queue) {
                this.queueRef = new WeakReference<>(queue);
            }

            @Override
            public synchronized void handleMessage(Message msg) {
                DialogEntry entry = null;
                switch (msg.what) {
                    case MSG_REFRESH:
                        // just continue
                        break;
                    case MSG_REMOVE:
                        // Matches the wrapper that reported its dismissal by reference, not by
                        // equals.
                        ManagedDialog removedDialog = (ManagedDialog) msg.obj;
                        DialogQueue queue = queueRef.get();
                        if (queue != null) {
                            for (int i = 0; i < queue.entries.size(); i++) {
                                if (queue.entries.get(i).dialog == removedDialog) {
                                    entry = queue.entries.get(i);
                                    break;
                                }
                            }
                            // An unknown dialog ends handling here without showing the next one.
                            // An example is an entry that the high-priority sweep below has
                            // already removed.
                            if (entry == null) {
                                return;
                            }
                            entry.shown = false;
                            queue.entries.remove(entry);
                        }
                        break;
                    default:
                        return;

                }
                // Both a refresh and a successful remove reach this step, which shows the head.
                DialogQueue queue = queueRef.get();
                if (queue != null && !queue.entries.isEmpty()) {
                    // 当队列不为空
                    entry = queue.entries.get(0);
                    // A head that is already shown is left alone, so a refresh while it is on
                    // screen does nothing.
                    if (!entry.shown) {
                        // 第一个还没显示
                        if (entry.priority >= HIGH_PRIORITY_THRESHOLD) {
                            // 优先级不低于阈值 表示主动取消队列中优先级在其后的框
                            int entryIndex = queue.entries.indexOf(entry);
                            if (entryIndex != queue.entries.size() - 1) {
                                // 去除第一个后队列不为空，则遍历其后已显示的框取消显示并移除
                                Iterator<DialogEntry> iterator = queue.entries.listIterator(entryIndex + 1);
                                while (iterator.hasNext()) {
                                    DialogEntry ent = iterator.next();
                                    // Shown entries are removed and dismissed, while entries never
                                    // shown stay queued behind the head. Example: [A 101 unshown,
                                    // B 30 shown, C 20 unshown] becomes [A, C] with B dismissed,
                                    // and then A is shown.
                                    if (ent.shown) {
                                        iterator.remove();
                                        ent.shown = false;
                                        // If B's dismiss listener is hooked, its window detach
                                        // posts MSG_REMOVE for B. That message finds no entry and
                                        // returns at the check above.
                                        ent.dialog.dismiss();
                                    }
                                }
                            }
                        }
                        // 显示第一个并设置消失监听
                        entry.shown = true;
                        // The listener is set before show so the hook is in place when the
                        // dialog's window detaches. queue::remove then posts MSG_REMOVE.
                        entry.dialog.setOnDismissListener(queue::remove);
                        entry.dialog.show();
                    }
                }
            }
        }

        private QueueHandler handler = new QueueHandler(this);

        synchronized void enqueue(ManagedDialog dialog, int priority) {
            DialogEntry entry = new DialogEntry(dialog, priority);
            // Equality goes by the wrapped dialog only, so enqueuing the same dialog again with
            // another priority is ignored.
            if (entries.contains(entry)) {
                return;
            }
            entries.add(entry);
            // Collections.sort is stable, so equal priorities keep their arrival order. For
            // example, enqueuing 30, 101 and then 30' gives [101, 30, 30'].
            Collections.sort(entries);
        }

        public synchronized void refresh() {
            // With a single entry nothing is dropped, even if that entry is transient.
            if (entries.size() > 1) {
                DialogEntry transientDialog = null;
                for (DialogEntry entry : entries) {
                    // The loop has no break, so when there are several transient entries, the last
                    // one in the list is removed.
                    if (entry.priority == DialogPriority.PriorityLevel.PRIORITY_TRANSIENT) {
                        transientDialog = entry;
                    }
                }
                if (transientDialog != null) {
                    entries.remove(transientDialog);
                }
            }
            // Posted even when nothing was removed, so the head still gets shown.
            Message.obtain(handler, QueueHandler.MSG_REFRESH).sendToTarget();
        }

        synchronized void remove(ManagedDialog dialog) {
            // Posted rather than done in place, so the list changes on the handler's thread after
            // the dismiss callback has returned.
            Message.obtain(handler, QueueHandler.MSG_REMOVE, dialog).sendToTarget();
        }

        // called when the activity is destroyed
        public synchronized void clear() {
            // Copied and emptied first, so MSG_REMOVE messages posted by the dismiss calls below
            // find no entry.
            ArrayList<DialogEntry> list = new ArrayList<>(entries);
            entries.clear();

            for (DialogEntry entry : list) {
                if (entry.shown) {
                    entry.shown = false;
                    entry.dialog.dismiss();
                }
            }
        }
    }

    /**
     * Contract for queued items: the queue calls setOnDismissListener before show. The listener
     * must then be called with this object when it goes away, so the queue can move on.
     */
    public interface ManagedDialog {
        void show();

        void setOnDismissListener(OnDismissListener onDismissListener);

        void dismiss();

        interface OnDismissListener {
            void onDismiss(ManagedDialog dialog);
        }
    }

    /**
     * Queue slot for one dialog. shown means the handler has shown the dialog and has not yet
     * removed it.
     */
    private static class DialogEntry implements Comparable {

        ManagedDialog dialog;

        int priority;

        boolean shown;

        DialogEntry(ManagedDialog dialog, int priority) {
            this.dialog = dialog;
            this.priority = priority;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof DialogEntry) {
                DialogEntry entry = (DialogEntry) obj;
                // Priority plays no part in equality.
                return this.dialog.equals(entry.dialog);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return dialog.hashCode();
        }

        /**
         * The order is reversed: a higher priority compares as smaller and sorts first. For
         * example, 101 against 30 gives -1.
         */
        public int comparePriority(@NonNull DialogEntry other) {
            if (this.priority < other.priority) {
                return 1;
            } else if (this.priority > other.priority) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compareTo(@NonNull Object obj) {
            return this.comparePriority((DialogEntry) obj);
        }
    }

    public static class DialogWrapper implements ManagedDialog {
        private final Dialog dialog;

        public DialogWrapper(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void show() {
            dialog.show();
        }

        @Override
        public void dismiss() {
            dialog.dismiss();
        }

        @Override
        public void setOnDismissListener(ManagedDialog.OnDismissListener listener) {
            // The listener fires on window detach, whether the Dialog is dismissed through this
            // wrapper or directly.
            attachDismissListener(this, dialog, listener);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof DialogWrapper) {
                DialogWrapper wrapper = (DialogWrapper) obj;
                // Compares by identity of the wrapped Dialog, in step with hashCode below.
                return wrapper.dialog == dialog;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return dialog.hashCode();
        }
    }

    /**
     * Adapts a DialogFragment. The fragment's Dialog exists only after the fragment is set up, so
     * the dismiss hook is attached from a fragment lifecycle callback.
     */
    public static class FragmentDialogWrapper implements ManagedDialog {
        private DialogFragment fragment;
        private FragmentManager fragmentManager;
        private String tag = "";
        private boolean allowStateLoss;
        private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks;
        private ManagedDialog.OnDismissListener dismissListener;

        public FragmentDialogWrapper(FragmentManager fragmentManager, DialogFragment fragment, String tag) {
            this.fragment = fragment;
            this.fragmentManager = fragmentManager;
            this.tag = tag;
        }

        public FragmentDialogWrapper(FragmentManager fragmentManager, DialogFragment fragment, String tag, boolean allowCommitStateLoss) {
            this(fragmentManager, fragment, tag);
            allowStateLoss = allowCommitStateLoss;
        }

        @Override
        public void show() {
            // Once state is saved, a commit would throw. Reporting the dismissal here lets the
            // queue remove this entry and show the next one.
            if (fragmentManager.isStateSaved()) {
                // 当 fragmentManager 的状态为 saveStateLoss 状态，通知队列移除后 return，避免 commit 时 crash
                if (lifecycleCallbacks != null) {
                    fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
                    lifecycleCallbacks = null;
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(this);
                }
                return;
            }

            if (allowStateLoss) {
                // showNow commits the transaction at once, while show commits it later on the main
                // thread.
                fragment.showNow(fragmentManager, tag);
            } else {
                fragment.show(fragmentManager, tag);
            }
        }

        @Override
        public void dismiss() {
            fragment.dismiss();
        }

        @Override
        public void setOnDismissListener(ManagedDialog.OnDismissListener onDismissListener) {
            dismissListener = onDismissListener;
            // Replaces any earlier callback, so a second call does not leave two hooks registered.
            if (lifecycleCallbacks != null) {
                fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
            }
            lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    if (f == fragment) {
                        // By the time the view is created, the DialogFragment has built its
                        // Dialog, so its window can be hooked.
                        Dialog dialog = fragment.getDialog();
                        attachDismissListener(FragmentDialogWrapper.this, dialog, onDismissListener);
                        // One-shot: the callback unregisters itself once the hook is attached.
                        fm.unregisterFragmentLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onFragmentDetached(FragmentManager fm, Fragment f) {
                    super.onFragmentDetached(fm, f);
                    // Covers a fragment that is detached before its view is created, so the
                    // callback does not outlive it.
                    if (f == fragment) {
                        fm.unregisterFragmentLifecycleCallbacks(this);
                    }
                }
            };
            // Passing false reports only this FragmentManager's own fragments, not those held in
            // child managers.
            fragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof FragmentDialogWrapper) {
                FragmentDialogWrapper wrapper = (FragmentDialogWrapper) obj;
                return wrapper.fragment == fragment;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return fragment.hashCode();
        }
    }

    /**
     * Hooks the Dialog's window callback so the listener fires when the window detaches, and then
     * puts back the original callback.
     */
    private static void attachDismissListener(final ManagedDialog dialog, Dialog decorDialog, final ManagedDialog.OnDismissListener listener) {
        // With no Dialog, no hook is attached, so the queue is never told that this entry went
        // away.
        if (decorDialog == null) {
            return;
        }
        final Window window = decorDialog.getWindow();
        if (window != null) {
            // Wraps whatever callback the window already has, so the window's normal event
            // handling goes on through the wrapper.
            window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
                @Override
                public void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    Log.d(TAG, "onDetachedFromWindow dialog hash = " + decorDialog.hashCode());
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                    // Putting back the delegate means this hook fires once for each attach call.
                    window.setCallback(getDelegate());
                }
            });
        }
    }

    /**
     * Keyed by the Context passed to enqueue. Only the destroy hook registered in init removes
     * entries.
     */
    private final Map<Context, DialogQueue> dialogQueues = new HashMap<>();

}

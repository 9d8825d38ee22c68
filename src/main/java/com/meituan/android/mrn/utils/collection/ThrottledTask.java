/*
 * Throttles a task: request runs onFinish at most once per interval, and calls arriving too soon
 * are queued in a static pending set that is flushed, with forced runs, the next time any activity
 * of the application stops. Lifecycle callbacks are registered only while the pending set is
 * non-empty, through addPending and removePending, both under the class lock. init must succeed,
 * with a context whose application context is an Application, before queuing has any effect, since
 * the static fields stay null until then. execute separately runs onRun once per instance, with no
 * throttling.
 */
package com.meituan.android.mrn.utils.collection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 节流任务
 */
public abstract class ThrottledTask {

  public static final int DEFAULT_INTERVAL = 400;

  /**
   * Set once by init; read first without the lock, then checked again inside it.
   */
  private static boolean initialized;

  private static Set<ThrottledTask> pendingTasks;

  private static WeakReference<Application> applicationRef;

  private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

  protected boolean executed = false;

  protected int interval;

  /**
   * Starting at -1 lets the first request run: with interval 400, the current time minus -1 far
   * exceeds 400.
   */
  protected long lastRunTime = -1L;

  /**
   * True while this instance sits in pendingTasks, so repeated early requests add it only once.
   */
  protected boolean queued = false;

  protected static void init(Context context) {
    if (initialized
        || context == null
        || !(context.getApplicationContext() instanceof Application)
        ) {
      return;
    }
    synchronized (ThrottledTask.class) {
      if (initialized) {
        return;
      }

      initialized = true;
      pendingTasks = new HashSet<>();
      applicationRef = new WeakReference<>((Application) context.getApplicationContext());
      lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          // nothing
        }

        @Override
        public void onActivityStarted(Activity activity) {
          // nothing
        }

        @Override
        public void onActivityResumed(Activity activity) {
          // nothing
        }

        @Override
        public void onActivityPaused(Activity activity) {
          // nothing
        }

        @Override
        public void onActivityStopped(Activity activity) {
          try {
            Set<ThrottledTask> tasks;
            synchronized (ThrottledTask.class) {
              // Unregisters on the first stop even when nothing is pending; addPending registers
              // again when the set goes from empty to one task.
              applicationRef.get().unregisterActivityLifecycleCallbacks(this);

              if (pendingTasks.size() <= 0) {
                return;
              }
              // Copying and clearing under the lock lets the tasks run outside it, and lets them
              // queue anew without touching the set being iterated.
              tasks = new HashSet<>(pendingTasks);
              pendingTasks.clear();
            }

            for (ThrottledTask task : tasks) {
              // Forced runs skip removePending; the set was copied and cleared before this loop.
              try {
                task.runTask(true);
              } catch (Throwable e) {
                e.printStackTrace();
              }
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
          // nothing
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          // nothing
        }
      };
    }
  }

  private static synchronized void addPending(ThrottledTask instance) {
    if (pendingTasks != null && instance != null) {
      try {
        // Registers only on the empty-to-non-empty transition, so the callbacks are registered
        // once per batch; any exception, such as from a cleared application reference, is
        // swallowed.
        if (pendingTasks.size() <= 0) {
          applicationRef.get().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        pendingTasks.add(instance);
      } catch (Throwable t) {
      }
    }
  }

  private static synchronized void removePending(ThrottledTask instance) {
    if (pendingTasks != null && instance != null) {
      try {
        pendingTasks.remove(instance);
        if (pendingTasks.size() <= 0) {
          applicationRef.get().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
      } catch (Throwable t) {
      }
    }
  }

  public ThrottledTask(int interval) {
    this.interval = interval;
  }

  public ThrottledTask() {
    this(DEFAULT_INTERVAL);
  }

  public void setInterval(int interval) {
    // Negative values clamp to 0, which turns throttling off; the constructor stores its argument
    // unclamped.
    this.interval = interval < 0 ? 0 : interval;
  }

  public int getInterval() {
    return this.interval;
  }

  protected void execute() {
    // ensure execute once, double check lock
    if (executed) {
      return;
    }

    synchronized (this) {
      if (executed) {
        return;
      }

      // no check interval
      onRun();
      executed = true;
    }
  }

  protected void request() {
    // request task, run with interval check
    this.runTask(false);
  }

  private void schedule() {
    // not queued, schedule it. biz callback will run at Activity.stop()
    if (!queued) {
      addPending(this);
      queued = true;
    }
  }

  private void runTask(boolean force) {
    // prevent frequent run
    if (!force && System.currentTimeMillis() - lastRunTime < interval) {
      this.schedule();
      return;
    }

    synchronized (this) {
      // another check again, double check. in case of the task was running in another thread.
      long currentTime = System.currentTimeMillis();
      if (!force && currentTime - lastRunTime < interval) {
        this.schedule();
        return;
      }

      this.onFinish();

      lastRunTime = currentTime;
      // A normal run after an earlier early request takes the task back out of the pending set, so
      // it is not run again at the next activity stop.
      if (queued) {
        queued = false;
        if (!force) {
          removePending(this);
        }
      }
    }
  }

  protected abstract void onRun();

  protected abstract void onFinish();
}

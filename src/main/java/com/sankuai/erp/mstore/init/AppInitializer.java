package com.sankuai.erp.mstore.init;

import com.meituan.android.aurora.TaskScheduler;
import com.sankuai.erp.mstore.base.Constants;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.utils.SpUtils;
import com.sankuai.erp.mstore.init.task.CommonInit;
import com.sankuai.erp.mstore.init.task.ImagePickerInit;
import com.sankuai.erp.mstore.init.task.LXInit;
import com.sankuai.erp.mstore.init.task.PushInit;

/**
 * Start-up of the app's SDKs. prepare() registers the network services and the init tasks;
 * the tasks run once, in the order their beforeTaskNames give: at cold start when the user has
 * already agreed to the privacy policy (start), else when the user agrees (startInitTask).
 */
public final class AppInitializer {

    private static final int STAGE_LAUNCH = 1;

    private static boolean started;

    private AppInitializer() {
    }

    public static void prepare() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.addTask(new CommonInit(TaskNameConstants.TASK_COMMON), STAGE_LAUNCH);
        scheduler.addTask(new LXInit(TaskNameConstants.TASK_LX), STAGE_LAUNCH);
        scheduler.addTask(new PushInit(TaskNameConstants.TASK_PUSH), STAGE_LAUNCH);
        scheduler.addTask(new ImagePickerInit(TaskNameConstants.TASK_IMAGE_PICKER), STAGE_LAUNCH);
    }

    public static void start() {
        if (SpUtils.getBoolean(Constants.KEY_PRIVACY_AGREED)) {
            startInitTask();
        }
    }

    public static synchronized void startInitTask() {
        if (started) {
            return;
        }
        started = true;
        TaskScheduler.getInstance().run(AppUtils.getApplication(), STAGE_LAUNCH);
    }
}

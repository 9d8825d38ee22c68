package com.sankuai.erp.mstore.init;

import com.meituan.android.aurora.TaskScheduler;
import com.sankuai.erp.mstore.base.Constants;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.utils.SpUtils;
import com.sankuai.erp.mstore.init.task.BadgeInit;
import com.sankuai.erp.mstore.init.task.CommonInit;
import com.sankuai.erp.mstore.init.task.CrashInit;
import com.sankuai.erp.mstore.init.task.EPassportInit;
import com.sankuai.erp.mstore.init.task.ImagePickerInit;
import com.sankuai.erp.mstore.init.task.KnbInit;
import com.sankuai.erp.mstore.init.task.LXInit;
import com.sankuai.erp.mstore.init.task.LocationInit;
import com.sankuai.erp.mstore.init.task.LoganInit;
import com.sankuai.erp.mstore.init.task.MetricsInit;
import com.sankuai.erp.mstore.init.task.PushInit;
import com.sankuai.erp.mstore.init.task.SharkInit;
import com.sankuai.erp.mstore.init.task.TTSInit;
import com.sankuai.erp.mstore.init.task.UpdateInit;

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
        AppInitializer2.INSTANCE.initNetwork();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.addTask(new CommonInit(TaskNameConstants.TASK_COMMON), STAGE_LAUNCH);
        scheduler.addTask(new EPassportInit(TaskNameConstants.TASK_EPASSPORT), STAGE_LAUNCH);
        scheduler.addTask(new CrashInit(TaskNameConstants.TASK_CRASH), STAGE_LAUNCH);
        scheduler.addTask(new MetricsInit(TaskNameConstants.TASK_METRICS), STAGE_LAUNCH);
        scheduler.addTask(new LoganInit(TaskNameConstants.TASK_LOGAN), STAGE_LAUNCH);
        scheduler.addTask(new SharkInit(TaskNameConstants.TASK_SHARK), STAGE_LAUNCH);
        scheduler.addTask(new LocationInit(TaskNameConstants.TASK_LOCATION), STAGE_LAUNCH);
        scheduler.addTask(new LXInit(TaskNameConstants.TASK_LX), STAGE_LAUNCH);
        scheduler.addTask(new PushInit(TaskNameConstants.TASK_PUSH), STAGE_LAUNCH);
        scheduler.addTask(new KnbInit(TaskNameConstants.TASK_KNB), STAGE_LAUNCH);
        scheduler.addTask(new ImagePickerInit(TaskNameConstants.TASK_IMAGE_PICKER), STAGE_LAUNCH);
        scheduler.addTask(new BadgeInit(TaskNameConstants.TASK_BADGE), STAGE_LAUNCH);
        scheduler.addTask(new TTSInit(TaskNameConstants.TASK_TTS), STAGE_LAUNCH);
        scheduler.addTask(new UpdateInit(TaskNameConstants.TASK_UPDATE), STAGE_LAUNCH);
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
        AppInitializer2.INSTANCE.initMrn();
        TaskScheduler.getInstance().run(AppUtils.getApplication(), STAGE_LAUNCH);
    }
}

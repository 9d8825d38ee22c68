/*
 * Runs a background loop that acknowledges pending instruction types, pulls new instructions and
 * dispatches them to HandlerRegistry, using a PullStrategy for network work and
 * ActionMessageService for stored types. On each pass with a logged-in account, it first acks
 * stored and pending types, then waits 2 seconds and pulls. Once a day it also rebinds the token
 * and deletes old records. The processor is its own PollingCallback and PullAckCallback, so
 * results and acks come back through dispatchResult and onAck, possibly on other threads.
 */
package com.sankuai.ng.common.push.pull;

import com.sankuai.ng.common.push.PushLogger;
import com.sankuai.ng.common.push.PushManager;
import com.sankuai.ng.common.push.bean.PollingPullMsg;
import com.sankuai.ng.common.push.bean.PollingResult;
import com.sankuai.ng.common.push.config.PullStrategy;
import com.sankuai.ng.common.push.db.ActionMessageService;
import com.sankuai.ng.common.push.handler.HandlerRegistry;
import com.sankuai.ng.common.push.utils.AppStateUtils;
import com.sankuai.ng.common.push.utils.PushUtils;
import com.sankuai.ng.commonutils.CollectionUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息主动拉取的Processor，负责：
 * <p>
 * 1. 未ack的消息会周期向后台进行回ACK操作；
 * 2. 周期轮询拉取指令并分发处理；
 * 3. 已保存的指令超过48小时后删除。
 * <p>
 * ack之后等待2秒再进行轮询拉取。
 */

public class InstructionsPollingProcessor extends Thread implements PullAckCallback, PollingCallback {

    private static final String LOG_TAG = "xpush::InstructionsPollingProcessor";

    /**
     * Starts at construction time, so the first token rebind and cleanup come about a day after
     * the processor is created.
     */
    private long lastCleanTime;
    /**
     * 默认轮询的时间
     */
    private int pollingInterval = 10000;
    /**
     * 已保存指令删除的阀值：48小时
     */
    private static final int RETENTION_MILLIS = 2 * 24 * 60 * 60 * 1000;


    /**
     * ack与轮询拉取之间的等待时间
     */
    private static final int SETTLE_DELAY_MILLIS = 2000;

    private static final int CLEAN_INTERVAL_MILLIS = 24 * 60 * 60 * 1000;

    private ActionMessageService messageService;

    private PullStrategy pollingHandler;

    /**
     * 是否停止
     */
    private AtomicBoolean stopped;

    /**
     * 处理并没有ack的消息列表
     */
    private Set<String> pendingTypes;

    public InstructionsPollingProcessor(ActionMessageService messageService, PullStrategy pollingHandler) {
        if (messageService == null || pollingHandler == null) {
            throw new IllegalArgumentException("actionMessageService or pollingHandler is null");
        }
        this.messageService = messageService;
        this.pollingHandler = pollingHandler;
        stopped = new AtomicBoolean(false);
        // A synchronized set because onAck, which removes acked types, can run on the strategy's
        // callback thread while the loop adds types; duplicate types collapse into one entry.
        pendingTypes = Collections.synchronizedSet(new HashSet<String>());
        lastCleanTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            try {
                // 每天重新绑定token并清理过期指令
                if (System.currentTimeMillis() - lastCleanTime > CLEAN_INTERVAL_MILLIS) {
                    PushManager.getInstance().bindToken();
                    // RETENTION_MILLIS is 172,800,000 ms, so a cleanup at 10:00 deletes everything
                    // stored before 10:00 two days earlier.
                    messageService.deleteBefore(System.currentTimeMillis() - RETENTION_MILLIS);
                    lastCleanTime = System.currentTimeMillis();
                }

                // While logged out nothing is acked or pulled; the loop still sleeps one interval
                // and then checks again.
                if (PushManager.getInstance().getConfig().getAccount().isLogin()) {
                    // 将未处理的Pending指令加入
                    addPendingTypes(messageService.queryAll().messages);
                    pullPendingTypes();
                    // The ack in DefaultPullHandler is asynchronous, and this pause gives it time
                    // to finish before the pull.
                    sleep(SETTLE_DELAY_MILLIS);
                    // 开始轮询拉取消息队列
                    pullByLoginUser();
                }
                sleep(getPollingIntervalMillis());
            } catch (InterruptedException e) {
                // An interrupt without stopPolling only cuts the current sleep short and starts a
                // new pass; after stopPolling it ends the thread.
                if (stopped.get()) {
                    return;
                }
            } catch (Exception e) {
                // Any other failure is logged and followed by one interval's sleep, so a repeating
                // error does not spin the loop.
                PushLogger.fatal(LOG_TAG, "[InstructionsPollingProcessor]轮询action列表异常", e);
                try {
                    sleep(getPollingIntervalMillis());
                } catch (InterruptedException interruptedException) {
                    if (stopped.get()) {
                        return;
                    }
                }
            }
        }
    }


    /**
     * 对消息进行分发处理
     *
     * @param pollingResult pollingResult
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void dispatchResult(PollingResult pollingResult) {
        if (pollingResult == null) {
            PushLogger.error(LOG_TAG, "dispatchResult apiResponse  fail");
            return;
        }

        // Only regular polls change the interval: the server value is used with a floor of 3000
        // ms, so 1500 becomes 3000 and 8000 stays 8000.
        if (!pollingResult.isHandle()) {
            // 服务返指令的拉取时间
            int interval = pollingResult.getInterval();
            pollingInterval = interval < 3000 ? 3000 : interval;
        }

        List<PollingPullMsg> pollingPullMsgs = pollingResult.getInstructions();
        if (pollingPullMsgs == null || pollingPullMsgs.isEmpty()) {
            PushLogger.error(LOG_TAG, "pollingPullMsgs is empty");
            return;
        }
        PushLogger.info(LOG_TAG, "轮训消息：" + pollingPullMsgs.size() + ", 消息体::" + pollingResult);
        for (PollingPullMsg pollingPullMsg : pollingPullMsgs) {
            // Types outside the config's ignored set are dispatched at once; ignored types go into
            // pendingTypes so the next pass acknowledges them. Each message is recorded either
            // way.
            if (isUnhandledType(String.valueOf(pollingPullMsg.getBusinessType()))) {
        // 可以处理的时候，直接处理
                HandlerRegistry.getInstance().dispatch(pollingPullMsg.convert(pollingResult.isHandle()));
            } else {
                // 加入待ack的集合
                pendingTypes.add(String.valueOf(pollingPullMsg.getBusinessType()));
            }
            PushUtils.recordMessage(pollingPullMsg.getUniqueId(), pollingPullMsg.getData().toString(),pollingPullMsg.getBusinessType());
        }
    }


    /**
     * 是否为需要处理的类型
     */
    private boolean isUnhandledType(String businessType) {
        return !PushManager.getInstance().getConfig().getIgnoredTypes().contains(businessType);
    }

    /**
     * In the foreground the base interval is scaled by PushManager's polling factor and truncated
     * to an int; a factor of 0.5 would turn 10000 ms into 5000 ms.
     */
    private int getPollingIntervalMillis() {
        if (AppStateUtils.isForeground()) {
            return (int) (pollingInterval * PushManager.getInstance().getPollingInterval());
        }
        return pollingInterval;
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        // The flag is set before the interrupt because run reads it in its InterruptedException
        // handler to decide whether to return.
        stopped.compareAndSet(false, true);
        interrupt();
    }

    /**
     * 增加待ack的业务类型集合
     *
     * @param businessTypes businessTypes
     */
    public void addPendingTypes(List<String> businessTypes) {
        if (CollectionUtils.isEmpty(businessTypes, new Collection[0])) {
            return;
        }
        // Only the incoming list is capped: with a limit of 50 and 80 types, the first 50 are
        // added, whatever the set already holds.
        if (businessTypes.size() > PushManager.getInstance().getConfig().getMaxPendingCount()) {
            pendingTypes.addAll(businessTypes.subList(0, PushManager.getInstance().getConfig().getMaxPendingCount()));
        } else {
            pendingTypes.addAll(businessTypes);
        }
    }

    public void addPendingType(String businessType) {
        if (pendingTypes.size() > PushManager.getInstance().getConfig().getMaxPendingCount()) {
            return;
        }
        pendingTypes.add(businessType);
    }

    /**
     * 对待ack的消息进行ack
     */
    private void pullPendingTypes() {
        if (CollectionUtils.isEmpty(pendingTypes)) {
            return;
        }
        // Sends a snapshot copy, so types added during the request wait for the next pass and
        // onAck removes exactly the ones that were sent.
        pollingHandler.ackMessages(new ArrayList<>(pendingTypes), this);
    }

    /**
     * 按照用户进行轮询拉取
     */
    private void pullByLoginUser() {
        // Always passes 0 as lastTime; with DefaultPullHandler the result comes back through
        // onResult on this thread, because that pull is synchronous.
        pollingHandler.pullByLastTime(0l, this);
    }

    /**
     * 按照业务类型拉取
     */
    public void pullByBusinessType(String businessType) {
        // The business type is sent as the unionId part, and the result is marked handled so that
        // dispatchResult leaves the polling interval alone.
        pollingHandler.pullByUnionId(businessType, new PollingCallback() {
            @Override
            public void onResult(PollingResult result) {
                result.setHandle(true);
                InstructionsPollingProcessor.this.dispatchResult(result);
            }
        });
    }

    /**
     * 按照业务类型拉取
     */
    public PollingResult pullByBusinessType(int businessType) {
        return pollingHandler.pullByBusinessType(businessType);
    }

    @Override
    public void onAck(List<String> ackedTypes, boolean doneAll) {
        // On full success the acked types are removed from storage, each is marked acked, and they
        // leave pendingTypes; otherwise all of them stay pending.
        if (doneAll) {
            PushLogger.error(LOG_TAG, MessageFormat.format("ack messages succeed:{0}", pendingTypes));
            messageService.removeAcked(ackedTypes);
            for (String ackType : ackedTypes) {
              PushUtils.markAcked(ackType);
            }
            pendingTypes.removeAll(ackedTypes);
        } else {
            PushLogger.error(LOG_TAG, MessageFormat.format("ack messages failed: {0}", pendingTypes));
        }
    }

    @Override
    public void onResult(PollingResult result) {
        dispatchResult(result);
    }
}

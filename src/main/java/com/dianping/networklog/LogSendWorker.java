/*
 * Drains a shared queue of log events on the thread that calls run(), handling writes, flushes,
 * rollovers and upload requests in queue order. The writer is built on the first event, and every
 * write passes day rollover and expiry cleanup (or the file manager in managed mode) and a
 * free-space gate before reaching it. A send builds an UploadTask and runs it on a separate
 * executor. While that task is in flight (state 10001), later SEND events wait in pendingQueue
 * until the task reports 10002, which moves them back to the main queue and calls wakeUp().
 * Producers add events to the shared queue and then call wakeUp() to rouse the loop.
 */
package com.dianping.networklog;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.a.LogMonitor;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public class LogSendWorker implements Runnable {

    private String filePath;
    /**
     * Shared with producers; this worker also adds to it itself, both for the net copy of a file
     * upload and for parked sends released by the status listener.
     */
    private final ConcurrentLinkedQueue<LogEvent> eventQueue;
    /**
     * Holds SEND events that arrived while an upload was running; it is only filled or emptied
     * under queueLock.
     */
    private final ConcurrentLinkedQueue<LogEvent> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Is false only while the loop is blocked in wait() or after an interrupt; wakeUp() notifies
     * only in that state.
     */
    private boolean isWaiting;
    private final Object waitLock = new Object();
    private final Object queueLock = new Object();
    private final LogFileManager fileManager;
    private final NetworkInfo2 networkInfo;
    private boolean running = true;
    /**
     * Day value of the file currently open in non-managed mode; it starts at 0, so the first write
     * always opens a fresh file.
     */
    private long lastCreateTime;
    private LoganProtocolProxy logWriter;
    private String logDir;
    /**
     * Starts false, but because lastCheckTime starts at 0 the first write always runs the space
     * check before this flag is read.
     */
    private boolean hasSpace;
    private final Handler handler;
    private long lastCheckTime;
    /**
     * Set to 10001 when a task is submitted and then overwritten by each status the task reports;
     * only 10001 parks sends.
     */
    private int sendState;
    private final UploadChecker uploadChecker;
    private String deviceId;
    private TaskFactory taskFactory = new DefaultTaskFactory();
    /**
     * Written by the status listener on another thread and read by the worker; when true in
     * managed mode, the next event reloads the file manager's config.
     */
    private volatile boolean uploadPaused;
    /**
     * Last LogConfig.maxFileSize seen in managed mode; a change in that value forces a config
     * reload.
     */
    private long lastLogSeq;
    private final ExecutorService executor = com.sankuai.android.jarvis.c.a("LoganSend");

    interface TaskFactory {
        UploadTask create(LogSendInfo info);
    }

    static class DefaultTaskFactory implements TaskFactory {
        @Override
        public UploadTask create(LogSendInfo info) {
            // For example, a request with fileUpload true becomes a FileUploadTask, and any other
            // request becomes a NetUploadTask.
            return info.fileUpload ? new FileUploadTask(info) : new NetUploadTask(info);
        }
    }

    public LogSendWorker(ConcurrentLinkedQueue<LogEvent> eventQueue, LogFileManager fileManager,
            NetworkInfo2 networkInfo, Handler handler, UploadChecker uploadChecker) {
        this.eventQueue = eventQueue;
        this.fileManager = fileManager;
        this.networkInfo = networkInfo;
        this.handler = handler;
        this.uploadChecker = uploadChecker;
    }

    /**
     * A configured level of -1 is treated as level 1; isSend picks the initial limit (used at
     * writer init) over the update limit (used after a change).
     */
    private int resolveLogLimit(boolean isSend) {
        if (LogConfig.logLimitLevel == -1) {
            return isSend ? LogLimitUtils.getInitLimit(1) : LogLimitUtils.getUpdateLimit(1);
        } else {
            return isSend ? LogLimitUtils.getInitLimit(LogConfig.logLimitLevel)
                    : LogLimitUtils.getUpdateLimit(LogConfig.logLimitLevel);
        }
    }

    /**
     * Uses ANDROID_ID as the device id passed to the writer's init; if the resolver is null, the
     * lookup throws or the result is empty, a fixed constant string is used.
     */
    private void loadDeviceId(Context context) {
        String androidId = "";
        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            try {
                androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
        }
        if (!TextUtils.isEmpty(androidId)) {
            this.deviceId = androidId;
        } else {
            this.deviceId = new String(
                    new char[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '0'});
        }
    }

    /**
     * Hands the rollover payload to the file manager together with the writer; does nothing if
     * there is no file manager.
     */
    private void writeEntry(LogWriteEntry entry) {
        if (this.fileManager != null) {
            this.fileManager.rollover(logWriter, entry.payload);
        }
    }

    /**
     * In managed mode, expiry cleanup is delegated to the file manager. Otherwise, the first write
     * outside the current day window deletes expired files, opens a file named after today and
     * writes an init record before the actual record.
     */
    private void writeLogInfo(LogWriteInfo logWriteInfo) {
        if (LogConfig.managedFileMode) {
            this.fileManager.cleanExpired(logWriter);
        } else {
            if (!isCreatedToday()) {
                long currentTime = LogFileNames.today();
                // For example, with today = T and retentionTime = R, a file dated T - R is deleted
                // and one dated T - R + 1 is kept.
                long compareTime = currentTime - LogConfig.retentionTime;
                File file = new File(logDir);
                if (file.isDirectory()) {
                    String[] files = file.list();
                    if (files != null) {
                        for (String fileName : files) {
                            try {
                                // A name that fails to parse throws inside this try and is only
                                // logged, so one bad file never stops the cleanup of the others.
                                if (!TextUtils.isEmpty(fileName)) {
                                    String timeStampString = LogFileNames.parseDate(fileName);
                                    if (!TextUtils.isEmpty(timeStampString)) {
                                        long timeStamp = Long.parseLong(timeStampString);
                                        if (timeStamp <= compareTime) {
                                            File expiredFile = new File(logDir, fileName);
                                            expiredFile.delete();
                                            if (LogConfig.logLimitSwitch == 1) {
                                                LogLimitUtils.onFileExpired(LogConfig.getContext(),
                                                        String.valueOf(timeStamp));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Set before open() so that later writes in the same window see isCreatedToday()
                // as true and skip this block.
                lastCreateTime = currentTime;
                logWriter.open(String.valueOf(lastCreateTime));
                long now = com.meituan.android.time.e.a();
                // The init record is written with type 1 and its own thread name and tags, and it
                // is never counted by LogMonitor.
                String initMsg = logWriter.isNative() ? "this is a cLogan0" : "this is a jLogan0";
                logWriter.write(1, initMsg, now, System.currentTimeMillis(), "LoganThread", 0, false,
                        "abcdev");
            }
        }

        // The check is rerun only when more than 60000 ms have passed since the previous write,
        // because lastCheckTime is updated on every call, including the calls skipped for low
        // space.
        if (System.currentTimeMillis() - lastCheckTime > 60000) {
            hasSpace = LogConfig.managedFileMode ? this.fileManager.hasEnoughSpace() : hasEnoughSpace();
        }
        lastCheckTime = System.currentTimeMillis();
        // When space is low, the record is dropped without any error and without being recorded by
        // LogMonitor.
        if (!hasSpace) {
            return;
        }
        if (LogConfig.logLimitSwitch == 1) {
            // compareAndSet clears the change flag, so each limit change is applied to the writer
            // once.
            if (LogConfig.logLimitChanged.compareAndSet(1, 0)) {
                logWriter.setLogLevel(resolveLogLimit(false));
            }
        }
        // For example, tags ["a","b"] become "a&b"; null tags stay null.
        String tags = logWriteInfo.tags != null ? TextUtils.join("&", logWriteInfo.tags) : null;
        if (LogConfig.managedFileMode) {
            this.fileManager.prepareWrite(logWriter);
        }
        logWriter.write(logWriteInfo.type, logWriteInfo.log, logWriteInfo.time,
                logWriteInfo.localTime, logWriteInfo.threadName, logWriteInfo.threadId,
                logWriteInfo.mainThread, tags);
        LogMonitor.getInstance().record(logWriteInfo.type, logWriteInfo.log);
    }

    /**
     * Called from handleEvent while queueLock is held, so everything here, including the 800 ms
     * sleep, runs before the status listener can change sendState.
     */
    private void sendLogToNet(LogSendInfo sendInfo) {
        Log.d("LoganThread", "doSendLog2Net");
        if (TextUtils.isEmpty(logDir) || sendInfo == null || !sendInfo.isValid()) {
            return;
        }
        sendInfo.instanceId = LoganInstanceId.getInstanceId(LogConfig.getContext());
        if (!uploadChecker.check(sendInfo)) {
            // A failed upload check is reported as status -105 through the handler, and no task is
            // created.
            sendUploadStatus(sendInfo.taskId, -105);
            return;
        }
        // For a non-empty file, a copy of the request with fileUpload=false is also queued.
        // Because sendState becomes 10001 below, that copy is parked in pendingQueue when it is
        // reached and runs only after this task reports 10002.
        if (sendInfo.fileUpload) {
            File file = fileManager.getLogFile(sendInfo.date);
            if (file != null && file.length() > 0) {
                LogSendInfo newSendInfo = sendInfo.copy();
                newSendInfo.fileUpload = false;
                LogEvent event = new LogEvent();
                event.sendData = newSendInfo;
                event.type = LogEvent.EventType.SEND;
                eventQueue.add(event);
                fileManager.onSendQueued(logWriter);
            }
        }
        if (sendInfo.fileUpload) {
            // The app runner is started for the requested date, and the worker then sleeps 800 ms
            // before the upload path is built.
            if (LogConfig.appRunnerEnabled) {
                LogAppRunner.run(LogConfig.getContext(), sendInfo.date);
                try {
                    Thread.sleep(800);
                } catch (InterruptedException ignored) {
                }
            }
            attachLogInfo(sendInfo);
        } else {
            prepareFileToSend(sendInfo);
        }
        sendInfo.wifi = isWifi();
        sendInfo.filePath = filePath;
        // File uploads take the summary from the file manager; net uploads build it from the log
        // directory.
        sendInfo.sizeSummary = sendInfo.fileUpload ? fileManager.getFileSizeSummary() : buildFileSizeSummary();
        UploadTask task = taskFactory.create(sendInfo);
        task.setUploadListener(new LogConfig.LogUploadListener() {
            @Override
            public void onLisenterUploadLogStatus(String uuid, int logStatus) {
                sendUploadStatus(uuid, logStatus);
            }
        });
        task.setStatusListener(new UploadTask.UploadStatusListener() {
            @Override
            public void onStatusChanged(int status) {
                // The lock makes the check on sendState and the parking in handleEvent atomic with
                // this release of pending events, so no parked send is lost.
                synchronized (queueLock) {
                    sendState = status;
                    if (status == 10002) {
                        uploadPaused = true;
                        eventQueue.addAll(pendingQueue);
                        pendingQueue.clear();
                    }
                }
                // wakeUp is called after releasing queueLock, so the worker is not notified while
                // this thread still holds it.
                if (status == 10002) {
                    wakeUp();
                }
            }
        });
        // Set before execute, so any status the task reports overwrites 10001 rather than being
        // overwritten by it.
        sendState = 10001;
        executor.execute(task);
    }

    /**
     * Posts message 0x111 with the status in arg1 and the uuid in obj; the handler processes it on
     * its own thread.
     */
    private void sendUploadStatus(String uuid, int logStatus) {
        Message msg = handler.obtainMessage();
        msg.what = 0x111;
        msg.arg1 = logStatus;
        msg.obj = uuid;
        handler.sendMessage(msg);
    }

    private boolean isLogFileExists(String fileName) {
        if (TextUtils.isEmpty(logDir)) {
            return false;
        }
        // Returns true only for an existing regular file; a directory of the same name does not
        // count.
        File file = new File(this.logDir + File.separator + fileName);
        return file.exists() && file.isFile();
    }

    /**
     * If there is no Context, logDir stays null and handleEvent ignores every event.
     */
    private void initLogDir() {
        Context context = LogConfig.getContext();
        if (context == null) {
            return;
        }
        this.fileManager.init(context, LogConfig.managedFileMode);
        logDir = this.fileManager.getRootDir();
    }

    private void prepareFileToSend(LogSendInfo summaryInfo) {
        boolean isFileExists = isLogFileExists(summaryInfo.date);
        String filePath = "";
        if (isFileExists) {
            filePath = this.logDir + File.separator + summaryInfo.date;
            // In non-managed mode, today's file is still being written, so the writer is flushed
            // and a ".copy" snapshot is sent instead. If the copy fails, sendFilePath keeps its
            // earlier value.
            if (!LogConfig.managedFileMode && summaryInfo.date.equals(String.valueOf(LogFileNames.today()))) {
                flushWriter();
                String newFilePath =
                        this.logDir + File.separator + summaryInfo.date + ".copy";
                if (FileUtils.copyFile(filePath, newFilePath)) {
                    summaryInfo.sendFilePath = newFilePath;
                }
                return;
            }
        }
        // If the file is missing, the request gets an empty sendFilePath.
        summaryInfo.sendFilePath = filePath;
    }

    private void flushWriter() {
        if (this.logWriter != null) {
            this.logWriter.flush();
        }
    }

    private void attachLogInfo(LogSendInfo logSendInfo) {
        String path = fileManager.buildUploadPath(logSendInfo.date, logSendInfo.uploadOptions, logWriter);
        logSendInfo.uploadPath = path;
    }

    /**
     * True only when the value from e.a() lies strictly inside the 86400000-wide window after
     * lastCreateTime.
     */
    private boolean isCreatedToday() {
        long logCreateTime = lastCreateTime;
        long currentTime = com.meituan.android.time.e.a();
        return logCreateTime < currentTime && logCreateTime + 86400000L > currentTime;
    }

    /**
     * Sums file sizes per formatted day as "day:size|day:size". ".copy" files and names whose date
     * cannot be parsed are skipped, and the result is an empty string when nothing is counted.
     */
    private String buildFileSizeSummary() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(logDir)) {
            File file = new File(logDir);
            if (file.isDirectory()) {
                File tempFile;
                String[] files = file.list();
                if (files != null && files.length > 0) {
                    Map<String, Long> lastFiveDaysSize = new HashMap<>();
                    for (int i = 0; i < files.length; i++) {
                        if (TextUtils.isEmpty(files[i])) {
                            continue;
                        }
                        // 跳过 .copy 临时文件
                        if (files[i].endsWith(".copy")) {
                            continue;
                        }
                        try {
                            // 解析文件名时间戳
                            String timeStampString = LogFileNames.parseDate(files[i]);
                            long timeStamp = Long.parseLong(timeStampString);
                            String yearMonthDay = LogFileNames.formatDay(timeStamp);
                            tempFile = new File(logDir, files[i]);
                            long length = tempFile.length();
                            // For example, two files dated on the same day with sizes 100 and 50
                            // add up to 150, which is then passed to formatSize.
                            Long logFileSize = lastFiveDaysSize.get(yearMonthDay);
                            if (logFileSize != null) {
                                length += logFileSize;
                            }
                            lastFiveDaysSize.put(yearMonthDay, length);
                        } catch (Exception e) {
                            // 忽略无效文件名
                        }
                    }
                    // The map is a HashMap, so the day order in the summary is not fixed.
                    Iterator<Map.Entry<String, Long>> iterator =
                            lastFiveDaysSize.entrySet().iterator();
                    while (iterator.hasNext()) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append("|");
                        }
                        Map.Entry<String, Long> entry = iterator.next();
                        stringBuilder.append(entry.getKey());
                        stringBuilder.append(":");
                        stringBuilder.append(LogFileNames.formatSize(entry.getValue()));
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    private boolean isWifi() {
        return "wifi".equalsIgnoreCase(networkInfo.getNetworkType());
    }

    /**
     * For example, 1000 available blocks of 4096 bytes give 4096000 bytes, which must exceed
     * minFreeSpace; an IllegalArgumentException from StatFs reports no space.
     */
    private boolean hasEnoughSpace() {
        boolean enoughSpace = false;
        try {
            StatFs statFs = new StatFs(logDir);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            long availableBytes = blockCount * blockSize;
            enoughSpace = availableBytes > LogConfig.minFreeSpace ? true : false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return enoughSpace;
    }

    private void handleEvent(LogEvent event) {
        if (logDir == null) {
            return;
        }
        // The writer is created on the first event, and this runs even when that event is invalid.
        if (logWriter == null) {
            loadDeviceId(LogConfig.getContext());
            logWriter = LoganProtocolProxy.getInstance();
            logWriter.setCallback(new LogCallback() {
                @Override
                public void onStatus(String uuid, int logStatus) {
                    LogConfig.notifyLogStatus(uuid, logStatus);
                }
            });
            String logFileDir = this.fileManager.getLogFileDir();
            String fileNamePrefix = this.fileManager.getFileNamePrefix();
            if (LogConfig.logLimitSwitch == 1) {
                int logLevel = resolveLogLimit(true);
                logWriter.init(fileNamePrefix, logFileDir, (int) LogConfig.maxFileSize,
                        deviceId, logLevel);
            } else {
                logWriter.init(fileNamePrefix, logFileDir, (int) LogConfig.maxFileSize,
                        deviceId, 1);
            }
            logWriter.setDebug(false);
        } else if (!LogConfig.managedFileMode) {
            logWriter.setMaxFileSize(LogConfig.maxFileSize);
        }
        filePath = logWriter.getFilePath();

        if (event == null || !event.isValid()) {
            return;
        }

        if (LogConfig.managedFileMode) {
            if (LogConfig.maxFileSize != lastLogSeq) {
                uploadPaused = true;
            }
            lastLogSeq = LogConfig.maxFileSize;
            if (uploadPaused) {
                this.fileManager.reloadConfig((LoganProtocol) logWriter);
                uploadPaused = false;
            }
        }

        if (event.type == LogEvent.EventType.WRITE) {
            writeLogInfo(event.logData);
        } else if (event.type == LogEvent.EventType.SEND) {
            // A SEND that arrives while an upload is in flight is parked; otherwise the upload
            // starts immediately while the lock is still held.
            synchronized (queueLock) {
                if (sendState == 10001) {
                    pendingQueue.add(event);
                } else {
                    sendLogToNet(event.sendData);
                }
            }
        } else if (event.type == LogEvent.EventType.FLUSH) {
            flushWriter();
        } else if (event.type == LogEvent.EventType.ROLLOVER) {
            writeEntry(event.rolloverData);
        }
    }

    /**
     * Notifies only when the loop has marked itself not waiting; the notify needs waitLock, which
     * the loop also holds while it handles an event.
     */
    public void wakeUp() {
        if (!isWaiting) {
            synchronized (waitLock) {
                waitLock.notify();
            }
        }
    }

    /**
     * The loop holds waitLock while handling each event and waits only when the queue is empty;
     * after an interrupt it logs the exception and keeps looping while running is true.
     */
    @Override
    public void run() {
        initLogDir();
        while (running) {
            synchronized (waitLock) {
                isWaiting = true;
                try {
                    LogEvent event = eventQueue.poll();
                    if (event != null) {
                        handleEvent(event);
                    } else {
                        isWaiting = false;
                        waitLock.wait();
                        isWaiting = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isWaiting = false;
                }
            }
        }
    }
}

/*
 * Writes formatted log text to rolling files in the configured directory. write formats on the
 * caller's thread, then queues a WriteTask on a one-thread pool so appends happen in submission
 * order. Each task picks the current file, which rolls over once it reaches the size limit. The
 * file's name is recorded in log.cache so a later run can resume it. On rollover, the previous
 * file is archived and a cleanup is queued on a second single-thread executor, so archiving and
 * deleting never hold up writes. After construction, currentFile is read and changed only by tasks
 * on the writer pool.
 */
package com.sankuai.ng.common.log.disk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.sankuai.ng.common.log.LogLevel;
import com.sankuai.ng.commonutils.DateUtils;
import com.sankuai.ng.commonutils.FileUtils;

class DiskLogWriter implements LogWriter {

    /**
     * These defaults apply when the config returns zero or a negative value: 10 MiB per file and
     * 100 MiB for the whole directory.
     */
    private static final long DEFAULT_MAX_FILE_SIZE = 10 * 1024 * 1024;
    private static final long DEFAULT_MAX_DIR_SIZE = 100 * 1024 * 1024;
    /**
     * Seven days, computed in int arithmetic as 604,800,000 ms, which stays below the int limit
     * before widening to long.
     */
    private static final long DEFAULT_MAX_AGE = 7 * 24 * 60 * 60 * 1000;
    /**
     * Holds the name of the file being written. LogFileCleaner excludes a file with this name from
     * age and size cleanup.
     */
    private static final String CACHE_FILE_NAME = "log.cache";

    private LogEncryptor encryptor; // 加密
    private LogFormatter formatter; // 格式化
    private FileArchiver archiver; // 归档
    private LogCleaner cleaner; // 清理

    private ExecutorService executor; // 线程池
    private ThreadPoolExecutor writerPool; // 写线程池

    private File currentFile;
    private LogConfig config;

    public DiskLogWriter(LogConfig config) {
        this.config = config;
        encryptor = new Rc4LogEncryptor();
        formatter = new TextLogFormatter();
        archiver = new ZipFileArchiver();
        cleaner = new LogFileCleaner();
        executor = Executors.newSingleThreadExecutor();
        // A single thread with an unbounded queue keeps writes strictly ordered. Rejection can
        // then happen only after shutdown, and the empty handler drops the entry without error.
        writerPool = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    }
                });
        // One cleanup is queued at construction, before any write can run.
        scheduleCleanup();
    }

    @Override
    public void write(LogLevel level, String tag, Object... args) {
        // Formatting runs on the calling thread, so the timestamp is the time of the call, not the
        // time the queued write runs.
        String content = formatter.format(level, tag, args);
        writerPool.execute(new WriteTask(content));
    }

    private File getCurrentFile() {
        long maxFileSize = config.getMaxFileSize() > 0 ? config.getMaxFileSize() : DEFAULT_MAX_FILE_SIZE;
        // Fast path: keep appending to the active file while its length is under the limit. With
        // the 10 MiB default, a file of 10,485,759 bytes still receives the next message.
        if (currentFile != null && currentFile.length() < maxFileSize) {
            return currentFile;
        }
        // Otherwise fall back to the name stored in log.cache. This lets a restarted process
        // continue its last file if that file is still under the limit.
        File cacheFile = new File(config.getDirectory(), CACHE_FILE_NAME);
        if (FileUtils.isFileExists(cacheFile)) {
            String name = FileUtils.readFile(cacheFile);
            if (name != null && name.trim().length() > 0) {
                // This overwrites currentFile before WriteTask compares against it, so a full file
                // named in log.cache becomes the previous file that gets archived.
                currentFile = new File(config.getDirectory(), name);
            }
        }
        if (currentFile != null && currentFile.length() < maxFileSize) {
            return currentFile;
        }
        String suffix = config.isEncrypted() ? "encrylog.txt" : "log.txt";
        // The name has a resolution of one second, in the form business_<yyyyMMddHHmmss>_log.txt
        // or business_<yyyyMMddHHmmss>_encrylog.txt.
        String name = String.format("business_%s_%s", DateUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss"), suffix);
        File newFile = new File(config.getDirectory(), name);
        // The new name is recorded before the file exists. FileOutputStream in append mode creates
        // the file on the first write.
        if (FileUtils.ensureFileExists(cacheFile)) {
            FileUtils.writeFile(cacheFile, name, false);
        }
        return newFile;
    }

    /**
     * Runs on the separate executor so limit enforcement never delays queued writes. Zero or
     * negative limits fall back to the defaults.
     */
    private void scheduleCleanup() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long maxDirSize = config.getMaxDirSize() > 0 ? config.getMaxDirSize() : DEFAULT_MAX_DIR_SIZE;
                long maxAge = config.getMaxAge() > 0 ? config.getMaxAge() : DEFAULT_MAX_AGE;
                cleaner.clean(config.getDirectory(), maxDirSize, maxAge);
            }
        });
    }

    private class WriteTask implements Runnable {
        private String message;

        public WriteTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Blank messages are dropped before a file is chosen, so they never trigger a
            // rollover.
            if (message == null || message.trim().length() == 0) {
                return;
            }
            final File file = getCurrentFile();
            // A different path means the first write or a rollover. On the first write after
            // start, previous is null.
            if (currentFile == null || !currentFile.getPath().equals(file.getPath())) {
                final File previous = currentFile;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        archiver.archive(previous);
                    }
                });
                // The cleanup is queued after the archive on the same single-thread executor. It
                // therefore runs once the archive task has finished, so it sees that task's
                // results.
                scheduleCleanup();
                currentFile = file;
            }
            FileChannel channel = null;
            try {
                // The file is opened in append mode for each message and closed in finally, so no
                // handle stays open between writes. An IOException loses that message without any
                // report.
                channel = new FileOutputStream(file, true).getChannel();
                if (config.isEncrypted()) {
                    // Encrypted output is one length-prefixed frame per message, as built by
                    // Rc4LogEncryptor.
                    channel.write(encryptor.encrypt(message, config.getEncryptKey()));
                } else {
                    // Plain output is written as UTF-8 bytes.
                    channel.write(Charset.forName("UTF-8").encode(message));
                }
            } catch (IOException e) {
            } finally {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

}

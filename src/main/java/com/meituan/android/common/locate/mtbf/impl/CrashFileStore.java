/*
 * Keeps crash records in per-process files under one directory shared by all instances. It caps
 * how many files it creates and stamps each successful write in SharedPreferences under the file's
 * name. The constructor reads the cap and makes sure the directory exists; if it can't, the store
 * is unusable, and every other method returns null or only logs. Records are appended as text,
 * each ending in a 0x0B byte. readRecordCounts splits a file on that byte and counts how often
 * each distinct record occurs.
 */
package com.meituan.android.common.locate.mtbf.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.cipstorage.r;
import com.meituan.android.cipstorage.v;
import com.meituan.android.cipstorage.y;
import com.meituan.android.common.locate.log.utils.LogFileReader;
import com.meituan.android.common.locate.provider.AppContextProvider;
import com.meituan.android.common.locate.provider.AppForegroundChecker;
import com.meituan.android.common.locate.util.LocateConstants;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class CrashFileStore {
    private SharedPreferences prefs;
    private int maxFileCount;

    /**
     * Record terminator: appendRecord writes it after each record and readRecordCounts splits on
     * it. A record whose own text contains this char is read back as two records.
     */
    private static final char SEPARATOR = 0x0B;
    private static final String CRASH_DIR_NAME = "locate_crash_dir";
    private static final String LOG_TAG = "StoredCIPFile>";

    /**
     * Shared by every instance and set once per process, either lazily by getCrashDir or by
     * setCrashDir; volatile for the double-checked locking below.
     */
    private static volatile File cachedDir = null;

    public static File getCrashDir() {
        if (null == cachedDir) {
            synchronized (CrashFileStore.class) {
                if (null == cachedDir) {
                    String businessId = LocateConstants.STORAGE_CHANNEL;
                    // The path includes the current process name, so each process keeps its own
                    // files under locate_crash_dir/<process>/.
                    String dirPath = CRASH_DIR_NAME + "/" + AppForegroundChecker.getInstance(AppContextProvider.getContext()).getProcessName() + "/";
                    y.a(AppContextProvider.getContext(), businessId, v.d, dirPath);
                    cachedDir = r.a(AppContextProvider.getContext(), businessId, dirPath, v.d);
                }
            }
        }

        return cachedDir;
    }

    static void setCrashDir(File dir) {
        cachedDir = dir;
    }

    public File getCachedDir() {
        return cachedDir;
    }

    /**
     * Returns the existing file of that name. Otherwise it creates an empty one, but only while
     * the directory holds fewer than maxFileCount entries. It returns null for an empty name, an
     * unusable store, a full directory or a failed creation. Example: with the default cap of 10
     * and 10 files present, a new name gives null, while an existing name still returns its file.
     */
    public File getCrashFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        if (null == prefs) {
            return null;
        }
        File dir = getCrashDir();
        if (null == dir) {
            return null;
        }
        File file = new File(dir, filename.trim());
        if (file.exists()) {
            return file;
        }

        // A null listing, for a directory that can't be read, is treated the same as a full one.
        File[] files = dir.listFiles();
        if (null != files && files.length < maxFileCount) {
            try {
                file.createNewFile();
                return file;
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }
        return null;
    }

    public boolean isAvailable() {
        File crashDir = getCrashDir();
        return null != prefs && null != crashDir && crashDir.exists();
    }

    /**
     * A null prefs leaves the store unusable and maxFileCount at 0. The cap comes from the
     * "crash_file_number" key and defaults to 10.
     */
    public CrashFileStore(SharedPreferences prefs) {
        this.prefs = prefs;
        if (null == this.prefs) {
            return;
        }
        this.maxFileCount = this.prefs.getInt(
                "crash_file_number", 10);

        File dir = getCrashDir();
        if (null == dir) {
            // Clearing prefs marks the store unusable: getCrashFile, readRecordCounts and
            // appendRecord all check prefs first.
            this.prefs = null;
            return;
        }
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            this.prefs = null;
            return;
        }
    }

    public Hashtable<String, Integer> readRecordCounts(File crashFile) {
        if (null == prefs) {
            return null;
        }
        if (null == crashFile) {
            return null;
        }

        byte[] data = LogFileReader.readBytes(crashFile);
        if (null == data) {
            return null;
        }
        Hashtable<String, Integer> records = new Hashtable<String, Integer>(100);
        String key = null;
        int startPos = 0, offset = startPos;
        while (offset < data.length) {
            if (SEPARATOR == data[offset]) {
                // Decodes with the platform default charset, which matches the getBytes call in
                // appendRecord, so keys round-trip.
                key = new String(data, startPos, offset - startPos);
                if (records.containsKey(key)) {
                    records.put(key, records.get(key) + 1);
                } else {
                    records.put(key, 1);
                }
                startPos = offset + 1;
            }
            offset++;
        }

        if (records.size() > 0) {
            return records;
        }
        return null;
    }

    /**
     * Appends the content and syncs it to storage before recording the write time. If the write
     * fails and the file grew by less than the intended length, the file is deleted rather than
     * left with a partial record.
     */
    private void appendBytes(File file, byte[] content) {
        FileOutputStream fos = null;long len = 0;
        long beforeWritedLength = 0;
        boolean failed = false;
        try {
            beforeWritedLength = file.length();
            len = content.length;
            fos = new FileOutputStream(file, true);
            fos.write(content);
            fos.getFD().sync();
        } catch (Throwable e) {
            // Example: the file was 100 bytes and 20 were to be written. If it is now 110, then
            // 100 + 20 > 110, so the file is deleted.
            if (beforeWritedLength + len > file.length()) {
                try {
                    file.delete();
                } catch (Throwable ex) {
                    LogUtils.log(ex);
                }
            }
            LogUtils.log(LogFileReader.class, e);
            failed = true;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.log(e);
                }
            }
            // 写入失败时不记录写入时间
            if (!failed) {
                long finish = TimeSource.now();
                LogUtils.d(LOG_TAG + "write '" + file.getName() + "' with bytes("
                        + len + ") , time:" + finish);
                // The write time is stored under the file's name, in the same preferences given to
                // the constructor.
                prefs.edit().putLong(file.getName(), finish).apply();
            }
        }
    }

    /**
     * Mutates the caller's builder by appending the separator before writing. Null or empty data,
     * a null file or an unusable store only logs.
     */
    public void appendRecord(File crashFile, StringBuilder data) {
        if (null != prefs && null != crashFile && null != data && data.length() > 0) {
            data.append(SEPARATOR);// 添加结尾符
            appendBytes(crashFile, data.toString().getBytes());
        } else {
            LogUtils.d("crash CIP file is invalid");
        }
    }
}

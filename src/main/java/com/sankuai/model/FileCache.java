/*
 * Stores one blob per key, as a file whose name is a hash of the key. The file goes in an
 * app-specific directory on external storage when possible, and in the app's internal cache
 * directory otherwise. The key and maximum age are mutable state set through setKey and setMaxAge,
 * so callers set the key before each open, write, check or delete. Reads, existence and age checks
 * look at the external file first and fall back to the internal one, while delete and touch act on
 * both copies.
 */
package com.sankuai.model;

import android.content.Context;
import android.os.Environment;

import com.sankuai.model.utils.StorageUtils;
import com.sankuai.model.utils.StreamUtils;
import com.sankuai.model.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCache implements Cache2 {

    /**
     * Every file operation reads this field, so one instance shared by threads that change the key
     * can act on the wrong entry.
     */
    private String key;

    /**
     * This stays 0 until setMaxAge runs, so any file last modified before the current millisecond
     * counts as expired.
     */
    private long maxAge;

    private final File cacheDir;

    private final File externalDir;

    /**
     * 如果外部存储可用, 优先使用外部存储作为 Cache 目录
     */
    public FileCache(final Context context) {
        this.cacheDir = context.getCacheDir();

        final String packageName = context.getPackageName();
        // For example, package "com.example.app" gives <external
        // root>/Android/data/com.example.app/cache/.
        final String format = String.format("/Android/data/%s/cache/", packageName);
        this.externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + format);
        // The directory is created only when external storage is writable; otherwise writes there
        // fail and fall back to cacheDir.
        if (!externalDir.exists() && StorageUtils.isExternalWritable()) {
            externalDir.mkdirs();
        }
    }

    @Override
    public InputStream openStream() {
        final String filename = StringUtils.hash(key);

        File file = new File(externalDir, filename);
        // An unreadable or missing external copy sends the read to the internal cache directory.
        if (!file.exists() || !file.canRead()) {
            file = new File(this.cacheDir, filename);
        }

        FileInputStream stream = null;
        if (file.exists() && file.canRead()) {
            try {
                stream = new FileInputStream(file);
            } catch (final FileNotFoundException e) {
                // ignore
            }
        }

        // This is null when neither location has a readable file or opening it fails, and the
        // caller must close a non-null stream.
        return stream;
    }

    @Override
    public void writeStream(final InputStream input) {
        final String filename = StringUtils.hash(StringUtils.toText(key));

        FileOutputStream output = null;
        // External storage is tried first; if it is unavailable or the file cannot be opened,
        // output stays null and the internal directory is used.
        if (!StorageUtils.isExternalUnavailable()) {
            final File file = new File(externalDir, filename);
            try {
                output = new FileOutputStream(file);
            } catch (final FileNotFoundException e) {
                // ignore
            }
        }

        if (output == null) {
            final File file = new File(this.cacheDir, filename);

            try {
                output = new FileOutputStream(file);
            } catch (final FileNotFoundException e) {
                // ignore
            }
        }

        // If neither location can be opened, the input is silently dropped and nothing is written.
        if (output != null) {
            try {
                StreamUtils.copy(input, output);
            } catch (final IOException e) {
                // A partial copy must not be served as cache data, so it is removed.
                StreamUtils.closeQuietly(output);
                delete();
            } finally {
                StreamUtils.closeQuietly(output);
            }
        }
    }

    @Override
    public boolean hasCache() {
        final String filename = StringUtils.hash(key);
        final File file = new File(externalDir, filename);
        // An external hit returns at once; the internal directory is checked only when the
        // external file is missing or unreadable.
        if (file.exists() && file.canRead()) {
            return true;

        } else {
            final File cacheFile = new File(this.cacheDir, filename);
            return cacheFile.exists() && cacheFile.canRead();
        }
    }

    @Override
    public boolean isExpired() {
        final String filename = StringUtils.hash(key);

        File file = new File(externalDir, filename);
        if (!file.exists() || !file.canRead()) {
            file = new File(this.cacheDir, filename);
        }

        if (file.exists() && file.canRead()) {
            // With a maxAge of 1,800,000, a file written 31 minutes ago gives 1,860,000 >
            // 1,800,000 and is expired; at exactly 30 minutes the strict > keeps it fresh.
            return (System.currentTimeMillis() - file.lastModified()) > maxAge;

        } else {
            // A missing file is reported as expired, so callers will reload.
            return true;
        }
    }

    @Override
    public void delete() {
        final String filename = StringUtils.hash(key);

        File file = new File(externalDir, filename);
        // Both copies are removed, so an old internal file cannot be served after the external one
        // is gone.
        if (file.exists() && file.canWrite()) {
            file.delete();
        }

        file = new File(this.cacheDir, filename);
        if (file.exists() && file.canWrite()) {
            file.delete();
        }
    }

    @Override
    public Cache2 setKey(final String key) {
        this.key = key;
        return this;
    }

    @Override
    public Cache2 setMaxAge(final long milliseconds) {
        this.maxAge = milliseconds;
        return this;
    }

    @Override
    public long getLastModified() {
        final String filename = StringUtils.hash(key);

        File file = new File(externalDir, filename);
        if (!file.exists() || !file.canRead()) {
            file = new File(this.cacheDir, filename);
        }

        if (file.exists() && file.canRead()) {
            return file.lastModified();
        } else {
            // A result of 0 means no readable file exists for the key.
            return 0;
        }
    }

    @Override
    public void touch() {
        final String filename = StringUtils.hash(key);

        File file = new File(externalDir, filename);
        if (file.exists() && file.canWrite()) {
            // Resetting the modification time restarts the maxAge countdown in isExpired without
            // rewriting the contents.
            file.setLastModified(System.currentTimeMillis());
        }

        file = new File(this.cacheDir, filename);
        if (file.exists() && file.canWrite()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

}

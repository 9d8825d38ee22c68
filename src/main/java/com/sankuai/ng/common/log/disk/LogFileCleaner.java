/*
 * Enforces the age and size limits on a log directory. Files older than maxAge are deleted first.
 * The remaining files are sorted oldest first and deleted in that order until the total drops
 * below maxDirSize. log.cache is never counted and never removed.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.commonutils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LogFileCleaner implements LogCleaner {

    @Override
    public void clean(String logDir, long maxDirSize, long maxAge) {
        if (!FileUtils.isDirectoryExists(logDir)) {
            return;
        }
        File[] files = new File(logDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.getName().equals("log.cache");
            }
        });
        long totalSize = 0;
        List<File> fileCollection = new ArrayList<>();
        for (File f : files) {
            // Age is measured from each file's last modification time against the current clock.
            if (System.currentTimeMillis() - f.lastModified() > maxAge) {
                FileUtils.deleteFile(f);
                continue;
            }
            totalSize = totalSize + f.length();
            fileCollection.add(f);
        }
        // 由旧到新重排日志文件列表
        Collections.sort(fileCollection, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByModified((File) o1, (File) o2);
            }

            public int compareByModified(File f1, File f2) {
                if (f1.lastModified() < f2.lastModified()) {
                    return -1;
                } else if (f1.lastModified() > f2.lastModified()) {
                    return 1;
                }
                return 0;
            }
        });
        // Example: 120 MiB of files against a 100 MiB limit deletes the oldest files until the
        // total is under 100 MiB. A total of exactly 100 MiB deletes nothing.
        if (totalSize <= maxDirSize) {
            return;
        }
        for (File file : fileCollection) {
            totalSize = totalSize - file.length();
            FileUtils.deleteFile(file);
            // Deletion stops only once the total is strictly below the limit, so reaching exactly
            // the limit removes one more file.
            if (totalSize < maxDirSize) {
                break;
            }
        }
    }

}

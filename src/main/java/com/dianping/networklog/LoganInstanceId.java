/*
 * Supplies a random UUID string that identifies this install and stores it in a hidden file under
 * the networklog_v3 storage directory so it survives restarts. getInstanceId prefers a value
 * already held in memory, then the file, and creates and saves a new one only when the file read
 * gives nothing.
 */
package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

class LoganInstanceId {

    private static String instanceId;

    static String getInstanceId(Context context) {
        if (instanceId != null) {
            return instanceId;
        }
        String id = FileUtils.readFile(getInstanceIdFile(context));
        if (TextUtils.isEmpty(id)) {
            return createInstanceId(context);
        } else {
            return id;
        }
    }

    private static String createInstanceId(Context context) {
        String id = UUID.randomUUID().toString();
        FileUtils.writeFile(getInstanceIdFile(context), id);
        instanceId = id;
        return id;
    }

    /**
     * Creates the directory if it is missing; returns null when the storage provider gives no
     * directory.
     */
    private static File getInstanceIdFile(Context context) {
        File dir = StorageManager.getInstance().getStorageProvider().getDirectory("networklog_v3");
        File file = null;
        if (dir != null) {
            dir.mkdirs();
            file = new File(dir, ".logan_instance_id");
        }
        return file;
    }

}

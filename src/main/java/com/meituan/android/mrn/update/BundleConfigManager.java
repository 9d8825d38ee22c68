/*
 * Keeps one static bundle list for the process, mirrors it to a serialized file under the app's
 * files directory, and answers lookups by tag and by name from the in-memory copy. updateBundles
 * is the only writer. When either the new list or the current list is non-null, it replaces memory
 * with the new list and rewrites the file; otherwise, if fromConfig is set, it loads the list from
 * the file. Either way, each bundle's semicolon-separated tags string is then split into tagList,
 * which the tag queries read. Public methods lock on the class, so queries never see an update
 * half done.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.meituan.android.mrn.utils.MRNErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the bundle list in memory and persists it to a file in the app's files directory.
 */
public class BundleConfigManager {
    /**
     * Resolved against context.getFilesDir() by both the read and the save, so they always touch
     * the same file.
     */
    private static final String configPath = "mrn_60/bundle_config";
    /**
     * Null means nothing has been set or loaded yet; hasBundles reports exactly this. Every access
     * goes through class-synchronized methods.
     */
    private static List<Bundle> bundles;

    @WorkerThread
    public synchronized static void updateBundles(List<Bundle> newBundles, Context context, boolean fromConfig) {
        // Example: on the first call, with a null list and fromConfig true, the file is read. With
        // a null list and fromConfig false, bundles stays null. Once a list exists, passing null
        // replaces it with null and writes null to the file.
        if (newBundles != null || bundles != null) {
            bundles = newBundles;
            saveBundleConfig(bundles, context);
        } else if (fromConfig) {
            //本地配置读取
            bundles = readBundleConfig(context);
        }
        // Runs for both a passed-in list and a file-loaded one, so tagList is rebuilt after every
        // load.
        assignTagLists(bundles);
    }

    /**
     * Results are grouped by tag order, then by list order. The contains check keeps a bundle that
     * matches several tags to one entry: for tags [a, b], a bundle tagged "a;b" appears once, at
     * the position found while scanning "a". A null or empty tag list gives an empty list, never
     * null.
     */
    public synchronized static List<Bundle> getBundlesByTags(List<String> tagList) {
        List<Bundle> matchedBundles = new ArrayList<>();
        if (bundles != null && bundles.size() > 0 && tagList != null && tagList.size() > 0) {
            for (String tag : tagList) {
                for (Bundle b : bundles) {
                    if (b.tagList != null && b.tagList.contains(tag) && !matchedBundles.contains(b)) {
                        matchedBundles.add(b);
                    }
                }
            }
        }
        return matchedBundles;
    }

    public synchronized static List<Bundle> getBundlesByTag(String tag) {
        return getBundlesByTags(Collections.singletonList(tag));
    }


    /**
     * Returns the first bundle whose bundleName equals the argument. Returns null for an empty
     * name, an empty or absent list, or no match.
     */
    public synchronized static Bundle getBundleByName(String bundleName) {
        if (bundles != null && bundles.size() > 0 && !TextUtils.isEmpty(bundleName)) {
            for (Bundle bundle : bundles) {
                if (TextUtils.equals(bundleName, bundle.bundleName)) {
                    return bundle;
                }
            }
        }
        return null;
    }

    /**
     * Output follows the stored list's order, not the order of bundleNames. Stored bundles that
     * share a name are all included.
     */
    public synchronized static List<Bundle> getBundlesByNames(List<String> bundleNames) {
        List<Bundle> result = new ArrayList<>();
        if (bundles != null && bundles.size() > 0 && bundleNames != null && bundleNames.size() != 0) {
            for (Bundle bundle : bundles) {
                if (bundleNames.contains(bundle.bundleName)) {
                    result.add(bundle);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the file is absent, is not a regular file, or fails to deserialize. The
     * cast to List<Bundle> is unchecked, so a file holding another type fails only when its
     * elements are used.
     */
    private synchronized static List<Bundle> readBundleConfig(Context context) {
        File configFile = new File(context.getFilesDir(), configPath);
        if (configFile.exists() && configFile.isFile()) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(configFile);
                ois = new ObjectInputStream(fis);
                return (List<Bundle>) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the object stream also closes the file stream beneath it. The file
                // stream is closed directly only when the object stream was never created.
                if (ois != null)
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                else if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return null;
    }

    /**
     * Not synchronized itself, but its only caller, updateBundles, holds the class lock. The old
     * file is deleted and recreated before writing.
     */
    private static void saveBundleConfig(List<Bundle> bundles, Context context) {
        try {
            File file = new File(context.getFilesDir(), configPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                // The mrn_60 parent directory may not exist on the first save.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(bundles);
                oos.flush();
            } catch (Throwable e) {
                // Write failures are logged and swallowed. The in-memory list has already been
                // replaced, so memory and file can differ after a failed save.
                MRNErrorLogger.log("[MRNBundleConfigManager@savedToFile]", e);
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            MRNErrorLogger.log("[MRNBundleConfigManager@savedToFile]", e);
        }
    }

    /**
     * Example: "a;;b;" gives [a, b]. Empty segments are dropped, and an empty or null input gives
     * an empty list.
     */
    private static List<String> splitTags(String tags) {
        List<String> tagList = new ArrayList<>();
        if (TextUtils.isEmpty(tags)) return tagList;
        for (String t : tags.split(";")) {
            if (!TextUtils.isEmpty(t)) {
                tagList.add(t);
            }
        }
        return tagList;
    }

    private static void assignTagLists(List<Bundle> bundles) {
        if (bundles == null) return;
        for (Bundle bundle : bundles) {
            // Bundles with an empty tags string keep their current tagList, possibly null.
            // getBundlesByTags treats a null tagList as matching nothing.
            if (!TextUtils.isEmpty(bundle.tags)) {
                bundle.tagList = splitTags(bundle.tags);
            }
        }
    }

    /**
     * True even for an empty list.
     */
    public synchronized static boolean hasBundles() {
        return bundles != null;
    }

}

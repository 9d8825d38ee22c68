/*
 * Holds a static list of bundles and answers lookups by tag, by name and by several names.
 * setBundles stores a non-null list and then splits each bundle's semicolon-separated tags string
 * into tagList. Tag lookups read only tagList, so tags count only after that step. Every public
 * method locks the class, so a lookup never runs while the list or its tag lists are being
 * replaced.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BundleManager {
    private static List<ResponseBundle> bundles;

    public BundleManager() {
    }

    @WorkerThread
    public static synchronized void setBundles(List<ResponseBundle> list) {
        // A null argument keeps the current list but still re-parses its tags.
        if (list != null) {
            bundles = list;
        }

        parseTagLists(bundles);
    }

    public static synchronized List<ResponseBundle> getBundlesByTags(List<String> tags) {
        List<ResponseBundle> res = new ArrayList<>();
        if (bundles != null && bundles.size() > 0 && tags != null && tags.size() > 0) {
            for (String tag : tags) {
                for (ResponseBundle b : bundles) {
                    // Results follow tag order, then list order, with repeats dropped; e.g. tags
                    // [a, b] over X with "a;b" and Y with "b" gives [X, Y], since X is already
                    // present when tag b is scanned.
                    if (b.tagList != null && b.tagList.contains(tag) && !res.contains(b)) {
                        res.add(b);
                    }
                }
            }

            return res;
        } else {
            return res;
        }
    }

    public static synchronized List<ResponseBundle> getBundlesByTag(String tag) {
        return getBundlesByTags(Collections.singletonList(tag));
    }

    public static synchronized ResponseBundle getBundleByName(String bundleName) {
        if (bundles != null && bundles.size() > 0 && !TextUtils.isEmpty(bundleName)) {
            for (ResponseBundle responseBundle : bundles) {
                // Returns the first bundle with that name; null if none matches or the name is
                // empty.
                if (TextUtils.equals(bundleName, responseBundle.name)) {
                    return responseBundle;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public static synchronized List<ResponseBundle> getBundlesByNames(List<String> bundleNames) {
        List<ResponseBundle> res = new ArrayList<>();
        if (bundles != null && bundles.size() > 0 && bundleNames != null && bundleNames.size() != 0) {
            // Output follows the stored order, not the order of bundleNames, and a name listed
            // twice adds its bundle once.
            for (ResponseBundle toCheck : bundles) {
                if (bundleNames.contains(toCheck.name)) {
                    res.add(toCheck);
                }
            }

            return res;
        } else {
            return res;
        }
    }

    private static List<String> splitTags(String tagStr) {
        List<String> temp = new ArrayList<>();
        if (TextUtils.isEmpty(tagStr)) {
            return temp;
        } else {
            // Empty pieces are dropped, so "a;;b;" yields [a, b].
            for (String tag : tagStr.split(";")) {
                if (!TextUtils.isEmpty(tag)) {
                    temp.add(tag);
                }
            }

            return temp;
        }
    }

    private static void parseTagLists(List<ResponseBundle> responseBundles) {
        if (responseBundles == null) {
            return;
        } else {
            for (ResponseBundle bundle : responseBundles) {
                if (!TextUtils.isEmpty(bundle.tags)) {
                    bundle.tagList = splitTags(bundle.tags);
                }
            }

        }
    }

    public static synchronized boolean hasBundles() {
        // True even for an empty list, once any list has been set.
        return bundles != null;
    }
}

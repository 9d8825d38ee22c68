/*
 * Tracks the exposure items of one screen and logs a "saw" event for each item the first time it
 * is found on screen. addExposure keeps at most one item per id, and each trackExposure call walks
 * all the items, logging those that are unsent and visible and marking them sent so later calls
 * skip them.
 */
package com.meituan.android.base.analyse;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.common.ui.R;
import com.sankuai.android.spawn.utils.AnalyseUtils;

import java.util.ArrayList;
import java.util.List;

public class ExposureTracker {
    private List<ExposureItem> exposures = new ArrayList();
    private Context context;

    public ExposureTracker(Context context) {
        this.context = context;
    }

    public void addExposure(ExposureItem exposureItem) {
        // An unsent item with the same id is replaced in place, so its list position is kept; a
        // sent one blocks the new item, so the exposure is not logged twice.
        int index = -1;
        for (int i = 0; i < exposures.size(); ++i) {
            ExposureItem item = exposures.get(i);
            if (item.getId() == exposureItem.getId()) {
                if (item.isSent()) { //an item that was already sent is not replaced
                    return;
                } else {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            // add a new item iff no existing id
            exposures.add(exposureItem);
        } else {
            // index is the position to be replaced
            exposures.set(index, exposureItem);
        }
    }

    public void removeExposure(ExposureItem item) {
        // Removal relies on equals, which ExposureItem does not override, so only the same
        // instance is removed.
        if (exposures.contains(item)) {
            exposures.remove(item);
        }
    }

    public void trackExposure(View rootView) {
        // rootView is only checked for null; visibility is judged from each item's own view or
        // fragment.
        if (rootView == null) {
            return;
        }
        for (ExposureItem exposureItem : exposures) {
            // The fragment is checked first; an item holding both a fragment and a view counts if
            // either is on screen.
            if (!exposureItem.isSent() &&
                    ((exposureItem.getFragment() != null && exposureItem.isFragmentVisible()) ||
                            (exposureItem.getView() != null && exposureItem.isViewVisible()))) {
                // Without a tag the three-argument logEvent is used; with a tag, it is passed as a
                // fourth argument.
                if (TextUtils.isEmpty(exposureItem.getTag())) {
                    AnalyseUtils.logEvent(exposureItem.getCategory(),
                            context.getString(R.string.ga_action_saw),
                            exposureItem.getLabel());
                } else {
                    AnalyseUtils.logEvent(exposureItem.getCategory(),
                            context.getString(R.string.ga_action_saw),
                            exposureItem.getLabel(), exposureItem.getTag());
                }
                // The item is marked sent only after logging, so later calls skip it and
                // addExposure will not replace it.
                exposureItem.setSent(true);
            }
        }
    }
}

package com.sankuai.erp.mstore.base.lifecycle;

import com.sankuai.mstore.widget.dialog.manager.ActivityLifecycleCallbacksAdapter;

/**
 * Application.ActivityLifecycleCallbacks with empty bodies (the widget library's adapter), so a
 * subclass overrides only the events it needs.
 */
public abstract class ActivityLifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {
}

/*
 * Forwards each Window.Callback method it overrides to a wrapped callback. A subclass can override
 * one method, call super to keep the usual behaviour, and add its own step. When the wrapped
 * callback is null, boolean calls return false, calls returning a View or ActionMode return null,
 * and void calls do nothing. The class is abstract, so it is used through subclasses such as the
 * anonymous one in DialogPriorityManager. getDelegate hands back the wrapped callback so the owner
 * can put it back on the window when done.
 */
package com.sankuai.mstore.widget.dialog.manager;

import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * 装饰模式，将回调转发给原有的 Window.Callback
 */
public abstract class WindowCallbackWrapper implements Window.Callback {
    /**
     * May be null, for example when the window had no callback. Each method below checks it before
     * forwarding.
     */
    private Window.Callback delegate;

    /**
     * Takes the callback to forward to, usually the window's current one read with getCallback.
     */
    public WindowCallbackWrapper(Window.Callback delegate) {
        this.delegate = delegate;
    }

    /**
     * Lets an owner put the original callback back on the window once the wrapper is no longer
     * needed.
     */
    public Window.Callback getDelegate() {
        return delegate;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false when there is no delegate means the key event counts as unhandled.
        return delegate != null && delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate != null && delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events reach the wrapped callback unchanged, so the dialog's own touch handling
        // keeps working while wrapped.
        return delegate != null && delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate != null && delegate.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate != null && delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate != null && delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public @Nullable View onCreatePanelView(int featureId) {
        // Returns null when there is no delegate, so no custom panel view is offered.
        return delegate != null ? delegate.onCreatePanelView(featureId) : null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate != null && delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate != null && delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate != null && delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate != null && delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Void callbacks simply skip the call when there is no delegate.
        if (delegate != null) {
            delegate.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if (delegate != null) {
            delegate.onContentChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (delegate != null) {
            delegate.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A subclass overriding this should call super first so the delegate still sees the
        // detach, as the dismiss hook in DialogPriorityManager does.
        if (delegate != null) {
            delegate.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (delegate != null) {
            delegate.onPanelClosed(featureId, menu);
        }

    }

    @Override
    public boolean onSearchRequested() {
        return delegate != null && delegate.onSearchRequested();
    }

    /**
     * This overload exists only from API 23, as the annotation records; older platforms call the
     * no-argument form above.
     */
    @RequiresApi(api = 23)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate != null && delegate.onSearchRequested(searchEvent);
    }

    @Override
    public @Nullable ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Returns null when there is no delegate, the same as the API 23 overload below.
        return delegate != null ? delegate.onWindowStartingActionMode(callback) : null;
    }

    @RequiresApi(api = 23)
    @Override
    public @Nullable
    ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate != null ? delegate.onWindowStartingActionMode(callback, type) : null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (delegate != null) {
            delegate.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        // Forwarded like the other void callbacks, so the delegate still sees an action mode end.
        if (delegate != null) {
            delegate.onActionModeFinished(mode);
        }
    }
}

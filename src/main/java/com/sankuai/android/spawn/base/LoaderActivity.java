/*
 * Drives one data load through the support loader manager and switches a stacked frame of loading,
 * empty, error and content layers to match the result. onCreated builds the frame and picks a
 * starting state; subclasses call startLoading, provide the loader, the inner view and hasData,
 * and get results in onDataLoaded. A pull on the refresh view or a tap on the error view reloads
 * with a refresh flag, which onCreateLoader passes to createLoader. Scroll events from the
 * pull-to-refresh view drive triggerVisibleItems, which reports each tracked TipItem through
 * ExposureUtils the first time its anchor comes into view.
 */
package com.sankuai.android.spawn.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sankuai.android.spawn.R;
import com.sankuai.android.spawn.task.AsyncLoader;
import com.sankuai.android.spawn.utils.ExceptionHandler;
import com.sankuai.android.spawn.utils.ExposureUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LoaderActivity<D> extends BaseActivity implements LoaderManager.LoaderCallbacks<D>, PullToRefreshBase.OnRefreshListener<ScrollView>, PullToRefreshScrollView.OnScrollListener, ScrollCallback {
    /**
     * The only loader id here; startLoading and reload both use it, so a reload targets the same
     * loader.
     */
    protected static final int LOADER_ID = 100;
    /**
     * setState finds each layer by these ids. CONTENT_VIEW_ID is set on the loading container, so
     * STATE_LOADING is the state that shows it.
     */
    static final int CONTENT_VIEW_ID = 0x00ff0002;
    static final int CUSTOM_CONTAINER_ID = 0x00ff0003;
    static final int EMPTY_VIEW_ID = 0x00ff0004;
    static final int ERROR_VIEW_ID = 0x00ff0005;
    /**
     * State codes that setState accepts; any other value hides every layer.
     */
    protected final int STATE_LOADING = 0;
    protected final int STATE_CONTENT = 1;
    protected final int STATE_EMPTY = 2;
    protected final int STATE_ERROR = 3;
    protected ViewGroup rootView;
    protected PullToRefreshScrollView refreshView;
    /**
     * Set by onRefresh so that onLoadFinished calls k() on the refresh view only for a
     * pull-started load, then clears it.
     */
    private boolean refreshing;
    private LayoutInflater inflater;
    @Inject
    private ExceptionHandler errorHandler;
    /**
     * Consumed items stay here until removeTrackedItem; triggerVisibleItems skips them.
     */
    private List<TipItem> trackedItems = new ArrayList<TipItem>();

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // Must come before the next line: createContentView inflates the pull-to-refresh layout
        // and assigns refreshView, and findViewById can only find it after this.
        setContentView(createContentView());
        ((PullToRefreshScrollView) findViewById(R.id.pull_to_refresh)).setOnScrollListener(this);
        // With hasData true the start state is STATE_LOADING; with false it is STATE_CONTENT.
        if (hasData()) {
            setState(STATE_LOADING);
        } else {
            setState(STATE_CONTENT);
        }
    }

    public void startLoading() {
        // onRefresh is only registered here, so pulls before startLoading do not reach this class.
        refreshView.setOnRefreshListener(this);
        // Passes null args, so onCreateLoader calls createLoader(false).
        getSupportLoaderManager().a(LOADER_ID, null, this);
    }

    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        if (hasData()) {
            setState(STATE_LOADING);
        }
        // Example: reload's bundle with refresh=true gives createLoader(true); null args or no
        // flag give false.
        return createLoader(args != null && args.getBoolean("refresh", false));
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }

    @Override
    public void onLoadFinished(Loader<D> loader, D data) {
        if (refreshing) {
            refreshView.k();
            refreshing = false;
        }

        // For a loader that is not an AsyncLoader, exc stays null and the result counts as a
        // success. reportError runs for every AsyncLoader result, also when getException returns
        // null.
        Exception exc = null;
        if (loader instanceof AsyncLoader) {
            AsyncLoader asyncLoader = (AsyncLoader) loader;
            exc = asyncLoader.getException();
            reportError(exc);
        }

        // No exception and non-null data gives STATE_CONTENT; no exception and null data goes to
        // showEmpty; any exception goes to onLoadFailed whatever the data. onDataLoaded then runs
        // in all three cases.
        if (exc == null) {
            if (data != null) {
                setState(STATE_CONTENT);
            } else {
                showEmpty();
            }
        } else {
            onLoadFailed(exc, data);
        }

        onDataLoaded(data, exc);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The flag must be set before reload so the matching onLoadFinished ends the pull.
        refreshing = true;
        reload();
    }

    protected abstract Loader<D> createLoader(boolean reload);

    public abstract View createInnerView(ViewGroup container);

    protected abstract void onDataLoaded(D data, Exception exc);

    /**
     * With hasData true the error layer is shown; otherwise the layers stay as they are and a
     * short toast appears.
     */
    protected void onLoadFailed(Exception exc, D data) {
        if (hasData()) {
            setState(STATE_ERROR);
        } else {
            Toast.makeText(this, R.string.loading_fail_try_afterwhile, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as onLoadFailed, but it uses the empty layer; the toast shows the same
     * loading-failed string.
     */
    protected void showEmpty() {
        if (hasData()) {
            setState(STATE_EMPTY);
        } else {
            Toast.makeText(this, R.string.loading_fail_try_afterwhile, Toast.LENGTH_SHORT).show();
        }
    }

    protected void reportError(Exception exc) {
        if (errorHandler != null) {
            errorHandler.handle(this, exc);
        }
    }

    @Override
    protected void onError(Exception exc) {
        reportError(exc);
    }

    protected abstract boolean hasData();

    /**
     * When this returns false, no CUSTOM_CONTAINER_ID view exists: setState skips it, and
     * STATE_CONTENT hides the other layers without changing the refresh view.
     */
    protected boolean hasFrameContainer() {
        return true;
    }

    /**
     * Layers are added in order loading, empty, error, then content; a FrameLayout draws later
     * children on top, so the content layer covers the others when visible.
     */
    private View createContentView() {
        rootView = new FrameLayout(this);

        View loadingView = createLoadingContainer(this);
        loadingView.setId(CONTENT_VIEW_ID);
        rootView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View emptyView = createEmptyView();
        emptyView.setId(EMPTY_VIEW_ID);
        rootView.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View errorView = createErrorView();
        errorView.setId(ERROR_VIEW_ID);
        rootView.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (hasFrameContainer()) {
            FrameLayout frameContainer = new FrameLayout(this);
            frameContainer.setId(CUSTOM_CONTAINER_ID);
            frameContainer.addView(createRefreshView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(frameContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            View refreshView = createRefreshView();
            rootView.addView(refreshView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    protected View createErrorView() {
        // The whole error layout is clickable and each tap starts a reload with the refresh flag.
        View errorView = LayoutInflater.from(this).inflate(R.layout.error, null);
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
        return errorView;
    }

    protected View createEmptyView() {
        TextView emptyView = new TextView(this);
        // The text is read once here, so later changes to getEmptyText need a new view.
        emptyView.setText(getEmptyText());
        return emptyView;
    }

    protected CharSequence getEmptyText() {
        return getString(R.string.empty_info);
    }


    protected View createLoadingContainer(Context context) {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        rootView.addView(createLoadingView(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rootView;
    }


    protected View createLoadingView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
    }

    protected void reload() {
        Bundle args = new Bundle();
        args.putBoolean("refresh", true);
        // Same LOADER_ID as startLoading, with a bundle that onCreateLoader reads as a refresh.
        getSupportLoaderManager().b(LOADER_ID, args, this);
    }

    public View createRefreshView() {
        // Uses the inflater set in onCreated, so it must run after that; each call replaces the
        // refreshView field.
        refreshView = (PullToRefreshScrollView) inflater.inflate(R.layout.fragment_pull_to_refresh, null);
        refreshView.addView(createInnerView(refreshView));
        return refreshView;
    }

    public String getPagePath() {
        // Example: an instance of FooActivity returns "/FooActivity".
        return "/" + getClass().getSimpleName();
    }

    public void onScrollIdle(int scrollY) {
    }

    @Override
    public void onScrollChanged(int scrollY) {
        triggerVisibleItems(scrollY);
    }

    @Override
    public void onScroll() {
        // Reads the current vertical offset from the ScrollView inside the pull-to-refresh view
        // and hands it to triggerVisibleItems.
        triggerVisibleItems(((ScrollView) ((PullToRefreshScrollView) findViewById(R.id.pull_to_refresh)).getRefreshableView()).getScrollY());
    }

    // Reports each tracked item once its anchor view has scrolled into the visible area.
    public void triggerVisibleItems(int scrollY) {
        for (TipItem item : trackedItems) {
            if (item.isConsumed()) {
                continue;
            }
            // Example: decor height 1920, scrollY 300 and 150 from the action bar's l() give 2070,
            // so an anchor whose top is 2000 is reported and then marked so it is never reported
            // again.
            if (getWindow().getDecorView().getHeight() + scrollY - getSupportActionBar().l() > item.getAnchorView().getTop()) {
                ExposureUtils.report(ExposureUtils.fromFragment(item.getFragment()), item.getTip());
                item.markConsumed();
            }
        }
    }

    protected void addTrackedItem(TipItem item) {
        // Adding the same item twice gives two entries, yet it is reported once because both share
        // its consumed flag.
        trackedItems.add(item);
    }

    protected void removeTrackedItem(TipItem item) {
        // List.remove drops the first matching entry; TipItem does not override equals, so
        // matching is by identity.
        trackedItems.remove(item);
    }

    // Shows the view for the given state and hides the others; unknown states hide all of them.
    protected void setState(int state) {
        boolean content = false;
        boolean error = false;
        boolean empty = false;
        boolean customContainer = false;
        switch (state) {
            case STATE_LOADING:
                content = true;
                error = false;
                empty = false;
                customContainer = false;
                break;
            case STATE_CONTENT:
                content = false;
                error = false;
                empty = false;
                customContainer = true;
                break;
            case STATE_EMPTY:
                content = false;
                error = false;
                empty = true;
                customContainer = false;
                break;
            case STATE_ERROR:
                content = false;
                error = true;
                empty = false;
                customContainer = false;
                break;

        }
        findViewById(CONTENT_VIEW_ID).setVisibility(content ? View.VISIBLE : View.GONE);
        findViewById(ERROR_VIEW_ID).setVisibility(error ? View.VISIBLE : View.GONE);
        findViewById(EMPTY_VIEW_ID).setVisibility(empty ? View.VISIBLE : View.GONE);
        // The custom container exists only when hasFrameContainer is true, so the same check
        // guards its lookup.
        if (hasFrameContainer()) {
            findViewById(CUSTOM_CONTAINER_ID).setVisibility(customContainer ? View.VISIBLE : View.GONE);
        }
    }
}

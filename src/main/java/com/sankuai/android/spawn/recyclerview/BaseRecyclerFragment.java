/*
 * Base fragment for a paged list in a pull-to-refresh RecyclerView, with a progress view and a
 * clickable empty view stacked in one FrameLayout. Subclasses supply the Pager and the
 * HeaderFooterAdapter. The fragment hands loader id 110 to the loader manager when the activity is
 * created, again when scrolling gets near the end, and on refresh. Every result goes to
 * onDataLoaded, which installs the adapter with a loading footer on the first non-empty page and
 * then swaps in each new list. The loading and refreshing flags tie these paths together.
 */
package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sankuai.android.spawn.R;
import com.sankuai.android.spawn.base.BaseFragment;
import com.sankuai.android.spawn.base.PointsLoopView;
import com.sankuai.android.spawn.utils.FragmentUtils;

import java.util.List;

public abstract class BaseRecyclerFragment<T> extends BaseFragment implements
        LoaderManager.LoaderCallbacks<List<T>>, PullToRefreshBase.c {

    private static final int LOADER_ID = 110;
    private View emptyView;
    private View progressView;
    private LinearLayoutManager layoutManager;
    private PullToRefreshRecyclerView refreshView;
    private View footerView;

    private com.sankuai.model.pager.Pager pager;

    /**
     * Holds the last visibleItemCount seen while loading; loading is cleared during scrolling only
     * when visibleItemCount grows beyond it.
     */
    private int lastItemPosition = 0;
    // 预加载数据的阈值
    private int preloadThreshold = 5;
    /**
     * Set in onCreateLoader and cleared in onDataLoaded or by the scroll check. While it is true,
     * scrolling requests nothing and refresh does nothing.
     */
    private boolean loading = false;
    /**
     * Set by refresh so that the next onDataLoaded clears the old items, or drops the adapter if
     * the page is empty; reset at the end of every onDataLoaded.
     */
    private boolean refreshing = false;

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        onDataLoaded(loader, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The create* methods assign the progressView, refreshView and emptyView fields as a side
        // effect. The visibility calls below rely on that, because the same-named locals here
        // shadow those fields, so any override must keep assigning them.
        FragmentActivity activity = getActivity();
        FrameLayout root = new FrameLayout(activity);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        View progressView = createProgressView(activity);
        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(progressView, progressLayoutParams);

        View refreshView = createRefreshView();
        FrameLayout.LayoutParams refreshLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(refreshView, refreshLayoutParams);

        View emptyView = createEmptyView();
        root.addView(emptyView);

        this.progressView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        return root;
    }

    public void updateEmptyState() {

        // With the adapter onDataLoaded installs, the count includes its footer, so this branch
        // shows the empty view only while no adapter is set: before the first non-empty page and
        // after a refresh that came back empty.
        this.progressView.setVisibility(View.GONE);
        // 数据显示判断
        if (((RecyclerView) refreshView.getRefreshableView()).getAdapter() == null || ((RecyclerView) refreshView.getRefreshableView()).getAdapter().getItemCount() == 0) {
            // INVISIBLE keeps the list's place in the layout while the empty view shows over it.
            refreshView.setVisibility(View.INVISIBLE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No args are passed, so the first onCreateLoader sees no refresh flag and builds a pager
        // with createPager(false) only if none exists yet.
        getLoaderManager().a(LOADER_ID, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView.setOnRefreshListener(this);
        ((RecyclerView) refreshView.getRefreshableView()).setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {

                int firstVisibleItem = layoutManager.G();
                int visibleItemCount = layoutManager
                        .U();
                // Worked case, with preloadThreshold at 5: with firstVisibleItem 0,
                // visibleItemCount 20 and visibleRow 10, 20 - 0 <= 15 is false and nothing is
                // requested. At visibleItemCount 15, 15 <= 15 holds, and the loader manager is
                // called with LOADER_ID.
                int visibleRow = layoutManager.t();

                // 数据加载完毕
                if (loading
                        && (visibleItemCount > lastItemPosition)) {
                    loading = false;
                    // Storing the new count means that only a further increase clears loading on a
                    // later scroll.
                    lastItemPosition = visibleItemCount;

                }

                // 数据加载Item的位置
                if (!loading
                        && (visibleItemCount - firstVisibleItem) <= visibleRow
                        + preloadThreshold) {

                    // 加载更多数据
                    getLoaderManager().b(LOADER_ID, null,
                            BaseRecyclerFragment.this);
                }
            }
        });
    }

    /**
     * Returns whatever the RecyclerView holds: null before the first non-empty page or after a
     * refresh that came back empty.
     */
    public RecyclerView.Adapter getAdapter2(){
        return  ((RecyclerView) refreshView.getRefreshableView()).getAdapter();
    }

    /**
     * Also stores the view and its LinearLayoutManager in fields; onViewCreated, the scroll
     * listener and onDataLoaded all read them.
     */
    protected View createRefreshView() {
        PullToRefreshRecyclerView pullToRefreshRecycler = (PullToRefreshRecyclerView) LayoutInflater.from(getActivity()).inflate(R.layout.recycle_list_view, null);
        refreshView = pullToRefreshRecycler;
        layoutManager = new LinearLayoutManager(getActivity());
        ((RecyclerView) pullToRefreshRecycler.getRefreshableView()).setLayoutManager(layoutManager);
        return pullToRefreshRecycler;
    }

    /**
     * A click on the empty view calls refresh, which is ignored while a load is in progress.
     */
    protected View createEmptyView() {
        LinearLayout emptyintView = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.empty_text, null);
        TextView textView = (TextView) emptyintView.findViewById(R.id.text);
        textView.setText(getEmptyText());
        emptyView = emptyintView;
        emptyintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return emptyintView;
    }

    protected CharSequence getEmptyText() {
        return getString(R.string.empty_info);
    }

    /**
     * Starts GONE. onCreateView then shows it, refresh shows it again, and updateEmptyState hides
     * it after every delivery.
     */
    protected LinearLayout createProgressView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setVisibility(View.GONE);
        view.setGravity(Gravity.CENTER);
        View child = LayoutInflater.from(context).inflate(
                R.layout.progress_layout, null);
        view.addView(child, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        progressView = view;
        return view;
    }

    /**
     * A bundle with refresh=true, as built by refresh, forces createPager(true). Null args or a
     * missing flag reuse the current pager so paging continues, creating one with false only the
     * first time.
     */
    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        loading = true;
        boolean bRefresh = args != null && args.getBoolean("refresh");
        // 创建新Pager对象
        if (pager == null || bRefresh) {
            pager = createPager(bRefresh);
        }
        return createLoader(pager);
    }

    /**
     * Subclasses can override this to supply another loader for the same pager.
     */
    protected com.sankuai.android.spawn.task.PagerLoader<List<T>> createLoader(com.sankuai.model.pager.Pager<List<T>> pager) {
        return new com.sankuai.android.spawn.task.PagerLoader<List<T>>(
                getActivity(), null, null, false, pager,
                FragmentUtils.forFragment(BaseRecyclerFragment.this));
    }

    protected abstract com.sankuai.model.pager.Pager createPager(boolean bRefresh);

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    public void onDataLoaded(Loader<List<T>> loader, List<T> data) {
        loading = false;
        refreshView.k();
        // Null or empty data hides the footer. After a refresh it also removes the adapter, so the
        // old items go and the empty view shows; otherwise the current items stay.
        if (!com.sankuai.android.spawn.utils.CollectionUtils.isEmpty(data)) {
            HeaderFooterAdapter<T> adapter = (HeaderFooterAdapter<T>) ((RecyclerView) refreshView.getRefreshableView()).getAdapter();
            // Only this method installs an adapter, so the cast holds. The first non-empty page
            // builds the adapter and adds a single loading footer; later pages reuse both.
            if (adapter == null) {
                adapter = createAdapter();
                footerView = createFooterView();
                adapter.addFooter(footerView);
                ((RecyclerView) refreshView.getRefreshableView()).setAdapter(adapter);

            }
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
            // On refresh the adapter's current list is emptied in place before setData replaces it
            // with the new one.
            if (refreshing) {
                adapter.clearItems();
            }
            adapter.setData(data);
        }else{
            if (refreshing) {
                ((RecyclerView) refreshView.getRefreshableView()).setAdapter(null);
            }
            if (null!=footerView){
                footerView.setVisibility(View.GONE);
            }
        }
        updateEmptyState();
        // Reset last, so a refresh affects exactly one delivery.
        refreshing = false;
    }

    protected abstract HeaderFooterAdapter<T> createAdapter();

    /**
     * Inflated against the fragment's root without being attached. The loop is started once here;
     * after that onDataLoaded only shows or hides the view.
     */
    private View createFooterView() {
        PointsLoopView footerView = (PointsLoopView) getActivity()
                .getLayoutInflater()
                .inflate(R.layout.list_footer_more, (ViewGroup) getView(), false);
        footerView.setText(R.string.page_footer_loading);
        footerView.startLoop();
        return footerView;
    }


    /**
     * Does nothing while loading is true. Otherwise it shows the refreshing state and the progress
     * view, hides the empty view, and calls the loader manager with a bundle whose refresh flag
     * makes onCreateLoader build a fresh pager.
     */
    private void refresh() {
        if (!loading) {
            refreshView.setRefreshing();
            refreshing = true;
            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
            if (null != progressView) {
                progressView.setVisibility(View.VISIBLE);
            }
            Bundle args = new Bundle();
            args.putBoolean("refresh", true);
            getLoaderManager().b(LOADER_ID, args, BaseRecyclerFragment.this);
        }
    }

    @Override
    public void a(PullToRefreshBase baseRecyclerViewPullToRefreshBase) {
        refresh();
    }

}

/*
 * Runs a vertically paged short-video list with a coin and reward overlay, pull-to-refresh and
 * load-more. onCreateView inflates the layout, wires the list, coin, refresh and load-more
 * listeners, and then subscribes to login-status and playback-slot LiveData. Each non-null login
 * status updates loginState, which decides whether the play-status observer is attached and
 * whether the current video plays or pauses, and then calls lazyLoad. loadData starts the
 * video-list observer, whose handling depends on the refreshRequested and loadingMore flags.
 * Playing and resuming are both gated on the stored login action and on pendingStatus, the state
 * of the first playback slot.
 */
package com.sankuai.meituan.shortvideo.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideo.R.IdIds;
import com.sankuai.meituan.shortvideo.R.LayoutIds;
import com.sankuai.meituan.shortvideo.R.StringIds;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.fragment.adapter.holder.ShopVideoViewHolder;
import com.sankuai.meituan.shortvideo.fragment.dialog.AccelerateDialogManager;
import com.sankuai.meituan.shortvideo.model.LoginStatus;
import com.sankuai.meituan.shortvideo.utils.MiscUtils;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoListViewModel;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;
import com.sankuai.meituan.shortvideo.widget.ShortVideoCoinView;
import com.sankuai.meituan.shortvideo.widget.ShortVideoPoisonStatusView;
import com.sankuai.meituan.shortvideo.widget.ShortVideoTopView;
import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoPoisonLoadMoreLayout;
import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoPoisonRefreshLayout;
import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoSwipeRefreshLayout;
import com.sankuai.meituan.shortvideocore.MTVideoListView;
import com.sankuai.meituan.shortvideocore.adapter.holder.ShopViewHolder;
import com.sankuai.meituan.shortvideocore.adapter.holder.VideoViewHolder;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem2;

import java.util.List;

/**
 * Fragment that owns every listener and observer for one video feed, and acts as the retry
 * listener of its own status view.
 */
public class ShortVideoUnideepinFragment extends ShortVideoBaseFragment implements ShortVideoPoisonStatusView.RetryListener {
    private static final String logTag = "ShortVideoUnideepinFrag";

    private ShortVideoPoisonStatusView statusView;
    private ShortVideoPoisonLoadMoreLayout loadMoreLayout;
    private ShortVideoPoisonRefreshLayout refreshLayout;
    protected ShortVideoCoinView coinView;
    protected MTVideoListView videoListView;
    private Activity activity;
    /**
     * Last login status whose action was not SYNC. It stays null until the first such status
     * arrives, and while it is null play and resume do nothing.
     */
    private LoginStatus loginState;
    /**
     * refreshRequested is set by pull-to-refresh and loadingMore by the three-items-left preload
     * in onPageSelected. The video-list observer reads both flags to choose between replace,
     * append and first load, and it clears them.
     */
    private boolean refreshRequested, loadingMore;
    private ShortVideoListViewModel listViewModel;
    private ShortVideoViewModel viewModel;
    private AccelerateDialogManager dialog;
    /**
     * Position at which a play status of 7 was last handled. It starts at -1, so the first visible
     * video counts as new.
     */
    private int lastShowPosition = -1;
    /**
     * Attached and detached only by updateShortVideoStatus, so coin updates driven by playback
     * happen only while a logged-in state allows it.
     */
    private final Observer<VideoItem> playStatusObserver  = new Observer<VideoItem>() {
        @Override
        public void onChanged(@Nullable VideoItem onePlayerStatus) {
            updateStatus(onePlayerStatus);
        }

        // Acts only when the list is settled (current equals previous position) and the status
        // belongs to the visible item. Example with last 3: current 4, pre 4, status position 4
        // and playStatus 3 hides the last tip and calls onVideoStart. A later 7 at position 4
        // collapses the view, shows the toast and sets lastShowPosition to 4, so a further 3 at 4
        // only calls onVideoStateChanged.
        public void updateStatus(@Nullable VideoItem onePlayerStatus) {

            if (onePlayerStatus==null)return;

            int currentShowPosition = videoListView.getCurrentShowPosition();
            int preShowPosition = videoListView.getPreShowPosition();

            Log.i(logTag, "mShortVideoPlayerStatus onChanged: " + onePlayerStatus.position + " ---> currentShowPosition = " + currentShowPosition + "---> preShowPosition = " + preShowPosition + " ---> playStatus = " + onePlayerStatus.playStatus);
            // 滑动了，返回
            if (currentShowPosition != preShowPosition) {
                return;
            }
            int videoPosition = onePlayerStatus.position;
            if (videoPosition != currentShowPosition) {
                return;
            }

            // When loginState is null or still waiting on the not-logged-in guide dialog, the tip,
            // start and toast handling is skipped and only onVideoStateChanged runs at the end.
            if (loginState != null && loginState.action != LoginStatus.LoginAction.NO_LOGIN_SHOW_DIALOG) {
                if (lastShowPosition != currentShowPosition) {
                    // 新视频
                    Log.i(logTag, "mShortVideoPlayerStatus onChanged: hideLastVideoTip ");
                    coinView.hideLastVideoTip();
                }

                if (onePlayerStatus.playStatus == 3
                        && (lastShowPosition != currentShowPosition)) {
                    coinView.onVideoStart();
                } else {
                    if (onePlayerStatus.playStatus == 7) {
                        // 新视频
                        if (lastShowPosition != currentShowPosition) {
                            // 展开态转为收起态
                            coinView.collapse();
                        }
                        Log.i(logTag, "mShortVideoPlayerStatus onChanged: showToast ");
                        coinView.showToast();
                        lastShowPosition = currentShowPosition;
                    }
                    coinView.onVideoStateChanged();
                }
                return;
            }
            coinView.onVideoStateChanged();
        }
    };
    /**
     * State of the first playback slot as last delivered, -1 before any slots arrive. A value of 1
     * blocks playCurrentVideo and resumeCurrentVideo, and a change from 1 to 2 starts playback in
     * handleSlots.
     */
    private int pendingStatus = -1;

    /**
     * Builds the fragment with no arguments bundle.
     */
    public static ShortVideoUnideepinFragment newInstance() {
        ShortVideoUnideepinFragment shortVideoUnideepinFragment = new ShortVideoUnideepinFragment();

        return shortVideoUnideepinFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here. setupViewModels and setupStatusObserver return early when it is
        // null, so no observers are registered in that case.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is the load-more layout, which holds the list, status view, coin view and
        // refresh layout. Passing false leaves attaching the root to the framework.
        loadMoreLayout = (ShortVideoPoisonLoadMoreLayout) inflater.inflate(
                LayoutIds.shortvideo_poison_fragment,
                container, false);
        videoListView = (MTVideoListView) loadMoreLayout.findViewById(IdIds.shortvideo_video_list_view);
        statusView = (ShortVideoPoisonStatusView) loadMoreLayout.findViewById(IdIds.shortvideo_list_status_view);
        coinView = (ShortVideoCoinView) loadMoreLayout.findViewById(IdIds.short_video_coin_view);
        coinView.setMtShortVideoListView(videoListView);
        refreshLayout = (ShortVideoPoisonRefreshLayout) loadMoreLayout.findViewById(IdIds.shortvideo_poison_swiperesh);
        // setupViewModels runs last because its observers and the dialog manager it creates use
        // coinView and videoListView, which must already be found and configured.
        setupRefresh();
        setupCoinListener();
        setupVideoListView();
        setupLoadMore();
        setupViewModels();
        return loadMoreLayout;
    }

    private void setupVideoListView() {
        videoListView.setShowVideoProgressBar(false);
        videoListView.setMTVideoListViewListener(new MTVideoListView.VideoListListener2() {
            @Override
            public void onViewDetached(VideoViewHolder holder) {
                // Reports watch time only for shop holders whose item has videoInfo.
                if (holder instanceof ShopViewHolder && holder.getItem() != null) {
                    VideoItem2 videoItem = (VideoItem2) holder.getItem();
                    if (videoItem != null && videoItem.videoInfo != null) {
                        ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
                        // 已完整播放的时长
                        int currDuration = shopViewHolder.getLoopCount() * shopViewHolder.getDuration();
                        int cuPosition = shopViewHolder.getCurrentPosition();
                        // Watched time is full loops times duration plus the current position. For
                        // example, 2 loops of 15000 with a position of 4000 report 34000 in the
                        // holder's units, together with the full duration and the liked flag.
                        RecommendVideoStatistics.reportVideoShowDuration(videoItem.position, currDuration + cuPosition, 1, videoItem.videoInfo, shopViewHolder.getDuration(), videoItem.liked);
                    }
                }
            }

            @Override
            public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                VideoViewHolder viewHalder = null;
                switch (viewType) {
                    case 1:
                        View view = LayoutInflater.from(parent.getContext()).inflate(
                                LayoutIds.shortvideo_shop_item,
                                parent, false);
                        viewHalder = new ShopVideoViewHolder(view);
                        break;
                    default:
                        break;
                }

                return viewHalder;
            }

            @Override
            public void onViewAttached(VideoViewHolder videoViewHolder) {

            }

            @Override
            public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {
                // Recycled holders keep the ShortVideoTopView added on an earlier bind, so the
                // loop reuses it instead of stacking a second one. Only on the first bind is a new
                // view created, bound and then added to the container.
                if (videoViewHolder instanceof ShopViewHolder) {
                    FrameLayout container = videoViewHolder.getContainer();
                    if (container != null) {
                        int childCount = container.getChildCount();
                        ShortVideoTopView topView = null;
                        for (int i = 0; i < childCount; i++) {
                            View child = container.getChildAt(i);
                            if (child instanceof ShortVideoTopView) {
                                topView = (ShortVideoTopView) child;
                                break;
                            }
                        }

                        if (topView != null) {
                            Log.i(logTag, "onBindViewHolder: old");
                            bindTopView(videoViewHolder, position, topView);
                        } else {
                            Log.i(logTag, "onBindViewHolder: new ");
                            topView = new ShortVideoTopView(activity);
                            bindTopView(videoViewHolder, position, topView);
                            container.addView(topView);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(RecyclerView recyclerView) {
                // 显示火箭引导
                dialog.showRocketGuide();

                // 数据还剩3条的时候增加加载更多
                if (videoListView.getCurrentShowPosition() == videoListView.getData().size() - 3 && loadMoreLayout != null && !loadMoreLayout.hasReachedEnd()) {
                    // Because the check is equality, a list of 10 items triggers only on position
                    // 7, and skipping past that page triggers nothing. The loadingMore flag makes
                    // the observer append the results without scrolling.
                    loadingMore = true;
                    requestVideoList();
                }

                if (loginState != null && loginState.isLogin) {
                    coinView.obtainAccelerate(loginState.accelerateInfo);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            // Looks the item up by adapter position in the list data, so position must be within
            // the current data. The listener is replaced on every bind.
            private void bindTopView(VideoViewHolder videoViewHolder, int position, ShortVideoTopView topView) {
                topView.bind(videoViewHolder, (VideoItem) videoListView.getData().get(position));
                topView.setOnLeafingClickListener(new ShortVideoTopView.LeafingListener() {
                    @Override
                    public boolean shouldToggleGreat(VideoItem videoItem) {
                        // Only logged-in users with a VideoItem2 sync a count delta: -1 if the
                        // item is already liked, +1 otherwise. Every other case, including a
                        // logged-in user with a plain VideoItem, triggers a login request. The
                        // return value tells the top view whether to toggle.
                        boolean s = loginState != null && loginState.isLogin;
                        // 尝试更新数量
                        if (s && videoItem instanceof VideoItem2) {
                            VideoItem2 item2 = (VideoItem2) videoItem;
                            viewModel.syncGreatCount(item2.id, item2.liked ? -1 : 1);
                        } else {
                            viewModel.onLoginRequest(activity, true);
                        }

                        return s;
                    }

                    @Override
                    public void onHandGuideClick(VideoItem item) {
                        dialog.showAccelerateDialog(LoginStatus.LoginAction.ACCELERATE);
                    }

                    @Override
                    public void onExpandChanged(boolean expanded) {
                        // Passes the expanded flag straight through, so list scrolling is enabled
                        // exactly while the top view reports expanded.
                        videoListView.setRecyclerViewCanScroll(expanded);
                    }
                });
            }
        });
    }



    /**
     * The ViewModel is scoped to this fragment. The dialog manager is created here, so the dialog
     * calls elsewhere rely on this method having run with a non-null activity.
     */
    private void setupViewModels() {
        if (activity == null) {
            return;
        }

        viewModel = ViewModelProviders.of(this).get(ShortVideoViewModel.class);
        dialog = new AccelerateDialogManager(activity, viewModel);
        viewModel.attach(activity).observe(this, new Observer<LoginStatus>() {
            @Override
            public void onChanged(@Nullable LoginStatus loginStatus) {
                handleLoginStatus(loginStatus);
            }

            public void handleLoginStatus(@Nullable LoginStatus loginStatus) {
                if (loginStatus == null) {
                    return;
                }

                updateLoginState(loginStatus);

                // lazyLoad runs after every non-null status, SYNC included.
                lazyLoad();
            }
        });
        viewModel.getQuotasLiveData().observe(this, new Observer<List<ShortVideoConfig.PlaybackSlot>>() {
            @Override
            public void onChanged(@Nullable List<ShortVideoConfig.PlaybackSlot> slots) {
                handleSlots(slots);
            }

            // Slots are written to the shared config before the coin view refreshes, because the
            // coin view reads them from there. A null or empty list still replaces the config but
            // leaves pendingStatus unchanged.
            public void handleSlots(@Nullable List<ShortVideoConfig.PlaybackSlot> slots) {
                // 这里需要更新 config 的 slots
                ShortVideoConfig.getInstance().playbackSlots = slots;

                // 更新到 coin view 上
                coinView.refreshSlots();

                if (slots != null && slots.size() > 0) {
                    ShortVideoConfig.PlaybackSlot slot = slots.get(0);
                    // Example: pendingStatus 1 and a first slot in state 2. pendingStatus becomes
                    // 2 before playCurrentVideo, because with 1 still stored that call would
                    // return without playing.
                    if (pendingStatus == 1 && slot.getState() == 2) {
                        pendingStatus = slot.getState();
                        playCurrentVideo();
                    }
                    pendingStatus = slot.getState();
                }
            }
        });
    }

    /**
     * SYNC statuses do not replace loginState or toggle the play-status observer. They still
     * update the coin view and are dispatched below against the previously stored loginState; a
     * logged-in stored state with SYNC falls to the final obtainAccelerate branch.
     */
    private void updateLoginState(LoginStatus loginStatus) {
        // 登陆状态变更回调
        LoginStatus.LoginAction action = loginStatus.action;

        Log.i(logTag, "getLoginStatus onChanged: " + action);

        if (loginStatus.action != LoginStatus.LoginAction.SYNC) {
            // 更新 loginStatus, 是否可以加速
            ShortVideoUnideepinFragment.this.loginState = loginStatus;
            // statusEnabled ends up true only when the user is logged in and the action is not
            // LOGIN_AND_NEW_USER_SHOW_DIALOG. That case keeps the video paused while the guide
            // dialog shows.
            boolean statusEnabled = loginState != null && loginState.isLogin;

            if (loginState != null && loginState.isLogin) {
                statusEnabled = action != LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG;
            }

            updateShortVideoStatus(statusEnabled);
        }

        // 更新金币 view
        coinView.updateCoinView(loginStatus);

        // Returns when no non-SYNC status has ever arrived, so the dialog and toast handling needs
        // a stored state.
        if ( loginState == null) {
            return;
        }

        if (loginState.isLogin) {
            if (action == LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
                // The guide dialog pauses playback now, and again when its button opens the coin
                // dialog.
                dialog.showGuideDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.showCoinDialog();
                        pauseCurrentVideo();
                    }
                });
                pauseCurrentVideo();
            } else if (action == LoginStatus.LoginAction.OLD_USER_SHOW_TOAST) {
                coinView.obtainAccelerate(loginState.accelerateInfo);

                if (activity != null) {
                    String txt = activity.getResources().getString(StringIds.short_video_new_user_av);

                    MiscUtils.showToast(activity, txt);
                }
            } else if (action == LoginStatus.LoginAction.NEW_USER_ACCELERATE_DIALOG) {
                dialog.showCoinDialog();

                pauseCurrentVideo();
            } else if (action == LoginStatus.LoginAction.NEW_USER_ACCELERATE) {
                // The new-user path passes maxConcurrentLoads and maxCacheSize to setAccelerate,
                // then syncs the displayed coin count with flag 1.
                coinView.setAccelerate(ShortVideoConfig.getInstance().maxConcurrentLoads,
                        ShortVideoConfig.getInstance().maxCacheSize);

                coinView.obtainAccelerate(loginState.accelerateInfo);

                // 数据更新
                viewModel.syncUserCoin(coinView.getCurrentCoinNum(), 1);
            } else if (action == LoginStatus.LoginAction.ACCELERATE) {
                // 数据更新
                viewModel.syncUserCoin(coinView.getCurrentCoinNum(), 1);

                // The ACCELERATE path passes minPlaySeconds and maxIdleSeconds instead, and
                // afterwards refreshes the visible top view so it reflects the new state.
                coinView.setAccelerate(ShortVideoConfig.getInstance().minPlaySeconds,
                        ShortVideoConfig.getInstance().maxIdleSeconds);

                coinView.obtainAccelerate(loginState.accelerateInfo);

                refreshTopView();
            } else {
                coinView.obtainAccelerate(loginState.accelerateInfo);
            }
        } else {
            // 未登录用户
            if (action == LoginStatus.LoginAction.NO_LOGIN_SHOW_DIALOG) {
                // For users who are not logged in, the guide button requests login with false,
                // unlike the true passed by the coin-package and like paths.
                dialog.showGuideDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 尝试登录
                        viewModel.onLoginRequest(ShortVideoUnideepinFragment.this.activity, false);
                    }
                });
                pauseCurrentVideo();
            } else {
                // 如果游戏登录失败，那么提示用户
                if (activity != null && action == LoginStatus.LoginAction.GAME_LOGIN_FAILED) {
                    String txt = activity.getResources().getString(StringIds.short_video_game_login_failed);

                    MiscUtils.showToast(activity, txt);
                }

                // Still subject to playCurrentVideo's gates, so a GAME_LOGIN_FAILED toast is
                // followed by playback only if nothing blocks it.
                playCurrentVideo();
            }
        }
        Log.i(logTag, "updateLoginStat: " + action);
    }

    // 更新当前展示的 top view
    private void refreshTopView() {
        // Refreshes only the first ShortVideoTopView in the visible holder's container, and does
        // nothing when there is no holder or container.
        VideoViewHolder videoViewHolder = videoListView.getCurrentShowHolder();
        if (videoViewHolder != null) {
            FrameLayout container = videoViewHolder.getContainer();
            if (container != null) {
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = container.getChildAt(i);
                    if (child instanceof ShortVideoTopView) {
                        ((ShortVideoTopView) child).refresh();
                        return;
                    }
                }
            }
        }
    }

    /**
     * The observer is bound to the fragment's lifecycle. Observing again with the same owner is
     * ignored by LiveData, so repeated enabled statuses do not register it twice.
     */
    private void updateShortVideoStatus(boolean statusEnabled) {
        Log.i(logTag, "shortVideoStatusUpdate: " + statusEnabled);
        if (statusEnabled) {
            videoListView.getShortVideoPlayStatus().observe(this, playStatusObserver);
        } else {
            videoListView.getShortVideoPlayStatus().removeObserver(playStatusObserver);
        }
        if (statusEnabled)
            playCurrentVideo();
        else {
            pauseCurrentVideo();
        }
    }

    /**
     * Unconditional, unlike play and resume. The jump index is set to -1 before pausing.
     */
    private void pauseCurrentVideo() {
        Log.i(logTag, "pauseCurrentVideo: ");
        videoListView.setJumpIndex(-1);
        videoListView.pause();
    }

    /**
     * Blocked while no login state exists, while a guide or coin dialog action is current, or
     * while the first slot is in state 1. Otherwise it sets jump index 0 and plays.
     */
    private void playCurrentVideo() {
        if (loginState == null
                || loginState.action == LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG
                || loginState.action == LoginStatus.LoginAction.NO_LOGIN_SHOW_DIALOG
                || loginState.action == LoginStatus.LoginAction.NEW_USER_ACCELERATE_DIALOG
                || pendingStatus == 1) {
            return;
        }
        Log.i(logTag, "playCurrentVideo: ");
        videoListView.setJumpIndex(0);
        videoListView.play();
    }

    /**
     * Uses the same gates as playCurrentVideo but calls resume without changing the jump index.
     */
    private void resumeCurrentVideo() {
        if (loginState == null
                || loginState.action == LoginStatus.LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG
                || loginState.action == LoginStatus.LoginAction.NO_LOGIN_SHOW_DIALOG
                || loginState.action == LoginStatus.LoginAction.NEW_USER_ACCELERATE_DIALOG
                || pendingStatus == 1) {
            return;
        }

        videoListView.resume();
    }

    /**
     * The status view is set to LOADING before observing, so the first delivered list is treated
     * as the initial load.
     */
    private void setupStatusObserver() {
        if (activity == null) {
            return;
        }

        // 设置状态
        statusView.setStatus(ShortVideoPoisonStatusView.PoisonStatus.LOADING);
        statusView.setRetryListener(ShortVideoUnideepinFragment.this);

        listViewModel = ViewModelProviders.of(this).get(ShortVideoListViewModel.class);

        listViewModel.getVideoList(activity).observe(this, new Observer<List<VideoItem>>() {
            @Override
            public void onChanged(@Nullable List<VideoItem> videoItems) {
                handleVideoList(videoItems);
            }

            // Starting from LOADING or EMPTY, the load-more footer is set up. A previous EMPTY
            // with no list data becomes ERROR, and any running refresh spinner stops. An empty
            // result on the first load shows EMPTY. When LOADING is current, that branch wins even
            // if refreshRequested is set, and the flag stays set.
            public void handleVideoList(@Nullable List<VideoItem> videoItemList) {
                if (statusView.getCurrentStats() == ShortVideoPoisonStatusView.PoisonStatus.LOADING
                        || statusView.getCurrentStats() == ShortVideoPoisonStatusView.PoisonStatus.EMPTY) {
                    loadMoreLayout.setupMoreView();
                }

                if (statusView.getCurrentStats() == ShortVideoPoisonStatusView.PoisonStatus.EMPTY
                        && (videoListView.getData() == null || videoListView.getData().size() == 0)) {
                    statusView.setStatus(ShortVideoPoisonStatusView.PoisonStatus.ERROR);
                }

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (videoItemList == null || videoItemList.size() == 0) {
                    // 加载失败处理
                    if (statusView.getCurrentStats() == ShortVideoPoisonStatusView.PoisonStatus.LOADING) {
                        // 展示空白页面
                        statusView.setStatus(ShortVideoPoisonStatusView.PoisonStatus.EMPTY);
                    } else if (refreshRequested) {
                        refreshRequested = false;
                    } else if (loadMoreLayout.isLoadingMore() || loadingMore) {
                        loadMoreLayout.setLoadComplete();
                        if (loadingMore) {
                            loadingMore = false;
                        }
                    }

                    return;
                }

                //区分首次加载数据
                if (loadMoreLayout.isLoadingMore() || loadingMore) {
                    // 添加数据
                    videoListView.addData(videoItemList);
                    // A user-triggered load-more scrolls one page forward to the first new item. A
                    // preload from onPageSelected only clears its flag and stays in place.
                    loadMoreLayout.setLoadComplete();

                    // 预加载更多时不跳转
                    if (loadingMore) {
                        loadingMore = false;
                    } else {
                        // 滑动到下一页
                        videoListView.scrollToPosition(videoListView.getCurrentShowPosition() + 1);
                    }
                } else {
                    //刷新数据
                    if (refreshRequested) {
                        refreshRequested = false;
                        // A refresh resets the jump index to 0 before replacing the data. The very
                        // first non-empty result uses setData instead.
                        videoListView.setJumpIndex(0);
                        videoListView.refreshData(videoItemList);
                    } else {
                        // 首次刷新
                        videoListView.setData(videoItemList);
                    }
                }
            }
        });

    }


    /**
     * This local activity shadows the field for the callbacks below. onRewardItemClick uses the
     * field explicitly.
     */
    private void setupCoinListener() {
        FragmentActivity activity = getActivity();
        coinView.setOnCoinListener(new ShortVideoCoinView.CoinListener() {
            @Override
            public void onBackClick() {
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onCoinPackageClick() {
                viewModel.onLoginRequest(activity, true);
            }

            @Override
            public void onWithdrawClick() {
                viewModel.openAccelerateWeb(activity, 0);
            }

            @Override
            public void onCoinSettled(long coins) {
                viewModel.syncUserCoin(coins, 0);
            }

            @Override
            public void onRewardClaimed(float reward) {
                // The coin income is added only when the reward dialog's button is clicked.
                dialog.showRewardDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        coinView.addCoinIncome(reward);
                    }
                }, reward);
            }

            @Override
            public void onRewardItemClick(ShortVideoConfig.PlaybackSlot slot) {
                // Passes the slot level plus one, so level 0 opens with 1, while the withdraw
                // click passes 0.
                viewModel.openAccelerateWeb(ShortVideoUnideepinFragment.this.activity, slot.getLevel() + 1);
            }

            @Override
            public void onVideoRewardReady(ShortVideoConfig.PlaybackSlot slot) {
                // Increments the slot's own count and the shared config's slotIndex before syncing
                // one watched video.
                slot.incrementCount();
                ShortVideoConfig.getInstance().slotIndex++;

                viewModel.syncProgressVideoCount(1);
            }


        });
    }

    /**
     * Pull-to-refresh is disabled whenever a load-more starts.
     */
    private void setupLoadMore() {
        loadMoreLayout.setFragment(this);
        loadMoreLayout.setLoadMoreListener(new ShortVideoPoisonLoadMoreLayout.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestVideoList();
                refreshLayout.setEnabled(false);
            }
        });
    }

    /**
     * Refresh starts disabled. refreshRequested is set before the request so the observer treats
     * the result as a replacement.
     */
    private void setupRefresh() {
        refreshLayout.setEnabled(false);
        refreshLayout.addRefreshListener(new ShortVideoSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                refreshRequested = true;
                requestVideoList();
            }

            @Override
            public void onPullChanged(View view, float percent, int offset) {
            }

            @Override
            public void onStateChanged(View view, int state) {
            }
        });
        refreshLayout.setScaleChangeListener(new ShortVideoPoisonRefreshLayout.ScaleChangeListener() {
            @Override
            public void onScaleChanged(float scale) {
            }
        });
    }

    /**
     * Relies on listViewModel, which is assigned in setupStatusObserver during loadData.
     */
    private void requestVideoList() {
        listViewModel.loadVideoList();
    }

    /**
     * Playing still goes through the login and slot gates, while pausing never does.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        // true 播放
        if (isVisibleToUser) {
            playCurrentVideo();
        } else {
            pauseCurrentVideo();
        }
    }

    @Override
    protected void loadData() {
        setupStatusObserver();
    }

    /**
     * Releases the list's player only, not the coin view or the dialogs.
     */
    @Override
    public void releasePlayer() {
        videoListView.release();
    }


    @Override
    public boolean isVideoPlaying() {
        return videoListView.isPlaying();
    }

    @Override
    public ShortVideoPoisonRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public View getContentView() {
        return videoListView.getContentView();
    }

    /**
     * Syncs the currently shown coin count with flag 0, the same flag used by onCoinSettled.
     */
    @Override
    public void initViews() {
        viewModel.syncUserCoin(coinView.getCurrentCoinNum(), 0);
    }

    /**
     * Passes the progress value to the ViewModel to reset its video count.
     */
    public void onProgressResult(int progress) {
        Log.i(logTag, "onProgressResult: " + progress);
        viewModel.resetVideoCount(progress);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden maps to not visible, so hiding pauses and showing tries to play.
        onVisibilityChanged(!hidden);
    }

    /**
     * Retries the list load and also refreshes the coin user state, so both recover together.
     */
    @Override
    public void onRetry() {
        // 点击重试
        listViewModel.retry();

        viewModel.refreshCoinUser();
    }

    /**
     * The null checks cover a fragment whose view or ViewModels were never set up.
     */
    @Override
    public void onDestroy() {
        if (videoListView != null) {
            videoListView.release();
        }

        if (coinView != null) {
            coinView.release();
        }

        if (dialog != null) {
            dialog.release();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume uses the same gates as play, so a blocking dialog action or slot state keeps the
        // video stopped.
        resumeCurrentVideo();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing is unconditional whenever the fragment pauses.
        pauseCurrentVideo();
    }

}

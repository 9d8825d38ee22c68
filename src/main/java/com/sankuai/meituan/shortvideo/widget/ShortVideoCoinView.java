/*
 * Drives an on-screen coin counter and a four-step "watch videos for rewards" progress bar shown
 * over a short-video list. A handler tick every 10 seconds calls showProgressAnim and
 * showCoinAnim. The coin animation prints earnings over that window, multiplied by any active
 * speed-up, and folds them into coinBase and currentCoinNum when it ends. The progress bar reads
 * its steps from the PlaybackSlot list in ShortVideoConfig, grows toward the current step over the
 * rest of the playing video, and shakes a hand and gift box when a step can be claimed.
 * startCounting and pauseCounting gate all of this through the shared paused flag, and release
 * cancels handler messages and animators. Clicks, settled coin totals and reward-ready events go
 * out through CoinListener, and setMtShortVideoListView must be called before a progress animation
 * can be measured.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.ShortVideoResources;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.config.ShortVideoPreferences;
import com.sankuai.meituan.shortvideo.fragment.dialog.GameStatistics;
import com.sankuai.meituan.shortvideo.model.LoginStatus;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideocore.MTVideoListView;
import com.sankuai.meituan.shortvideocore.adapter.holder.VideoViewHolder;
import com.squareup.picasso.h;
import com.squareup.picasso.p;
import com.squareup.picasso.t;
import com.squareup.picasso.w;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for every clickable child and as the countdown listener, so
 * onClick and onTick are the only entry points for user taps and countdown seconds.
 */
public class ShortVideoCoinView extends FrameLayout implements View.OnClickListener, CountdownView.OnCountdownListener {

    private static final String TAG = "ShortVideoCoinView";

    /**
     * Number of seconds in one tick window; the coin animator's target is the per-second ratio
     * times this value, e.g. ratio 0.5 gives 5 coins per 10-second tick.
     */
    private static final int COIN_STEP_LIMIT = 10;

    /**
     * 更新显示views
     * 每10s刷新一次
     */
    private static final int MSG_TICK = 1;
    private static final int MSG_REFRESH_COUNTDOWN = 1;
    private static final int MSG_OBTAIN_ACCELERATE = 2;
    /**
     * Posted one second after the gift-package animation starts; its handler picks the reward,
     * launches the coin fly animation and restores the package view.
     */
    private static final int MSG_ANIM_FINISH = 3;
    private static final int MSG_ACCELERATE_END = 4;

    /**
     * Used to read the visible holder's duration and position for the progress animation, and to
     * pause playback when the first step becomes claimable; it stays null until
     * setMtShortVideoListView is called.
     */
    private MTVideoListView mtShortVideoListView;

    // region 视图
    private TextView mCoinCountText; // 显示金币余额
    private TextView mCoinYuanText; // 显示人民币余额
    private View mCoinIcon; // 金币icon
    private TextView mRewardCountText; // 显示倒计时数
    private TextView mRewardGuideText; // 显示点击领取
    private ImageView mCoinPackageView; // 显示红包

    private CountdownView mCountdownView; // 显示领红包倒计时的
    private ImageView mCoinPackageAnimView; // 播放红包动画用的

    private ImageView mCoinPackageLoginView; // 登录状态下显示的红包
    private TextView mCoinPackageToast; // 金币Toast提示
    private View mCoinPackageToastCorn;
    private TextView mCoinSpeedText;// 加速的文案
    private TextView mCoinLoginText; //未登陆用户的金币设置
    private TextView mDurationCountdownText; //加速的时间
    private ImageView mAccAnimView; // 收益加速动画
    private TextView mAccAnimText; // 收益加速动画里面的文字
    private ImageView mCountdownBgView; // 倒计时背景图
    private ImageView mCountdownBgAnimView; // 开始加速透明图背景

    // 进度条视图
    private View progressGuideContainer; // 进度条引导容器(看完视频赚钱区域)
    private View progressGuideBg; // 进度条背景
    private ProgressBar progressBar; //进度条
    private List<ImageView> progressGuideImages; // 四个红包礼盒
    private List<TextView> progressGuideTexts; // 四个文案
    private List<ImageView> progressGuideHands; // 展示手的
    private ValueAnimator progressAnimator; // 进度条根据位置增长的动画
    /**
     * Committed bar length; updateProgress only raises it, and animateProgress adds progressDelta
     * to it when its animator ends.
     */
    private int currentProgress; // 进度条当前的长度
    /**
     * Latest animated offset above currentProgress; it is committed into currentProgress in the
     * animator's end callback.
     */
    private int progressDelta; //进度条移动的距离
    private ObjectAnimator handAnimator; // 进度条上手不停抖动的动画
    private TextView progressGuideSummary; // 进度条边上的描述
    /**
     * Index of the slot showProgressAnim stopped on; onProgressGuideClick and onVideoComplete read
     * it, so it reflects only the most recent progress pass.
     */
    private int currentGuideIndex; // 当前进度条引导的位置
    // endregion

    // 礼盒图标的旋转动画，按位置保存
    private HashMap<Integer, ObjectAnimator> rotationAnimators = new HashMap<>();

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds this view, which lets the callbacks touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // On a tick, the progress bar is refreshed and a new 10-second coin animation is
            // started, then exactly one follow-up tick is queued; removing pending ticks first
            // keeps startCounting and this reschedule from running two tick chains at once.
            super.handleMessage(msg);
            // 定时打印金币收益
            if (msg.what == MSG_TICK) {
                // 更新进度条的Progress
                showProgressAnim();

                // 更新金币
                showCoinAnim();

                // 移除所有，再插入
                handler.removeMessages(MSG_TICK);
                handler.sendEmptyMessageDelayed(MSG_TICK, 10000L);
            } else if (msg.what == MSG_ANIM_FINISH) {
                // 显示状态恢复成原始状态
                Log.i(TAG, "MESSAGE_ANIM_FINISH: configSmallRewardLowerLimit = " + ShortVideoConfig.getInstance().thresholdPercent);
                Log.i(TAG, "MESSAGE_ANIM_FINISH: mCoinIncomeCount = " + coinIncomeCount);
                // The reward is the income ratio times a random factor between thresholdPercent
                // and maxSize, truncated to an int; e.g. ratio 0.5 with bounds 2 and 4 gives 1.0
                // to 2.0, which truncates to 1.
                float coinAdd = (int) (coinIncomeCount * (ShortVideoConfig.getInstance().thresholdPercent + Math.random() * (ShortVideoConfig.getInstance().maxSize - ShortVideoConfig.getInstance().thresholdPercent)));
                // A product below 1 truncates to 0, so the reward is raised to at least 0.01.
                coinAdd = Math.max(coinAdd, 0.01f);
                mRewardGuideText.setVisibility(View.VISIBLE);
                // Rewards above 1 are shown without decimals; 1 or less uses the float string, so
                // 1 shows as "1.0" and the floor shows as "0.01".
                String coinAddStr = coinAdd > 1 ? String.valueOf((int) coinAdd) : String.valueOf(coinAdd);
                mRewardGuideText.setText("+" + coinAddStr);
                // The fly animation adds the reward to the balance when it ends and then resumes
                // counting if not paused; clearing the animating flag right after lets
                // startCounting run from that callback.
                playCoinFlyAnimation(coinAdd, false);
                setPackageAnimating(false);
            } else if (msg.what == MSG_OBTAIN_ACCELERATE) {
                Log.i(TAG, "handleMessage: obtain accelerate");
                // Setting this preference makes later obtainAccelerate calls return at their first
                // check, and clearing accelerateScheduled releases the second guard.
                ShortVideoPreferences.setToastEnabled(getContext(), true);
                accelerateScheduled = false;
            } else if (msg.what == MSG_ACCELERATE_END) {
                // Hides the speed-up views when the interval set in setAccelerate elapses;
                // showCoinAnim separately resets the multiplier on its next tick.
                setAccelerateVisible(false);
            }
        }
    };

    /**
     * 格式化显示金额，保留两位小数点位数
     */
    DecimalFormat coinFormat = new DecimalFormat("#0.00");

    // region 通信
    private CoinListener onCoinListener;
    // endregion

    // region 数据 定时增加的数据用，用于显示数据的
    private float currentCoinNum; // 当前金币数
    /**
     * Coins earned per second at normal speed; it starts at 0.5 and is replaced on every tick by
     * the config ratio for the current coinBase.
     */
    private float coinIncomeCount = 1F / 2; // 金币收益速率
    // 显示金币数的基数
    private float coinBase;
    // 金币动画打印金币打印了的历史增加的数
    private float coinAnimProgress;
    // 收益加速倍数，默认为1
    private int mAccelerateMultiplier = 1;

    /**
     * Wall-clock start of the current speed-up; showCoinAnim compares elapsed time against
     * accelerateDuration to end it.
     */
    private long accelerateStartTime;
    //加速的总时长
    private int accelerateDuration;

    /**
     * Set after the first scheduled speed-up, so later requests wait maxPlaySeconds plus the last
     * speed-up's length instead of the first-time delay.
     */
    private boolean hasNextAccelerate;
    /**
     * Blocks further obtainAccelerate scheduling until MSG_OBTAIN_ACCELERATE runs and clears it.
     */
    private boolean accelerateScheduled;
    /**
     * Starts true, so nothing animates until startCounting; progress animation, coin fly
     * completion and setAccelerate all check it before restarting work.
     */
    private boolean paused = true; // 是否是停止状态

    /**
     * Replaced on every tick; cancelling it also triggers its end callback, which settles whatever
     * amount had been printed so far.
     */
    private ValueAnimator mCoinAnimator;
    private ValueAnimator accCountdownAnimator;

    /**
     * While true, startCounting marks the view as running but returns before starting the
     * countdown or ticks.
     */
    private boolean coinPackageAnimating; // 在播放金币礼品盒动画
    // endregion

    public ShortVideoCoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child view fields are populated before any public
        // method can be called.
        initViews();
    }

    public ShortVideoCoinView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // Inflates with attachToRoot true, making the layout's views children of this FrameLayout
        // so findViewById below resolves them.
        LayoutInflater.from(getContext()).inflate(ShortVideoResources.LayoutIds.shortvideo_core_view, this, true);

        findViewById(ShortVideoResources.IdIds.short_video_back).setOnClickListener(this);
        findViewById(ShortVideoResources.IdIds.short_video_withdraw).setOnClickListener(this);

        mCoinCountText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_coin_count);
        mCoinYuanText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_coin_yuan);
        mCoinIcon = findViewById(ShortVideoResources.IdIds.short_video_icon_coin);

        mCoinPackageAnimView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_coin_package_anim);
        mRewardGuideText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_reward_guide);
        mRewardCountText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_reward_count);
        mRewardCountText.setText(getResources().getString(ShortVideoResources.StringIds.short_video_countdown_anim_count, 0));
        mCoinPackageView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_coin_package);
        mCoinPackageLoginView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_coin_package_login);
        mCountdownView = (CountdownView) findViewById(ShortVideoResources.IdIds.countdown_view);
        mCoinPackageToast = (TextView) findViewById(ShortVideoResources.IdIds.short_video_coin_package_toast);
        mCoinPackageToastCorn = findViewById(ShortVideoResources.IdIds.short_video_coin_package_toast_corn);
        mCoinSpeedText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_coin_speed);
        mCoinLoginText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_coin_login);
        mDurationCountdownText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_coin_duration_countdown);
        mAccAnimView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_coin_acc_anim);
        mAccAnimText = (TextView) findViewById(ShortVideoResources.IdIds.short_video_coin_acc_anim_text);
        mCountdownBgView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_coin_countdown_bg);
        mCountdownBgAnimView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_coin_countdown_bg_anim);

        // 看完视频赚钱引导初始化
        initProgressGuideViews();

        // The three claim controls stay disabled until onTick receives 5, and onClick disables
        // them again after each claim.
        mCoinPackageLoginView.setEnabled(false);
        mCountdownView.setEnabled(false);
        mRewardGuideText.setEnabled(false);

        mCoinPackageLoginView.setOnClickListener(this);
        mCoinPackageView.setOnClickListener(this);
        mRewardGuideText.setOnClickListener(this);
        mCountdownView.setOnCountdownListener(this);
    }

    /**
     * The four images, texts and hands are stored in the same order, so list index 0 to 3 matches
     * the img1 to img4 click indices and the slot level used by playRewardHand.
     */
    private void initProgressGuideViews() {
        progressGuideContainer = findViewById(ShortVideoResources.IdIds.progress_guide_container);
        progressGuideContainer.setVisibility(GONE); // 看完视频赚钱默认不显示
        progressGuideBg = findViewById(ShortVideoResources.IdIds.progress_guide_container_bg);
        progressBar = (ProgressBar) findViewById(ShortVideoResources.IdIds.progress_guide_progress);

        // 宝箱
        ImageView p1 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_img1);
        ImageView p2 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_img2);
        ImageView p3 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_img3);
        ImageView p4 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_img4);
        p1.setOnClickListener(this);
        p2.setOnClickListener(this);
        p3.setOnClickListener(this);
        p4.setOnClickListener(this);
        progressGuideBg.setOnClickListener(this);

        progressGuideImages = new ArrayList<>();
        progressGuideImages.add(p1);
        progressGuideImages.add(p2);
        progressGuideImages.add(p3);
        progressGuideImages.add(p4);

        // 宝箱文字描述
        TextView textView1 = (TextView) findViewById(ShortVideoResources.IdIds.progress_guide_txt_1);
        TextView textView2 = (TextView) findViewById(ShortVideoResources.IdIds.progress_guide_txt_2);
        TextView textView3 = (TextView) findViewById(ShortVideoResources.IdIds.progress_guide_txt_3);
        TextView textView4 = (TextView) findViewById(ShortVideoResources.IdIds.progress_guide_txt_4);

        progressGuideTexts = new ArrayList<>();
        progressGuideTexts.add(textView1);
        progressGuideTexts.add(textView2);
        progressGuideTexts.add(textView3);
        progressGuideTexts.add(textView4);

        progressGuideSummary = (TextView) findViewById(ShortVideoResources.IdIds.progress_guide_hand_summary);

        ImageView hand1 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_hand_1);
        ImageView hand2 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_hand_2);
        ImageView hand3 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_hand_3);
        ImageView hand4 = (ImageView) findViewById(ShortVideoResources.IdIds.progress_guide_hand_4);
        progressGuideHands = new ArrayList<>();
        progressGuideHands.add(hand1);
        progressGuideHands.add(hand2);
        progressGuideHands.add(hand3);
        progressGuideHands.add(hand4);
    }

    /**
     * 隐藏无用控件
     */
    private void hideProgressGuide() {
        // Hides only the background, summary, texts and hands; the gift images keep their current
        // visibility.
        progressGuideBg.setVisibility(View.GONE);
        progressGuideSummary.setVisibility(View.GONE);

        for (View textView : progressGuideTexts) {
            textView.setVisibility(View.GONE);
        }
        for (View imageView : progressGuideHands) {
            imageView.setVisibility(View.GONE);
        }
    }

    // region UI事件
    @Override
    public void onClick(View view) {
        // Routes taps by view id; the three claim views share one branch, and the four gift images
        // map to slot indices 0 to 3.
        int vId = view.getId();
        if (vId == ShortVideoResources.IdIds.short_video_back) {
            if (onCoinListener != null) {
                onCoinListener.onBackClick();
            }
        } else if (vId == ShortVideoResources.IdIds.short_video_coin_package) {
            if (onCoinListener != null) {
                onCoinListener.onCoinPackageClick();
            }
        } else if (vId == ShortVideoResources.IdIds.short_video_withdraw) {
            if (onCoinListener != null) {
                onCoinListener.onWithdrawClick();
            }
        // 看完视频领红包的点击
        } else if (vId == ShortVideoResources.IdIds.short_video_coin_package_login
                || vId ==  ShortVideoResources.IdIds.countdown_view
                || vId ==  ShortVideoResources.IdIds.short_video_reward_guide) {
            // Disables and hides the claim controls before reporting so a second tap cannot claim
            // again before the next countdown reaches 5.
            GameStatistics.reportExtraClick();
            mCoinPackageLoginView.setEnabled(false);
            mCountdownView.setEnabled(false);
            mRewardGuideText.setEnabled(false);
            mRewardGuideText.setVisibility(View.GONE);
            // The claimed amount is the income ratio times a random factor between minPreloadSize
            // and maxPreloadSize, truncated to an int and floored at 0.01 like the package reward;
            // the balance is not changed here.
            float coinAdd = (int) (coinIncomeCount * (ShortVideoConfig.getInstance().minPreloadSize + Math.random() * (ShortVideoConfig.getInstance().maxPreloadSize - ShortVideoConfig.getInstance().minPreloadSize)));
            coinAdd = Math.max(coinAdd, 0.01f);
            if (onCoinListener != null) {
                onCoinListener.onRewardClaimed(coinAdd);
            }
        // 进度条引导的点击
        } else if (vId == ShortVideoResources.IdIds.progress_guide_img1) {
            onProgressGuideClick(0);
        } else if (vId == ShortVideoResources.IdIds.progress_guide_img2) {
            onProgressGuideClick(1);
        } else if (vId == ShortVideoResources.IdIds.progress_guide_img3) {
            onProgressGuideClick(2);
        } else if (vId == ShortVideoResources.IdIds.progress_guide_img4) {
            onProgressGuideClick(3);
        }
    }

    private void onProgressGuideClick(final int index) {
        List<ShortVideoConfig.PlaybackSlot> slots = ShortVideoConfig.getInstance().playbackSlots;
        // A tap with no slot for this index falls back to the withdraw action.
        if (slots == null || slots.size() <= index) {
            if (onCoinListener != null) {
                onCoinListener.onWithdrawClick();
            }
            return;
        }
        final ShortVideoConfig.PlaybackSlot slot = slots.get(index);
        // 待领取
        if (slot.isLoading()) {
            // A claimable step reports the click for its statistics step and hands the slot to the
            // listener.
            dismissRewardDialog(index);
            if (onCoinListener != null) {
                onCoinListener.onRewardItemClick(slot);
            }
            // 有待完成的点击
        } else if (slot.isIdle()) {
            // 待完成
            if (currentGuideIndex != index || currentGuideIndex != 3) {
                // Reached unless both the tapped index and currentGuideIndex are 3; it shows the
                // remaining-video hint for that step, and in the other case the last slot is
                // passed to the listener.
                final TextView textView = progressGuideTexts.get(index);
                boolean isVisibility = textView.getVisibility() == View.VISIBLE;
                textView.setVisibility(View.VISIBLE);
                updateProgressText(index, slot);
                // If the hint was already visible it is left showing; only a hint revealed by this
                // tap is hidden again after 600 ms.
                if (!isVisibility) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textView.setVisibility(View.GONE);
                        }
                    }, 600);
                }
            } else {
                if (onCoinListener != null) {
                    onCoinListener.onRewardItemClick(slot);
                }
            }
        }
        // Slots in playing or paused state fall through every branch, so tapping them only logs.
        Log.i(TAG, "showProgressAnim: onclick = " + index);
    }

    /**
     * 设置收益加速
     */
    public void setAccelerate(final int multiplier, final int intervalSeconds) {
        // Shows the speed label immediately, then records the multiplier and window so the next
        // coin animator uses them.
        mCoinSpeedText.setText(buildSpeedText(multiplier));
        setAccelerateVisible(true);

        this.mAccelerateMultiplier = multiplier;
        accelerateStartTime = System.currentTimeMillis();
        final int duration = intervalSeconds * 1000;
        accelerateDuration = duration;
        handler.removeMessages(MSG_ACCELERATE_END);
        // Any earlier end message is dropped so only the newest speed-up's end hides the views;
        // e.g. intervalSeconds 30 posts the end 30000 ms later.
        handler.sendEmptyMessageDelayed(MSG_ACCELERATE_END, duration);

        // 显示倒计时
        startAccelerateCountdown(intervalSeconds, duration);

        // When counting is active, cancelling the coin animator settles the coins printed so far
        // at the old speed, and startCounting begins a fresh tick at the new multiplier; e.g.
        // ratio 0.5 with multiplier 2 now targets 10 coins per tick.
        if (!paused && mCoinAnimator != null) {
            mCoinAnimator.cancel();

            startCounting();
        }
    }

    /**
     * 设置加速，增加GIF动画
     */
    private void setAccelerateVisible(boolean visible) {
        // Shows or hides all six speed-up views together; the background animation view starts at
        // 10% opacity.
        if (visible) {
            mCoinSpeedText.setVisibility(View.VISIBLE);
            mDurationCountdownText.setVisibility(View.VISIBLE);
            mCountdownBgView.setVisibility(View.VISIBLE);
            mAccAnimView.setVisibility(View.VISIBLE);
            mAccAnimText.setVisibility(View.VISIBLE);
            mCountdownBgAnimView.setVisibility(View.VISIBLE);
            mCountdownBgAnimView.setAlpha(0.1f);

            p.o(getContext())
                    .d("https://static.example/fd614aa5d6f087dbe0f64f9028df225528763.gif")
                    .a(h.SOURCE)
                    .a(new com.squareup.picasso.af<Object, Drawable>() {
                        @Override
                        public boolean a(Exception e, Object o, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean a(Drawable resource, Object o, boolean b, boolean b1) {
                            return false;
                        }
                    })
                    .a(new t(mCountdownBgAnimView));
        } else {
            mCoinSpeedText.setVisibility(View.INVISIBLE);
            mDurationCountdownText.setVisibility(View.INVISIBLE);
            mAccAnimView.setVisibility(View.INVISIBLE);
            mAccAnimText.setVisibility(View.INVISIBLE);
            mCountdownBgView.setVisibility(View.INVISIBLE);
            mCountdownBgAnimView.setVisibility(View.INVISIBLE);
        }
    }

    private void startAccelerateCountdown(final int interSeconds, final int duration) {
        p.o(getContext())
                .d("https://static.example/95c04534e26e563058b8af4d5040ce0640181.gif")
                .a(h.SOURCE)
                .a(new com.squareup.picasso.af<Object, w>() {
                    @Override
                    public boolean a(Exception e, Object o, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean a(w resource, Object o, boolean b, boolean b1) {
                        if (resource != null) {
                            resource.a(-1);
                        }
                        return false;
                    }
                })
                .a(new t(mAccAnimView));

        // Cancels a running countdown so two animators never write the remaining seconds at once.
        if (accCountdownAnimator != null) {
            accCountdownAnimator.cancel();
        }
        // Counts whole seconds down linearly over the full window, e.g. 30 to 0 across 30000 ms,
        // writing each value with a seconds suffix.
        accCountdownAnimator = ValueAnimator.ofInt(interSeconds, 0);
        accCountdownAnimator.setDuration(duration);
        accCountdownAnimator.setInterpolator(new LinearInterpolator());
        accCountdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int second = (int) valueAnimator.getAnimatedValue();
                mDurationCountdownText.setText(second + "秒");
            }
        });
        accCountdownAnimator.start();
    }

    private SpannableString buildSpeedText(int accelerate) {
        // Builds the label plus " x N"; the label characters get one color, and everything after
        // them gets a second color and a 12 dp size.
        String multiplierText = " x " + accelerate;
        SpannableString coinSpeed = new SpannableString("收益速度" + multiplierText);
        Resources resources = getContext().getResources();
        coinSpeed.setSpan(new ForegroundColorSpan(resources.getColor(ShortVideoResources.ColorIds.txt_short_video_white_70)), 0, "收益速度".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinSpeed.setSpan(new ForegroundColorSpan(resources.getColor(ShortVideoResources.ColorIds.short_video_speed_text)), "收益速度".length(), coinSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinSpeed.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 12)), "收益速度".length(), coinSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return coinSpeed;
    }

    // endregion UI事件

    // region 对外
    public void setOnCoinListener(CoinListener onCoinListener) {
        this.onCoinListener = onCoinListener;
    }

    public void updateCoinView(LoginStatus loginStatus) {
        // A logged-in status shows the login package and real balance; logged-out shows the plain
        // package, stops the countdown and shows default texts.
        boolean state = loginStatus.loggedIn;
        Resources resources = getContext().getResources();
        if (state) {
            mCoinPackageView.setVisibility(View.INVISIBLE);
            mCoinPackageLoginView.setVisibility(View.VISIBLE);

            // 设置金币
            if(loginStatus.lastActionTime > 0){
                // When lastActionTime is positive it becomes the balance and coinBase is that
                // minus expireTime; e.g. 1000 and 200 give coinBase 800, displayed as 800.00 and
                // 0.08.
                currentCoinNum = loginStatus.lastActionTime;
                coinBase = currentCoinNum - loginStatus.expireTime;
                updateCoinText(coinBase);
            }

            Log.i(TAG, "updateView: ");
            // The speed-up views are hidden only when no multiplier is active, so a running
            // speed-up survives a status refresh.
            if (mAccelerateMultiplier == 1) {
                setAccelerateVisible(false);

                // 设置文字大小
                mCoinSpeedText.setTextSize(12);
            }

            mCoinLoginText.setVisibility(INVISIBLE);
        } else {
            mCoinPackageView.setVisibility(View.VISIBLE);
            mCoinPackageLoginView.setVisibility(View.INVISIBLE);
            mCountdownView.stop();

            setAccelerateVisible(false);
            mCoinLoginText.setVisibility(View.VISIBLE);

            // 使用默认的文字大小
            mCoinSpeedText.setTextSize(10);

            setCoinTexts(resources.getText(ShortVideoResources.StringIds.short_video_default_coin_count), resources.getText(ShortVideoResources.StringIds.short_video_default_yuan));
        }
    }

    public void startCounting() {

        Log.i(TAG, "start: ");
        // The flag is set before the early return, so the fly animation that ends the package
        // animation sees running state and calls startCounting again.
        paused = false;

        if (coinPackageAnimating) {
            return;
        }

        // 停止正在进行的金币动画
        if (mCoinAnimator != null) {
            mCoinAnimator.cancel();
        }

        // 开始倒计时
        mCountdownView.start();
        mRewardCountText.setVisibility(VISIBLE);

        // Sends a tick right away rather than waiting 10 seconds, so the progress bar and coin
        // animation start immediately.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessage(MSG_TICK);
    }

    public void pauseCounting() {
        Log.i(TAG, "pause: ");
        // Cancelling the coin animator runs its end callback, so coins printed so far are added to
        // the balance rather than lost.
        paused = true;

        // 更新金币动画 停止
        if (mCoinAnimator != null) {
            mCoinAnimator.cancel();
        }

        // 更新进度条动画 停止
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Cancelling also fires the animator's end callback, which commits the partial
            // progress delta.
            progressAnimator.cancel();
        }

        mCountdownView.stop();
        handler.removeMessages(MSG_TICK);
    }

    /**
     * 把进度条上的引导图icon的旋转动画取消掉
     */
    private void resetProgressRotations() {
        // The map keeps its entries after this, so each stored animator is cancelled again on
        // later calls.
        for (Map.Entry<Integer, ObjectAnimator> entry : rotationAnimators.entrySet()) {
            Integer index = entry.getKey();
            ObjectAnimator animator = entry.getValue();

            if (index != null) {
                progressGuideImages.get(index).setRotation(0f);
            }
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * 当前是否有待领取的金币
     */
    private boolean hasPendingReward(List<ShortVideoConfig.PlaybackSlot> playbackSlots) {
        // True when any slot is claimable or waiting; null or empty lists count as nothing
        // pending.
        if (playbackSlots == null) {
            return false;
        }

        if (playbackSlots.size() == 0) {
            return false;
        }

        boolean available = false;

        for (ShortVideoConfig.PlaybackSlot slot : playbackSlots) {
            if (slot.isLoading() || slot.isIdle()) {
                available = true;
            }
        }

        return available;
    }

    /**
     * 除了最后一个，之前是否有待领取的金币
     */
    private boolean hasPendingRewardBeforeLast(List<ShortVideoConfig.PlaybackSlot> playbackSlots) {

        boolean available = false;

        // The bound is size minus one, so the last slot is never examined; a single-slot list
        // always yields false.
        for (int i = 0, size = playbackSlots.size() - 1; i < size; i++) {
            ShortVideoConfig.PlaybackSlot slot = playbackSlots.get(i);
            if (slot.isLoading() || slot.isIdle()) {
                available = true;
            }
        }

        return available;
    }


    /**
     * 把进度条的引导图 重置为"已领取"的样式
     */
    private void resetRewardIcon(int index) {
        // 先取消旋转动画
        final ObjectAnimator animator = rotationAnimators.get(index);
        // Stops the shake before swapping in the received icon and resetting rotation, so the icon
        // is not left tilted.
        if (animator != null) {
            animator.cancel();
        }
        final ImageView imageView = progressGuideImages.get(index);
        imageView.setImageDrawable(getResources().getDrawable(ShortVideoResources.DrawableIds.short_video_progress_guide_received));
        imageView.setRotation(0f);
    }

    private void updateProgress(int progress) {
        // The bar only moves forward; a smaller value, e.g. 40 when 60 is already shown, is
        // ignored.
        if (currentProgress < progress) {
            progressBar.setProgress(progress);
            currentProgress = progress;
        }
    }

    /**
     * 视频播放完成时，有待领取或待完成的状态才通知
     */
    public void onVideoComplete() {
        // Notifies only when the slot list reaches currentGuideIndex, at least one slot is
        // pending, and at least one pending slot is not the last.
        List<ShortVideoConfig.PlaybackSlot> playbackSlots = ShortVideoConfig.getInstance().playbackSlots;

        if (playbackSlots == null || playbackSlots.size() <= currentGuideIndex) {
            return;
        }

        if (!hasPendingReward(playbackSlots)) {
            return;
        }

        // 除了最后一个，之前是否有待领取的金币
        if (!hasPendingRewardBeforeLast(playbackSlots)) {
            return;
        }

        Log.i(TAG, "videoComplete: ");

        if (onCoinListener != null) {
            onCoinListener.onVideoRewardReady(playbackSlots.get(currentGuideIndex));
        }
    }


    /**
     * 显示进度条上面的动画和描述
     * 1、上面的引导礼盒 和 描述文字的显示
     * 2、进度条的增长
     * 3、进行时- 每一个引导礼盒上面的动画
     * 4、重置引导礼盒上面的进度样式 [已领取]
     */
    public void showProgressAnim() {
        // 进度动画没有播放的时候才更新
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Returning while the bar animates keeps a 10-second tick from restarting the layout
            // mid-animation.
            return;
        }

        // Stops all gift shaking first; the slot walk below restarts it only for a claimable step.
        resetProgressRotations();

        List<ShortVideoConfig.PlaybackSlot> playbackSlots = ShortVideoConfig.getInstance().playbackSlots;

        // 1、上面的引导礼盒的显示，完成时的显示
        if (!hasPendingReward(playbackSlots)) {
            // 1.1 如果全部完成，看完视频赚钱引导就不显示了
            progressGuideContainer.setVisibility(GONE);
            return;
        }

        // The container is shown only while some step is pending; when all are done it stays
        // hidden until the slots change.
        progressGuideContainer.setVisibility(VISIBLE);

        hideProgressGuide();

        // When only the last slot is pending, the first three steps and the bar are hidden and
        // only the last step's hint is shown.
        boolean isPending = hasPendingRewardBeforeLast(playbackSlots);

        if (!isPending) {
            // 隐藏上面的金币子item显示
            for (int i = 0; i < 3; i++) {
                progressGuideImages.get(i).setVisibility(GONE);
                progressGuideTexts.get(i).setVisibility(GONE);
                progressGuideHands.get(i).setVisibility(GONE);
            }
            progressGuideSummary.setVisibility(GONE);
            // 隐藏进度条
            progressBar.setVisibility(GONE);
        }

        if (!isPending) {
            // 1.2 赋值礼盒上面的文本
            ShortVideoConfig.PlaybackSlot slot = playbackSlots.get(3);
            TextView textView = progressGuideTexts.get(3);
            textView.setVisibility(VISIBLE);
            updateProgressText(3, slot);
        }

        int count = playbackSlots.size();

        // 1.3 最后一个是在播放/播放暂停，隐藏状态
        if (count > 3) {
            // The last gift image is hidden once its slot is playing or paused.
            ShortVideoConfig.PlaybackSlot lastSlot = playbackSlots.get(3);
            if (lastSlot.isPlaying() || lastSlot.isPaused()) {
                progressGuideImages.get(3).setVisibility(GONE);
            }
        }

        int progressing = 0;
        // 保存各段之间的分段长度
        int segmentedSize = 0;
        // 保存各段的最小累加长度
        int lastNodMaxLength = 0;
        // Reset before the walk so the index ends on the slot where the loop stopped, or on the
        // last slot if it never stops early.
        currentGuideIndex = 0;

        // 2、进度条增长部分
        for (int i = 0; i < count; i++) {
            // Playing or paused slots count as finished, loading slots as claimable, and idle
            // slots as the step currently in progress; lastNodMaxLength carries the end of the
            // previous step.
            ShortVideoConfig.PlaybackSlot slot = playbackSlots.get(i);
            // 计算该段的最小长度，这个最小长度是累加
            int max = slot.getMinHeight();
            currentGuideIndex = i;
            // 进度条的已领取，累积progress用
            if (slot.isPlaying() || slot.isPaused()) {
                // The last step has no received icon, so it is hidden instead of reset.
                if (i == 3) {
                    progressGuideImages.get(i).setVisibility(GONE);
                } else {
                    resetRewardIcon(currentGuideIndex);
                }
                Log.i(TAG, "showProgressAnim 已领取 更新进度: " + slot.getMaxHeight());
                // A finished step fills the bar to its maxHeight and becomes the start point for
                // the next step.
                updateProgress(slot.getMaxHeight());
                Log.i(TAG, "showProgressAnim: 对last进行赋值 = " + i);
                lastNodMaxLength = slot.getMaxHeight();
                continue;
            }
            // 进度条如果在待领取的地方，需要不停抖动
            if (slot.isLoading()) {
                // A claimable step starts the hand and gift shake and fills the bar to its end.
                playRewardHand(slot);
                Log.i(TAG, "showProgressAnim 待领取 更新进度: " + slot.getMaxHeight());
                updateProgress(slot.getMaxHeight());
                // 第一个就是待领取时不再继续处理
                if (i == 0) {
                    // With the first step claimable, the text update and growth animation below
                    // are skipped.
                    return;
                }
            }
            // 待完成的状态，(代表接下来的阶段需要播放进度条的增长动画)
            else if (slot.isIdle()) {
                // position is the number of sub-steps and count the number done within the current
                // step.
                int position = slot.getPosition();
                int incomeIndex = slot.getCount();

                // 最后一个或 position <= 0 时，只更新文本，不播放动画
                if (i == 3 || position <= 0) {
                    // The last step or one without sub-steps only gets its hint text; no growth is
                    // computed.
                    updateProgressText(i, slot);
                    return;
                }
                // 计算总长度
                int totalMaxLength = max - lastNodMaxLength;
                // 计算每一段的分段长度
                int segmentSize = (int) Math.ceil(totalMaxLength / ((float) position));

                // 已显示length
                if (position > 0) {
                    // Each sub-step is the step's span divided by position, rounded up; e.g.
                    // minHeight 100, previous end 40, position 3 gives 20, and count 1 moves the
                    // bar to 60.
                    progressing = incomeIndex * segmentSize;
                    updateProgress(progressing + lastNodMaxLength);
                }

                segmentedSize = segmentSize;
                // Stops on the first in-progress step so later steps keep their current look.
                break;

            }
            Log.i(TAG, "showProgressAnim: 对last进行赋值 = " + i);
            // A claimable step past the first also becomes the start point for the following step.
            lastNodMaxLength = slot.getMaxHeight();
        }

        Log.i(TAG, "showProgressAnim: currentProcessIndex = " + currentGuideIndex);
        // currentGuideIndex names the idle slot where the loop broke, or the last slot if it ran
        // through.
        ShortVideoConfig.PlaybackSlot slot = playbackSlots.get(currentGuideIndex);

        boolean reachingGoal = true;

        int guideIncomeIndex = slot.getCount();

        // 更新状态
        updateProgressText(currentGuideIndex, slot);

        // 是暂停，不处理
        if (paused) {
            // While paused, only the text is refreshed and no growth animation starts.
            return;
        }
        // 计算到达endValue还要走多久,总的分段长度 - 前面的分段长度
        int targetEndValue = segmentedSize * (guideIncomeIndex + 1) + lastNodMaxLength;

        // 看下是否已经走过了
        // 正常的 mCurrentProgress < 目标长度
        if (targetEndValue <= currentProgress) {
            // The target is one sub-step past the completed ones; with the numbers above, 20 × 2 +
            // 40 gives 80, and 80 is above 60 so growth runs.
            reachingGoal = true;
        } else {
            reachingGoal = false;
        }

        Log.i(TAG, "showProgressAnim: mCurrentProgressing = " + currentProgress + " --> targetEndValue = " + targetEndValue);
        Log.i(TAG, "showProgressAnim: segmentedSize = " + segmentedSize);
        Log.i(TAG, "showProgressAnim: guideIncomeIndex = " + guideIncomeIndex);
        Log.i(TAG, "showProgressAnim: lastNodMaxLength = " + lastNodMaxLength);

        // endValue > 0 的情况下才播放
        if (segmentedSize > 0 && !reachingGoal) {
            // A zero segment size means the loop never reached an idle step, so no animation runs.
            VideoViewHolder visibleHolder = mtShortVideoListView.getCurrentShowHolder();
            if (visibleHolder == null) {
                return;
            }
            // The growth takes the rest of the visible video: getDuration() minus
            // getCurrentPosition() when the position is positive, otherwise the whole duration.
            int videoIndex = visibleHolder.getDuration();
            int currentPlayType = visibleHolder.getCurrentPosition();
            int availableVideoIndex = currentPlayType > 0 ? (videoIndex - currentPlayType) : videoIndex;
            animateProgress(slot, targetEndValue, availableVideoIndex);
        } else {
            Log.i(TAG, "showProgressAnim: endValue <= 0 || endValueInv currentIndex = " + currentGuideIndex);
        }
    }

    private void showRewardDialog(int index) {
        // Maps step indexes 0 to 3 to statistics steps 3, 5, 7 and 9; other indexes report
        // nothing.
        if (index == 0) {
            GameStatistics.reportStepShow(3);
        } else if (index == 1) {
            GameStatistics.reportStepShow(5);
        } else if (index == 2) {
            GameStatistics.reportStepShow(7);
        } else if (index == 3) {
            GameStatistics.reportStepShow(9);
        }
    }

    private void dismissRewardDialog(int index) {
        // Uses the same 3, 5, 7 and 9 mapping as showRewardDialog, reporting a click instead of a
        // show.
        if (index == 0) {
            GameStatistics.reportStepClick(3);
        } else if (index == 1) {
            GameStatistics.reportStepClick(5);
        } else if (index == 2) {
            GameStatistics.reportStepClick(7);
        } else if (index == 3) {
            GameStatistics.reportStepClick(9);
        }
    }

    /**
     * 进度条播放动画
     */
    private void animateProgress(final ShortVideoConfig.PlaybackSlot slot, final int endValue, int interval) {
        // A non-positive duration, such as a video already at its end, skips the animation.
        if (interval <= 0)
            return;

        // Animates only the gap, e.g. 0 to 20 when going from 60 to 80, and draws it on top of the
        // committed currentProgress.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, endValue - currentProgress);
        valueAnimator.setDuration(interval);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // 动画加载
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                progressDelta = value;
                progressBar.setProgress(currentProgress + progressDelta);
            }
        });
        // 动画结束 / 动画取消
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // This callback also runs when the animator is cancelled, so a partial delta is
                // committed either way.
                super.onAnimationEnd(animation);

                // 更新progress的值
                currentProgress = currentProgress + progressDelta;

                int targetLength;
                // targetEndValue - 目标长度，mCurrentProgress - 已经到达的长度
                if (slot.getPosition() > 1) {
                    // Steps with more than one sub-step measure arrival against the animated
                    // target; single-step slots use their minHeight.
                    targetLength = endValue;
                } else {
                    targetLength = slot.getMinHeight();
                }

                // 究竟到没到指定位置？ 到了指定位置以后，就开启动画playRewardHand
                Log.i(TAG, "showProgressAnim: onAnimationEnd mCurrentProgressing = " + currentProgress + " -->targetLength" + targetLength);

                // While sub-steps remain, reaching within 3 units of the target only logs; the
                // hand plays only once count is no longer below position and progress reaches the
                // target.
                if (slot.getCount() < slot.getPosition() && currentProgress >= targetLength - 3) {
                    Log.i(TAG, "showProgressAnim onAnimationEnd: 增长 IncomeIndex = " + slot.getCount() + " -->targetSegmentCount" + slot.getPosition());
                } else if (currentProgress >= targetLength) {
                    Log.i(TAG, "showProgressAnim onAnimationEnd: 达成 IncomeIndex = " + slot.getCount() + " -->targetSegmentCount" + slot.getPosition());
                    playRewardHand(slot);
                }

                // Drops both listeners from the finished animator.
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });

        // Stored so showProgressAnim and pauseCounting can see whether growth is still running.
        progressAnimator = valueAnimator;
        progressAnimator.start();
    }

    /**
     * 更新礼盒旁边的文字
     */
    private void updateProgressText(int i, ShortVideoConfig.PlaybackSlot slot) {
        // The text is made visible first; only the last step can hide it again, when its slot is
        // neither claimable nor waiting.
        TextView textView = progressGuideTexts.get(i);
        textView.setVisibility(VISIBLE);

        // 金币槽位 - 待领取 / 待完成
        if (i == 3) {
            if (slot.isLoading()) {
                textView.setText("查收现金奖励");
            } else if (slot.isIdle()) {
                textView.setText("明日登录领现金");
            } else {
                textView.setVisibility(GONE);
            }
        // 中间位置展示还需看完的视频数
        } else if (i > 0) {
            // A middle step waiting to start shows its offset minus the config's slotIndex;
            // otherwise it shows position minus count.
            int pendingSegmentCount = slot.getPosition() - slot.getCount();
            int pendingNumber;
            if(slot.isIdle()){
                pendingNumber =  slot.getOffset() - ShortVideoConfig.getInstance().slotIndex;
            }else{
                pendingNumber = pendingSegmentCount;
            }
            // The remaining count is wrapped in a font tag so Html.fromHtml renders it in red.
            textView.setText(Html.fromHtml("再看完" + "<font color = '#FC3D36'>" + pendingNumber + "</font>" + "个视频"));
        } else {
            // The first step always shows position minus count, e.g. position 5 and count 2 give
            // 3.
            int pendingSegmentCount = slot.getPosition() - slot.getCount();
            textView.setText(Html.fromHtml("看完" + "<font color = '#FC3D36'>" + pendingSegmentCount + "</font>" + "个视频"));
        }
    }

    /**
     * 更新/播放动画
     */
    private void playRewardHand(ShortVideoConfig.PlaybackSlot slot) {
        // 最后一个宝箱在这些状态下不需要展示
        if (slot.getLevel() == 3 && (slot.isIdle() || slot.isPaused() || slot.isPlaying())) {
            // The last box shows nothing while waiting, playing or paused, so only a claimable
            // last step reaches the hand.
            return;
        }

        // The slot's level serves as the index into the image, text and hand lists, so it must be
        // 0 to 3.
        showRewardDialog(slot.getLevel());
        hideProgressGuide();

        // A claimable first step pauses playback and shows the background and summary.
        if (slot.getLevel() == 0) {
            mtShortVideoListView.pause();
            progressGuideBg.setVisibility(View.VISIBLE);
            progressGuideSummary.setVisibility(View.VISIBLE);
        }

        // 取消手势
        if (handAnimator != null) {
            handAnimator.cancel();
        }

        // Only one hand shakes at a time; the previous hand animator was cancelled above, and this
        // one bounces 10 px up and down every 200 ms until cancelled.
        ImageView handIcon = progressGuideHands.get(slot.getLevel());
        handIcon.setVisibility(View.VISIBLE);
        handAnimator = ObjectAnimator.ofFloat(handIcon, "translationY", -10f, 10f);
        handAnimator.setDuration(200);
        handAnimator.setRepeatMode(ValueAnimator.REVERSE);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);
        handAnimator.start();

        if (slot.getLevel() == 3 && slot.isLoading()) {
            // The last step keeps its box still; only its hand moves.
            return;
        }

        ImageView rewardIcon = progressGuideImages.get(slot.getLevel());

        // Marks the slot with state 1 before the box starts shaking.
        slot.setState(1);

        ObjectAnimator rotationAnim = rotationAnimators.get(slot.getLevel());
        if (rotationAnim != null) {
            rotationAnim.cancel();
        }

        // Rocks the box between -15 and 15 degrees every 200 ms and stores the animator by level
        // so a later pass can cancel and reset it.
        rotationAnim = ObjectAnimator.ofFloat(rewardIcon, "rotation", -15f, 15f);
        rotationAnim.setDuration(200);
        rotationAnim.setRepeatMode(ValueAnimator.REVERSE);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.start();

        // 把动画存起来用来执行重置
        rotationAnimators.put(slot.getLevel(), rotationAnim);
    }

    /**
     * 用于金币显示类事件
     * 1、加速结束恢复到正常速度显示
     * 2、更新累计的收益的显示
     */
    private void showCoinAnim() {
        // 复原加速
        if (System.currentTimeMillis() - accelerateStartTime > accelerateDuration && mAccelerateMultiplier != 1) {
            // The speed-up ends at the first tick after the window has passed, restoring
            // multiplier 1.
            setAccelerateVisible(false);
            Log.i(TAG, "showCoinAnim: ");
            mAccelerateMultiplier = 1;
            accelerateDuration = 0;
        }

        // 累计收益的计算
        coinIncomeCount = ShortVideoConfig.getInstance().getCoinRatio(coinBase);

        // Runs from 0 to ratio × 10 × multiplier over 10 s, e.g. 0.5 × 10 × 2 gives 10 coins, so
        // the display rises smoothly until the next tick.
        mCoinAnimator = ValueAnimator.ofFloat(0F, coinIncomeCount * COIN_STEP_LIMIT * mAccelerateMultiplier);
        mCoinAnimator.setDuration(10000L);
        mCoinAnimator.setInterpolator(new LinearInterpolator());
        // 动画加载
        mCoinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Kept so the end callback knows how much was printed, including after a cancel.
                coinAnimProgress = value;

                float coinNum = coinBase + value;
                updateCoinText(coinNum);
            }
        });
        // 动画结束
        mCoinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The reported total adds the rounded amount, or the raw fraction when rounding
                // gives 0, e.g. 4.6 adds 5 and 0.3 adds 0.3.
                int coinAdd = Math.round(coinAnimProgress);
                currentCoinNum = currentCoinNum + (coinAdd == 0 ? coinAnimProgress : coinAdd);
                // The display base always takes the exact printed amount so the next tick
                // continues from the shown value.
                coinBase = coinBase + coinAnimProgress;

                if (onCoinListener != null) {
                    // The listener receives the balance truncated to a whole number.
                    onCoinListener.onCoinSettled((long) currentCoinNum);
                }
                Log.i(TAG, "onAnimationEnd: ");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        mCoinAnimator.start();
    }

    private void updateCoinText(float coinNum) {
        // Converts coins to yuan at 10000 to 1 and rounds down to cents, e.g. 12345 coins gives
        // 1.2345, floored to 1.23.
        float rmb = (float) Math.floor(0.0001f * coinNum * 100) / 100;
        setCoinTexts(coinFormat.format(coinNum), coinFormat.format(rmb));
    }

    private void setCoinTexts(CharSequence coinText, CharSequence balanceText) {
        mCoinCountText.setText(coinText);
        mCoinYuanText.setText(balanceText);
    }

    /**
     * 显示金币的Toast
     */
    public void showCoinPackageToast() {
        // Shows the toast and its pointer together; hideCoinPackageToast hides both.
        mCoinPackageToast.setVisibility(View.VISIBLE);
        mCoinPackageToastCorn.setVisibility(View.VISIBLE);
    }

    public void release() {
        // Clears every pending tick, package and speed-up message before pausing, so nothing fires
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        // Pausing runs before the listener is cleared, so a cancelled coin animation can still
        // report onCoinSettled here.
        pauseCounting();
        onCoinListener = null;

        if (accCountdownAnimator != null) {
            accCountdownAnimator.cancel();
        }

        // 把进度条上面的动画取消了
        resetProgressRotations();

        // 取消
        if (handAnimator != null) {
            handAnimator.cancel();
        }
    }

    /**
     * 金币收益动画 - 金币从倒计时控件飞向 mCoinIcon 的中心位置
     */
    private void playCoinFlyAnimation(final float reward, boolean isAnimted) {
        /* 开始位置 */
        Rect startRect = new Rect();
        // Both rectangles are in screen coordinates; the status bar height is subtracted below to
        // place coins inside this layout.
        Rect endRect = new Rect();
        mCountdownView.getGlobalVisibleRect(startRect);
        mCoinIcon.getGlobalVisibleRect(endRect);
        // 金币个数
        int num;
        // A direct income flies five coins, the package reward three.
        if (isAnimted) {
            num = 5;
        } else {
            num = 3;
        }
        // 多个金币一起飞
        Animator[] animators = new Animator[6 * num];

        // Holds the temporary coin views so the end callback can remove them all.
        final List<ImageView> sImageViewCollections = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // 放入数据
            ImageView coin = new ImageView(getContext());
            coin.setImageDrawable(getResources().getDrawable(ShortVideoResources.DrawableIds.short_video_coin_small));
            sImageViewCollections.add(coin);

            // 设置coin视图
            int dimen = DisplayUtils.dpToPx(getContext(), 24);
            LayoutParams lp = new LayoutParams(dimen, dimen);
            // Centers each 24 dp coin on the countdown view by placing it half its size up and
            // left of the center point.
            int startX = startRect.left + (startRect.right - startRect.left) / 2;
            int offset = dimen / 2;
            lp.leftMargin = startX - offset;
            lp.topMargin = startRect.top - DisplayUtils.getStatusBarHeight(getContext()) + (startRect.bottom - startRect.top) / 2 - offset;
            coin.setLayoutParams(lp);
            addView(coin);

            // 设置目标位置
            int xDelta = endRect.left + (endRect.right - endRect.left) / 2 - offset;
            int yDelta = endRect.top - DisplayUtils.getStatusBarHeight(getContext())
                    + (endRect.bottom - endRect.top) / 2 - offset;

            // Translations move the coin from its start margin to the icon center, so they are the
            // target position minus the start margin.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(coin, "translationX", 0F, xDelta - lp.leftMargin);
            xAnimator.setDuration(1000);
            // Coins start 100 ms apart, e.g. the third begins at 200 ms.
            xAnimator.setStartDelay(i * 100);

            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(coin, "translationY", 0F, yDelta - lp.topMargin);
            yAnimator.setDuration(1000);
            yAnimator.setStartDelay(i * 100);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(coin, "scaleY", 1f, .9f, 1.1f, .9f, 1f);
            scaleYAnimator.setDuration(400);
            // The squash pulse runs 400 ms and repeats twice, three runs in all, alongside the
            // 1000 ms flight.
            scaleYAnimator.setRepeatCount(2);
            scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleYAnimator.setStartDelay(i * 100);

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(coin, "scaleX", 1f, 1.1f, .9f, 1.1f, 1f);
            scaleXAnimator.setDuration(400);
            scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleXAnimator.setRepeatCount(2);
            scaleXAnimator.setStartDelay(i * 100);

            // A 200 ms pop to 1.3 scale starts 900 ms after each coin's own start, just before its
            // flight ends.
            ObjectAnimator eXAnimator = ObjectAnimator.ofFloat(coin, "scaleY", 1f, 1.3f, 1f);
            eXAnimator.setDuration(200);
            eXAnimator.setStartDelay(900 + i * 100);

            ObjectAnimator eYAnimator = ObjectAnimator.ofFloat(coin, "scaleX", 1f, 1.3f, 1f);
            eYAnimator.setDuration(200);
            eYAnimator.setStartDelay(900 + i * 100);

            // Each coin fills six consecutive array slots; the order within them does not matter
            // because all play together.
            int index = 6 * i;
            animators[index] = xAnimator;
            animators[index + 1] = yAnimator;
            animators[index + 2] = scaleXAnimator;
            animators[index + 3] = scaleYAnimator;
            animators[index + 4] = eYAnimator;
            animators[index + 5] = eXAnimator;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The balance changes only after the last coin lands, so the number jumps as the
                // coins arrive.
                for (ImageView imageView : sImageViewCollections) {
                    removeView(imageView);
                }

                // 需要刷新金币
                mRewardGuideText.setVisibility(View.GONE);

                // Both the reported total and the display base take the full reward.
                currentCoinNum = currentCoinNum + reward;
                coinBase = coinBase + reward;

                // While running, startCounting restarts the countdown and ticks from the new base;
                // while paused, the new balance is just displayed.
                if (!paused) {
                    startCounting();
                } else {
                    float coinNum = coinBase;
                    updateCoinText(coinNum);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    @Override
    public void onTick(long time) {
        mRewardCountText.setVisibility(VISIBLE);
        // At 5 the claim controls are enabled, the guide text appears and the countdown stops; 0
        // only updates the count text, and any other value starts the package animation.
        if (time == 5) {
            mRewardGuideText.setVisibility(VISIBLE);
            mRewardGuideText.setText(getResources().getString(ShortVideoResources.StringIds.short_video_guide_click_get_red));
            mRewardCountText.setVisibility(VISIBLE);
            mCoinPackageLoginView.setEnabled(true);
            mCountdownView.setEnabled(true);
            mRewardGuideText.setEnabled(true);
            mCountdownView.stop();
            GameStatistics.reportExtraShow();
        } else if (time != 0) {
            setPackageAnimating(true);
        }
        mRewardCountText.setText(getResources().getString(ShortVideoResources.StringIds.short_video_countdown_anim_count, time));
    }

    private void setPackageAnimating(boolean animating) {

        // The flag is set first so startCounting stays blocked for the whole animation.
        coinPackageAnimating = animating;

        if (animating) {

            p.o(getContext())
                    .d("https://static.example/2983557c6325cf169405180fd689bc2f18902.gif")
                    .a(h.SOURCE)
                    .a(new com.squareup.picasso.af<Object, Drawable>() {
                        @Override
                        public boolean a(Exception e, Object o, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean a(Drawable resource, Object o, boolean b, boolean b1) {
                            return false;
                        }
                    })
                    .a(new t(mCoinPackageAnimView));
            mCoinPackageAnimView.setVisibility(VISIBLE);
            mCoinPackageLoginView.setVisibility(INVISIBLE);
            mCountdownView.setVisibility(INVISIBLE);
            mCountdownView.stop();
            // Package animation lasts one second before MSG_ANIM_FINISH pays the reward and calls
            // back here with false.
            handler.sendEmptyMessageDelayed(MSG_ANIM_FINISH, 1000L);
        } else {
            // Restores the package and countdown views but does not restart the countdown; the fly
            // animation's end does that through startCounting.
            mCoinPackageAnimView.setVisibility(INVISIBLE);
            mCoinPackageLoginView.setVisibility(VISIBLE);
            mCountdownView.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取收益加速
     *
     * @param firstAccelerate 是否是新用户
     */
    public void obtainAccelerate(boolean firstAccelerate) {
        // Returns when the preference is already set, which the handler does once a scheduled
        // speed-up arrives.
        if (ShortVideoPreferences.isToastEnabled(getContext())) {
            return;
        }

        // A pending speed-up message blocks further scheduling.
        if (accelerateScheduled) {
            return;
        }

        if (hasNextAccelerate) {
            Log.i(TAG, "obtainAccelerate: next");
            handler.removeMessages(MSG_OBTAIN_ACCELERATE);
            // Later requests wait maxPlaySeconds plus the last speed-up's length in milliseconds.
            handler.sendEmptyMessageDelayed(MSG_OBTAIN_ACCELERATE, ShortVideoConfig.getInstance().maxPlaySeconds * 1000 + accelerateDuration);
            accelerateScheduled = true;
            return;
        } else if (firstAccelerate) {
            Log.i(TAG, "obtainAccelerate: new User");
            handler.removeMessages(MSG_OBTAIN_ACCELERATE);
            // A first-time user waits retryCount plus maxCacheSize seconds.
            handler.sendEmptyMessageDelayed(MSG_OBTAIN_ACCELERATE, ShortVideoConfig.getInstance().retryCount * 1000 + ShortVideoConfig.getInstance().maxCacheSize * 1000);
        } else {
            Log.i(TAG, "obtainAccelerate: old user");
            handler.removeMessages(MSG_OBTAIN_ACCELERATE);
            // Other users wait refreshIntervalSeconds.
            handler.sendEmptyMessageDelayed(MSG_OBTAIN_ACCELERATE, ShortVideoConfig.getInstance().refreshIntervalSeconds * 1000);
        }

        // Both flags are set so later calls either return early or take the repeat delay.
        accelerateScheduled = true;
        hasNextAccelerate = true;
    }

    public long getCurrentCoinNum() {
        // Truncates the fractional balance to a whole number, matching onCoinSettled.
        return (long) currentCoinNum;
    }

    public void hideCoinPackageToast() {
        mCoinPackageToast.setVisibility(INVISIBLE);
        mCoinPackageToastCorn.setVisibility(INVISIBLE);
    }

    public void addCoinIncome(float num) {
        // Flies five coins and adds num to the balance when they land.
        playCoinFlyAnimation(num, true);
        // Resets the countdown so a new reward cycle starts.
        mCountdownView.reset();
    }

    public void setMtShortVideoListView(MTVideoListView listView) {
        // Must be set before a progress animation can run, since showProgressAnim reads the
        // visible holder from it.
        this.mtShortVideoListView = listView;
    }

    // region 通信
    public interface CoinListener {

        /**
         * Receives the balance truncated to a whole number each time a coin animation ends,
         * including when it is cancelled.
         */
        void onCoinSettled(long currentCoin);

        void onCoinPackageClick(); // 红包

        void onRewardClaimed(float value); // 奖励点击获得的金币

        void onBackClick(); // 返回

        void onWithdrawClick(); // 领现金

        void onRewardItemClick(ShortVideoConfig.PlaybackSlot slot); // 礼盒点击

        void onVideoRewardReady(ShortVideoConfig.PlaybackSlot slot); // 进度条待领取状态
    }
    // endregion
}

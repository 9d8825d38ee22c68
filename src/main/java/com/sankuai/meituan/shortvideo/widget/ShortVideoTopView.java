/*
 * Overlays one video page with the poster's name, a foldable summary, an optional local link, a
 * like button with count, an animated hand guide, and floating like icons. bind() copies a
 * VideoItem2 into the views and registers this view as click listener on most children, and
 * onClick routes each tap. The LeafingListener decides whether a like may change, hears every
 * applied fold state, and receives guide taps. The summary fold state needs a one-time
 * measurement, stored in summaryHeight and summaryLines, before it can be applied. Statistics are
 * reported on attach, likes and link taps.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.ShortVideoResources;
import com.sankuai.meituan.shortvideo.config.ShortVideoPreferences;
import com.sankuai.meituan.shortvideo.fragment.RecommendVideoStatistics;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideocore.MTVideoListView;
import com.sankuai.meituan.shortvideocore.adapter.holder.ShopViewHolder;
import com.sankuai.meituan.shortvideocore.adapter.holder.VideoViewHolder;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem2;
import com.squareup.picasso.af;
import com.squareup.picasso.h;
import com.squareup.picasso.p;
import com.squareup.picasso.t;

import java.util.Random;

public class ShortVideoTopView extends ConstraintLayout implements View.OnClickListener {

    private final TextView userNameView;
    private final TextView summaryView;
    private final TextView localView;
    private final View localContainer;
    private final View handGuideContainer;
    private final ImageView handGuideView;
    private final FrameLayout greatAnimContainer;
    private final ImageView greatView;
    private final TextView greatCountView;
    private final View greatContainer;
    private NestedScrollView summaryScrollView;
    private ConstraintLayout summaryContainer;
    private View detailFoldView;
    private View toFoldView;
    private View videoMask;

    private VideoItem2 videoItem;
    private LeafingListener leafingListener;
    private AnimationSet animationSet;

    /**
     * The end angle of each floating icon's rotation is picked at random from these three values.
     */
    private int[] offsets = {-30, 0, 30};
    private ObjectAnimator handAnimator;
    /**
     * Cleared for 600ms after a new like starts, so toggleGreat ignores further taps and moves
     * during that time.
     */
    private boolean clickEnabled = true;
    /**
     * Height given to the summary scroll view when the full text shows: capped at half the screen
     * height when the text is taller, otherwise WRAP_CONTENT.
     */
    private int collapsedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * 0 means the summary has not been measured yet, which makes setSummaryExpanded measure first;
     * resetSummary sets it back to 0 for each binding.
     */
    private int summaryHeight;
    private int summaryLines;
    private ShopViewHolder videoHolder;
    protected MTVideoListView listView;

    public ShortVideoTopView(Context context) {
        this(context, null);
    }

    public ShortVideoTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(ShortVideoResources.LayoutIds.short_video_custom_top_view, this);

        userNameView = (TextView) findViewById(ShortVideoResources.IdIds.mt_video_user_name);
        summaryView = (TextView) findViewById(ShortVideoResources.IdIds.mt_video_user_summary);
        localView = (TextView) findViewById(ShortVideoResources.IdIds.mt_video_local);
        localContainer = findViewById(ShortVideoResources.IdIds.mt_video_local_container);

        handGuideContainer = findViewById(ShortVideoResources.IdIds.short_video_hand_guide_container);
        handGuideView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_hand_guide);

        greatAnimContainer = (FrameLayout) findViewById(ShortVideoResources.IdIds.short_video_great_anim_container);
        greatView = (ImageView) findViewById(ShortVideoResources.IdIds.short_video_great);
        greatCountView = (TextView) findViewById(ShortVideoResources.IdIds.short_video_great_count);
        greatContainer = findViewById(ShortVideoResources.IdIds.short_video_great_container);

        summaryScrollView = (NestedScrollView) findViewById(ShortVideoResources.IdIds.mt_video_user_summary_scroll_view);
        summaryContainer = (ConstraintLayout) findViewById(ShortVideoResources.IdIds.mt_video_user_summary_container);
        detailFoldView = findViewById(ShortVideoResources.IdIds.detailFoldTv);
        toFoldView = findViewById(ShortVideoResources.IdIds.toFoldTv);
        videoMask = findViewById(ShortVideoResources.IdIds.videoMask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 曝光
        if (videoItem != null && videoItem.videoId != null) {
            RecommendVideoStatistics.reportVideoShow(videoItem.position, videoItem.videoId);
        }
        showHandGuide(ShortVideoPreferences.isToastEnabled(getContext()));
    }

    /**
     * Logs the literal "null" as the position when nothing is bound.
     */
    private void logMessage(String tag, String msg) {
        if (videoItem != null) {
            Log.i(tag, "currentPosition: " + videoItem.position + " ---> msg = " + msg);
        } else {
            Log.i(tag, "currentPosition: " + null + " ---> msg = " + msg);
        }

    }

    private void showHandGuide(boolean showHintToast) {
        // The guide shows only when showHintToast is true and shouldShowAccelerateGuide is false.
        // Showing it turns the toast preference off, so the next attach hides it. The hand swings
        // ±4dp, 300ms each way, without end.
        if (!showHintToast || ShortVideoPreferences.shouldShowAccelerateGuide(getContext())) {
            handGuideContainer.setVisibility(View.INVISIBLE);
            if (handAnimator != null) {
                handAnimator.cancel();
            }
        } else {
            RecommendVideoStatistics.reportStatusShow(1);
            ShortVideoPreferences.setToastEnabled(getContext(), false);
            handGuideContainer.setVisibility(View.VISIBLE);
            int offsetAmount = DisplayUtils.dpToPx(getContext(), 4.0F);
            handAnimator = ObjectAnimator.ofFloat(handGuideView, View.TRANSLATION_X, -offsetAmount, offsetAmount);
            handAnimator.setRepeatCount(ValueAnimator.INFINITE);
            handAnimator.setDuration(300);
            handAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            handAnimator.setInterpolator(new LinearInterpolator());
            handAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Returns the summary to its two-line state and stops both animations, so a reattached
        // view starts from a quiet state.
        setSummaryExpanded(true);
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        if (animationSet != null && !animationSet.hasEnded()) {
            animationSet.cancel();
        }
    }

    public void setOnLeafingClickListener(LeafingListener l) {
        this.leafingListener = l;
    }

    /**
     * Items that are not VideoItem2 are ignored, and the previous binding stays in place. The
     * holder must be a ShopViewHolder, or the cast throws.
     */
    public void bind(VideoViewHolder holder, VideoItem item) {
        if (!(item instanceof VideoItem2)) {
            return;
        }
        videoHolder = (ShopViewHolder) holder;
        this.videoItem = (VideoItem2) item;
        handGuideContainer.setOnClickListener(this);
        Resources resources = getContext().getResources();
        // 用户名
        if (TextUtils.isEmpty(videoItem.userName)) {
            userNameView.setText("");
        } else {
            userNameView.setText(resources.getString(ShortVideoResources.StringIds.short_video_holder_name, videoItem.userName));
        }

        // 介绍文字
        if (TextUtils.isEmpty(videoItem.summary)) {
            summaryView.setText("");
        } else {
            // Turns each two-character backslash-n sequence in the text into a real line break.
            summaryView.setText(videoItem.summary.replace("\\n", "\n"));
        }

        // 本地文字
        if (TextUtils.isEmpty(videoItem.localText)) {
            localView.setVisibility(GONE);
            localContainer.setVisibility(View.GONE);
        } else {
            localContainer.setVisibility(VISIBLE);
            localView.setVisibility(VISIBLE);
            localView.setText(videoItem.localText);
            if (!TextUtils.isEmpty(videoItem.localUrl)) {
                localContainer.setOnClickListener(this);
            }
        }

        // 赞
        long greatCount = videoItem.isGreat ? videoItem.greatCount + 1 : videoItem.greatCount;
        greatCountView.setText(DisplayUtils.formatCount(greatCount));
        greatView.setImageDrawable(resources.getDrawable(videoItem
                .isGreat ? ShortVideoResources.DrawableIds.short_video_great : ShortVideoResources.DrawableIds.short_video_not_great));
        greatContainer.setOnClickListener(this);

        holder.setTouchListener(new VideoViewHolder.TouchListener() {
            @Override
            public void onDown(MotionEvent event, VideoItem currentItem) {
            }

            @Override
            public void onMove(MotionEvent event, VideoItem currentItem) {
                // Every move event tries to like and always spawns a floating icon. A move never
                // unlikes, and the icon still appears while the 600ms lock blocks the like.
                toggleGreat(true);
                spawnGreatView(event);
            }

            @Override
            public void onUp(MotionEvent event, VideoItem currentItem) {

            }
        });

        // Clears the old measurement and the line cap before applying the two-line state, so the
        // new text is measured in full.
        resetSummary();
        setSummaryExpanded(true);
        toFoldView.setOnClickListener(this);
        detailFoldView.setOnClickListener(this);
        videoMask.setOnClickListener(this);

        userNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendVideoStatistics.reportRecommendClick();
            }
        });
    }

    private void resetSummary() {
        summaryHeight = 0;
        summaryView.setMaxLines(Integer.MAX_VALUE);
    }

    private void toggleGreat(boolean byMove) {
        if (!clickEnabled) {
            //不能连续点赞
            return;
        }

        // The statistics call runs before the permission check, so it reports even when the
        // listener refuses. It sends code 2 for a move, otherwise 1 if the item is currently liked
        // and 0 if not.
        boolean allowClick = leafingListener != null && leafingListener.shouldToggleGreat(videoItem);
        if (byMove) {
            RecommendVideoStatistics.reportItemStatus(videoItem.position, videoItem.videoId, 2);
        } else {
            RecommendVideoStatistics.reportItemStatus(videoItem.position, videoItem.videoId, videoItem.isGreat ? 1 : 0);
        }
        if (allowClick) {
            // A tap on a liked item unlikes it. Anything else leaves the item liked, and only a
            // change from unliked starts the image load and the 600ms lock.
            if (videoItem.isGreat && !byMove) {
                videoItem.isGreat = false;
                greatView.setImageDrawable(getContext().getResources().getDrawable(ShortVideoResources.DrawableIds.short_video_not_great));
            } else {
                if (!videoItem.isGreat) {
                    p.o(getContext())
                            .d("https://images.example/anim/great.gif")
                            .a(h.SOURCE)
                            .a(new af<Object, Drawable>() {
                                @Override
                                public boolean a(Drawable drawable, Object model, boolean target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean a(Exception e, Object model, boolean target) {
                                    return false;
                                }
                            })
                            .a(new t(greatView));
                    clickEnabled = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShortVideoTopView.this.clickEnabled = true;
                            // Reads videoItem when the delay ends, so after a rebind it checks the
                            // newly bound item.
                            if (videoItem != null && videoItem.isGreat) {
                                greatView.setImageDrawable(getContext().getResources().getDrawable(ShortVideoResources.DrawableIds.short_video_great));
                            }
                        }
                    }, 600);
                }
                videoItem.isGreat = true;
            }
            long greatCount = videoItem.isGreat ? videoItem.greatCount + 1 : videoItem.greatCount;
            greatCountView.setText(DisplayUtils.formatCount(greatCount));
        }
    }

    public void refreshHandGuide() {
        // Passing false always takes the hide branch: the guide becomes invisible and its animator
        // is cancelled.
        showHandGuide(false);
    }

    @Override
    public void onClick(View v) {
        if (greatContainer == v) {
            toggleGreat(false);
        } else if (localContainer == v) {
            if (videoItem != null && videoItem.videoId != null) {
                RecommendVideoStatistics.reportBuyClick(videoItem.position, videoItem.videoId);
            }
            if (videoItem != null && videoItem.videoId != null) {
                // With item position 3, page index 2 and layout type 1, listPosition is 6 and the
                // reported value is 7.
                int listPosition = videoHolder.getItemPosition() * videoHolder.getPageIndex();
                int pageIndex = videoHolder.getLayoutType();
                RecommendVideoStatistics.reportVideoShowDuration(videoItem.position, pageIndex+listPosition, 1, videoItem.videoId, videoHolder.getPageIndex(), videoItem.isGreat);
            }
            // Any exception from parsing the URL or starting the activity is ignored, and nothing
            // is shown to the user.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(videoItem.localUrl));
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
        } else if (handGuideContainer == v) {
            // Without a listener the guide tap is neither reported nor forwarded.
            if (leafingListener != null) {
                RecommendVideoStatistics.reportStatusClick(1);
                leafingListener.onHandGuideClick(videoItem);
            }
        } else if (detailFoldView == v) {
            // Here false shows the full text and true the two-line preview; the mask and
            // toFoldView both lead back to the preview.
            setSummaryExpanded(false);
        } else if (toFoldView == v) {
            setSummaryExpanded(true);
        } else if (videoMask == v) {
            setSummaryExpanded(true);
        }
    }

    private void setSummaryExpanded(boolean expand) {
        // Measurement happens in a posted runnable so summaryContainer already has its width. It
        // is laid out at that width against the screen height to get the full height and line
        // count. On a 2000px screen a 1200px summary gives collapsedHeight 1000, while a 600px one
        // keeps WRAP_CONTENT. Once the height is positive, the repeated call applies the requested
        // state.
        if (summaryHeight <= 0) {
            // measure the summary once before applying the fold state
            summaryView.setVisibility(View.INVISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    int w = summaryContainer.getWidth();
                    int h = DisplayUtils.getScreenHeight(getContext());
                    DisplayUtils.measureAndLayout(summaryContainer, w, h);
                    summaryLines = summaryView.getLineCount();
                    summaryHeight = summaryView.getHeight();
                    int maxHeight = (int) (h * 0.5);
                    if (summaryHeight > maxHeight) {
                        collapsedHeight = maxHeight;
                    } else {
                        collapsedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    setSummaryExpanded(expand);
                }
            });
        } else {
            if (leafingListener != null) {
                // Called each time a state is applied, even if it matches the current one.
                leafingListener.onExpandChanged(expand);
            }
            if (expand) {
                toFoldView.setVisibility(View.INVISIBLE);
                detailFoldView.setVisibility(View.VISIBLE);
                summaryScrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                summaryContainer.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                videoMask.setVisibility(View.GONE);
                // Summaries under 3 lines show whole, with no fold toggle; longer ones are cut to
                // 2 lines.
                if (summaryLines < 3) {
                    detailFoldView.setVisibility(View.INVISIBLE);
                } else {
                    summaryView.setMaxLines(2);
                }
            } else {
                // Shows every line inside a scroll view limited to collapsedHeight, and shows the
                // mask so a tap on it folds the text back.
                summaryScrollView.getLayoutParams().height = collapsedHeight;
                toFoldView.setVisibility(View.VISIBLE);
                detailFoldView.setVisibility(View.INVISIBLE);
                summaryView.setMaxLines(Integer.MAX_VALUE);
                videoMask.setVisibility(View.VISIBLE);
            }
            // Undoes the INVISIBLE set while measuring.
            summaryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon is a 100dp square, centered horizontally on the touch and ending at it vertically.
     * With a 300px size and a touch at (500, 800), the margins are left 350 and top 500.
     */
    private void spawnGreatView(MotionEvent event) {
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(getResources().getDrawable(ShortVideoResources.DrawableIds.short_video_great));
        greatAnimContainer.addView(view);
        int size = DisplayUtils.dpToPx(getContext(), 100.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = (int) event.getX() - size / 2;
        params.topMargin = (int) event.getY() - size;
        view.setLayoutParams(params);
        animateGreatView(view);
    }

    private void animateGreatView(final ImageView view) {
        // Each call replaces the field, so onDetachedFromWindow can cancel only the most recent
        // icon's animation set.
        animationSet = new AnimationSet(true);
        int start = 0;
        int end = offsets[new Random().nextInt(3)];
        animationSet.addAnimation(DisplayUtils.createRotateAnimation(0, start, end));
        animationSet.addAnimation(DisplayUtils.createScaleAnimation(100, 2, 1, 0));
        animationSet.addAnimation(DisplayUtils.createAlphaAnimation(0, 1, 100, 0));
        animationSet.addAnimation(DisplayUtils.createScaleAnimation(500, 1, 1.8f, 300));
        animationSet.addAnimation(DisplayUtils.createAlphaAnimation(1, 0, 500, 300));
        animationSet.addAnimation(DisplayUtils.createTranslateAnimation(500, 0, 0, 0, -400, 300));
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logMessage("addImageView ", "onAnimationEnd");
                // Removal is posted so the view leaves its parent outside the animation callback,
                // which runs during drawing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        greatAnimContainer.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animationSet);
    }

    /**
     * shouldToggleGreat gates every like change, onExpandChanged hears each applied summary state,
     * and onHandGuideClick receives taps on the hand guide.
     */
    public interface LeafingListener {

        void onExpandChanged(boolean isExpand);

        boolean shouldToggleGreat(VideoItem currentItem);

        void onHandGuideClick(VideoItem currentItem);
    }
}

/*
 * Switches a full-frame overlay between a loading child and a shared error/empty child, or hides
 * the overlay itself. setStatus records the state and first hides both children, so at most one
 * child shows at a time. Tapping the error child moves the view to LOADING and asks the registered
 * listener to retry.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.widget.status.LoadingItem;

/**
 * 短视频页面 任何状态的控制器
 */
public class ShortVideoPoisonStatusView extends FrameLayout {

    private View errorView;
    private LoadingItem loadingView;
    private RetryListener retryListener;
    private PoisonStatus status;

    /**
     * Returns null until setStatus is first called.
     */
    public PoisonStatus getCurrentStats() {
        return status;
    }

    public enum PoisonStatus {
        LOADING,
        ERROR,
        EMPTY,
        DONE
    }

    public ShortVideoPoisonStatusView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoPoisonStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Both children are inflated without attaching and then added in order, so the error view
        // draws above the loading view.
        loadingView = (LoadingItem) inflater.inflate(R.layout.shortvideo_loading_item, this, false);
        errorView = inflater.inflate(R.layout.short_video_play_error, this, false);

        errorView.findViewById(R.id.short_video_play_btn);
        // the whole error view acts as the retry button
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap is ignored and the status stays as it is. With one,
                // LOADING is set before onRetry, so the callback can still move on to another
                // status.
                if (retryListener != null) {
                    setStatus(PoisonStatus.LOADING);
                    retryListener.onRetry();
                }
            }
        });

        addView(loadingView);
        addView(errorView);
    }

    public void setStatus(PoisonStatus status) {
        hideAll();

        this.status = status;

        if (status == PoisonStatus.LOADING) {
            loadingView.setVisibility(VISIBLE);
        } else if (status == PoisonStatus.DONE) {
            // Only DONE hides the container itself, and no branch makes it visible again. After
            // DONE, later statuses change the children while the container stays GONE until it is
            // made visible elsewhere.
            setVisibility(GONE);
        } else if (status == PoisonStatus.EMPTY || status == PoisonStatus.ERROR) {
            // EMPTY and ERROR share the same view, so both offer the tap-to-retry behaviour.
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideAll() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(GONE);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }
}

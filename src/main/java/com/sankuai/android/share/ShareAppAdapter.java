/*
 * Binds a list of AppBean entries to share grid cells, each showing a name and an icon, taken from
 * a drawable if set or else from a resource id. With no bubble texts, the click listener and the
 * last-item callback are set right at bind time. With bubble texts and a ShareActivity context,
 * they are set only after a one-time global layout pass measures the bubble text; the bubble is
 * shown and recentered only if that width is above zero and at most 30dp. If bubble texts exist
 * but the context is not a ShareActivity, neither the click listener nor the last-item callback is
 * set.
 */
package com.sankuai.android.share;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.util.ImageUrlUtils;

import java.util.HashMap;
import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The same list is read for binding and clicks and written through setBubbleText; getItemCount
     * treats null as empty.
     */
    private List<AppBean> apps;

    private OnItemsBoundListener boundListener;
    private OnItemClickListener itemClickListener;
    /**
     * Only checked for being non-empty; the text shown comes from ShareActivity.getBubbleText by
     * app id.
     */
    private HashMap<String, String> bubbleTexts;

    /**
     * Upper bound, in dp, on the measured width of the bubble's text layout; wider text, or a zero
     * width, keeps the bubble hidden.
     */
    private static final int BUBBLE_MAX_WIDTH_DP = 30;

    public ShareAppAdapter(Context context, List<AppBean> apps, HashMap<String, String> bubbleTexts) {
        this.context = context;
        this.apps = apps;
        this.bubbleTexts = bubbleTexts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.share_griditem_base_share, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ShareViewHolder) {
            final ShareViewHolder shareViewHolder = (ShareViewHolder) holder;

            // getAppBean returns null for a position outside the list, and then nothing is bound.
            final AppBean bean = getAppBean(position);
            if (bean != null) {
                if (bean.getIcon() != null) {
                    shareViewHolder.icon.setImageDrawable(bean.getIcon());
                } else {
                    shareViewHolder.icon.setImageResource(bean.getAppIcon());
                }
                shareViewHolder.name.setText(bean.getAppName());

                if (bubbleTexts != null && bubbleTexts.size() > 0) {
                    if (context instanceof ShareActivity) {
                        final String bubbleText = ((ShareActivity) context).getBubbleText(bean.getId());
                        shareViewHolder.bubble.setText(bubbleText);
                        // The text layout width is known only after layout, so measuring is
                        // deferred; both branches remove this listener, so it runs once per bind.
                        shareViewHolder.bubble.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                int width = shareViewHolder.bubble.getLayout().getWidth();
                                if (width > 0 && width <= ImageUrlUtils.dpToPx(context, BUBBLE_MAX_WIDTH_DP)) {
                                    // Stores the bubble text on the bean only when it fits, so the
                                    // click listener and the last-item callback see it on beans
                                    // whose bubble is shown.
                                    apps.get(position).setBubbleText(bubbleText);
                                }
                                shareViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (itemClickListener != null) {
                                            itemClickListener.onItemClick(apps.get(position));
                                        }
                                    }
                                });
                                // Here the last-item callback fires after the last cell's layout
                                // pass, not at bind time.
                                if (position == apps.size() - 1 && boundListener != null) {
                                    boundListener.onItemsBound(apps);
                                }

                                if (width > 0 && width <= ImageUrlUtils.dpToPx(context, BUBBLE_MAX_WIDTH_DP)) {
                                    shareViewHolder.bubble.setVisibility(View.VISIBLE);
                                    // This is the view's width, which can differ from the text
                                    // layout width checked above, and it is what the centering
                                    // uses.
                                    int bubbleTextWidth = shareViewHolder.bubble.getWidth();
                                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shareViewHolder.bubble.getLayoutParams();
                                    // Centers the bubble on a point 15dp right of its original
                                    // margin. For example, with 15dp at 45px and a 40px-wide
                                    // bubble, the margin is the original plus 25px.
                                    layoutParams.leftMargin = shareViewHolder.bubbleBaseLeftMargin + ImageUrlUtils.dpToPx(context, 15) - bubbleTextWidth / 2;
                                    shareViewHolder.bubble.setLayoutParams(layoutParams);
                                    shareViewHolder.bubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    // INVISIBLE rather than GONE keeps the bubble's space in the
                                    // cell layout.
                                    shareViewHolder.bubble.setVisibility(View.INVISIBLE);
                                    shareViewHolder.bubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                    }
                } else {
                    shareViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(bean);
                            }
                        }
                    });
                    // Fires once the item at the last index is bound, passing the whole list; for
                    // an empty list no cell binds, so it never fires.
                    if (position == apps.size() - 1 && boundListener != null) {
                        boundListener.onItemsBound(apps);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    void setOnItemsBoundListener(OnItemsBoundListener listener) {
        this.boundListener = listener;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private AppBean getAppBean(int index) {
        // Guards against positions outside the list, including any position when the list is null.
        if (index >= 0 && index < getItemCount()) {
            return apps.get(index);
        }
        return null;
    }

    private class ShareViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView bubble;
        /**
         * Read once from the inflated layout, because binding overwrites leftMargin; recycled
         * holders then recenter from the original margin instead of adding offsets on top of each
         * other.
         */
        private int bubbleBaseLeftMargin;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_image);
            name = (TextView) itemView.findViewById(R.id.share_name);
            bubble = (TextView) itemView.findViewById(R.id.share_shareBubbleTextView);
            bubbleBaseLeftMargin = ((ViewGroup.MarginLayoutParams) bubble.getLayoutParams()).leftMargin;
        }
    }

    /**
     * Item点击监听接口
     */
    public interface OnItemClickListener {

        void onItemClick(AppBean bean);
    }

    /**
     * 最后一个Item绑定后回调的接口
     */
    interface OnItemsBoundListener {

        void onItemsBound(List<AppBean> apps);
    }
}

/*
 * Shows a promotion badge: a festival label and, optionally, a detail line, tinted with a colour
 * given as a string. The constructor sets a drawable background and inflates the label and detail
 * views into this frame. showPromotion tints the frame outline, label and detail with the colour
 * and shows both views. showFestivalOnly shows only the label, with a default green when no colour
 * is given. Both methods return early on missing text and catch any exception, so a bad colour
 * leaves the view partly updated.
 */
package com.meituan.android.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.android.base.ui.UiUtils;
import com.meituan.android.common.ui.R;

public class SalesPromotionView extends FrameLayout {

    private View contentView;

    public SalesPromotionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.commonui_sale_promotion_background);
        // Passing this as root attaches the layout here, and inflate then returns the root, so
        // contentView is this frame.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.commonui_sales_promotion_layout, this);
    }

    public void showPromotion(final PromotionInfo promotion) {
        // Both texts must be present; otherwise the view stays as it was.
        if (promotion == null || TextUtils.isEmpty(promotion.festivalText)
                || TextUtils.isEmpty(promotion.detailText)) {
            return;
        }
        try {
            // 修改容器样式
            GradientDrawable viewBgShape = (GradientDrawable) getBackground().mutate();
            viewBgShape.setStroke(UiUtils.dp2px(getContext(), 1), Color.parseColor(promotion.color));
            viewBgShape.setColor(getResources().getColor(R.color.commonui_white));
            // 填充节日标签
            TextView tv = (TextView) contentView.findViewById(R.id.promotion_festival);
            tv.setText(promotion.festivalText);

            GradientDrawable tvBgShape = (GradientDrawable) tv.getBackground().mutate();
            tvBgShape.setColor(Color.parseColor(promotion.color));
            final int corner = UiUtils.dp2px(getContext(), 1);

            // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the left
            // corners are rounded and the right edge stays square.
            tvBgShape.setCornerRadii(new float[]{corner, corner, 0, 0, 0, 0, corner, corner});
            // 填充文字
            tv = (TextView) contentView.findViewById(R.id.promotion_detail_text);
            tv.setText(promotion.detailText);
            tv.setTextColor(Color.parseColor(promotion.color));

            // Visibility is set last, so if an earlier step throws, both views keep their earlier
            // visibility.
            tv = (TextView) contentView.findViewById(R.id.promotion_festival);
            tv.setVisibility(VISIBLE);
            tv = (TextView) contentView.findViewById(R.id.promotion_detail_text);
            tv.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFestivalOnly(final PromotionInfo promotion) {
        if (promotion == null || TextUtils.isEmpty(promotion.festivalText)) {
            return;
        }

        try {
            // 填充节日标签
            TextView tv = (TextView) contentView.findViewById(R.id.promotion_festival);
            TextView detailView = (TextView) contentView.findViewById(R.id.promotion_detail_text);
            tv.setText(promotion.festivalText);

            final GradientDrawable tvBgShape = (GradientDrawable) tv.getBackground().mutate();
            tvBgShape.setCornerRadius(UiUtils.dp2px(getContext(), 2));
            // An empty or null colour falls back to the light green resource instead of failing in
            // parseColor.
            if (!TextUtils.isEmpty(promotion.color)) {
                tvBgShape.setColor(Color.parseColor(promotion.color));
            } else {
                tvBgShape.setColor(getResources().getColor(R.color.commonui_light_green));
            }

            tv.setVisibility(VISIBLE);
            // The detail line is removed from layout, not just hidden, so the label takes only the
            // space it needs.
            detailView.setVisibility(GONE);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Plain data holder; color is a string in the format Color.parseColor accepts, such as a hex
     * value.
     */
    public static class PromotionInfo {
        public String festivalText;
        public String detailText;
        public String color;
        public String extraText;
    }
}

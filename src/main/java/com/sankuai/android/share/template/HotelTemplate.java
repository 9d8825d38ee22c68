/*
 * Renders a hotel share card: a background image with score, description, level, area, address and
 * landmark, drawn into one bitmap. loadImage fetches the image with Picasso; on success
 * BitmapLoadCallback calls bindData, which fills the views and passes the rendered layout bitmap
 * to the callback. Sparse beans get the downloaded image back unchanged. The score is styled so
 * that its leading number is drawn at a fixed larger size than the text after it.
 */
package com.sankuai.android.share.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.util.ImageUrlUtils;
import com.sankuai.android.share.util.RandomStrings;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotelTemplate extends ShareTemplate {
    private ImageView imageView;
    private TextView scoreView;
    private TextView descView;
    private TextView levelView;
    private TextView areaView;
    private TextView addressView;
    private TextView landMarkView;
    private View contentView;

    public HotelTemplate(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Inflated with no parent. createViewBitmap gives it its size when the card is rendered.
        contentView = LayoutInflater.from(context).inflate(R.layout.share_hotel_template_layout, null);
        imageView = (ImageView) contentView.findViewById(R.id.img_back);
        scoreView = (TextView) contentView.findViewById(R.id.hotel_score);
        descView = (TextView) contentView.findViewById(R.id.hotel_desc);
        levelView = (TextView) contentView.findViewById(R.id.hotel_level);
        areaView = (TextView) contentView.findViewById(R.id.hotel_area);
        addressView = (TextView) contentView.findViewById(R.id.hotel_address);
        landMarkView = (TextView) contentView.findViewById(R.id.hotel_land_market);
    }

    @Override
    protected void bindData(MiniProgramBaseBean bean, Bitmap bitmap, TemplateCallback callback) {
        if (isSparse(bean)) {
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
            return;
        }
        imageView.setImageBitmap(bitmap);
        // The regex is anchored at the start and needs a decimal point, so "4.8分" makes "4.8"
        // 15dip (the true flag means dip units), while "5分" has no match and keeps the view's
        // default size. Because of the anchor the loop applies the span at most once.
        if (!TextUtils.isEmpty(bean.hotelScore)) {
            SpannableString spannableString = new SpannableString(bean.hotelScore);
            Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]*)");
            Matcher matcher = pattern.matcher(bean.hotelScore);

            AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
            while (matcher.find()) {
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            scoreView.setText(spannableString);
        } else {
            // With no score the view is removed from the layout instead of showing empty.
            scoreView.setVisibility(View.GONE);
        }
        RandomStrings.bindText(descView, bean.hotelDescription);
        // The level goes straight into its view with setText, while the other text fields use
        // RandomStrings.bindText.
        levelView.setText(bean.hotelLevel);
        RandomStrings.bindText(addressView, bean.addressName);
        RandomStrings.bindText(landMarkView, bean.landMarkName);
        RandomStrings.bindText(areaView, bean.hotelArea);
        if (callback != null) {
            Bitmap resultBitmap = createViewBitmap(contentView);
            callback.onBitmapReady(resultBitmap);
        }
    }

    @Override
    public void loadImage(MiniProgramBaseBean bean, TemplateCallback callback) {
        Picasso.with(context)
                .load(ImageUrlUtils.convertUrl(bean.imageUrl))
                .into(new BitmapLoadCallback(bean, callback));
    }

    /**
     * determine whether the bean is sparse
     * sparse bean (less information) means,it is difficult to show on screen
     * doesn't need to show it on screen
     *
     * @return true if fewer than two groups of fields have text
     */
    private boolean isSparse(MiniProgramBaseBean bean) {
        // Counts three groups: score, description or level; area; address or landmark. For
        // example, hotelScore plus hotelArea gives 2, so the bean is not sparse; only landMarkName
        // gives 1, so it is sparse.
        int count = 0;
        if (!(TextUtils.isEmpty(bean.hotelScore) && TextUtils.isEmpty(bean.hotelDescription)
                && (TextUtils.isEmpty(bean.hotelLevel)))) {
            count++;
        }
        if (!TextUtils.isEmpty(bean.hotelArea)) {
            count++;
        }
        if (!(TextUtils.isEmpty(bean.addressName) && TextUtils.isEmpty(bean.landMarkName))) {
            count++;
        }
        return count < 2;
    }
}

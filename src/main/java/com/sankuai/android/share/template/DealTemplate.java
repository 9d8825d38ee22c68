/*
 * Renders a deal share card: a background image with the POI name, group name, address, landmark
 * and two prices, drawn into one bitmap. loadImage fetches the image with Picasso; on success
 * BitmapLoadCallback calls bindData, which fills the views and passes the rendered layout bitmap
 * to the callback. When the bean has too little text, the downloaded image is handed back
 * unchanged instead. The views are created by initViews, which the base constructor calls, so they
 * exist before any load starts.
 */
package com.sankuai.android.share.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.util.ImageUrlUtils;
import com.sankuai.android.share.util.RandomStrings;
import com.squareup.picasso.Picasso;

public class DealTemplate extends ShareTemplate {
    /**
     * These fields are assigned from the base constructor, which runs before this class's field
     * initializers, so adding an initializer such as "= null" here would wipe the views.
     */
    private ImageView imageView;
    private TextView poiNameView;
    private TextView groupNameView;
    private TextView addressView;
    private TextView landMarkView;
    private TextView groupPriceView;
    private TextView marketPriceView;
    private View contentView;

    public DealTemplate(Context context) {
        super(context);
    }


    @Override
    protected void initViews() {
        // Inflated with no parent. createViewBitmap measures and lays it out later, since it is
        // never attached to a window.
        contentView = LayoutInflater.from(context).inflate(R.layout.share_deal_template_layout, null);
        imageView = (ImageView) contentView.findViewById(R.id.img_back);
        poiNameView = (TextView) contentView.findViewById(R.id.poi_name);
        groupNameView = (TextView) contentView.findViewById(R.id.group_name);
        addressView = (TextView) contentView.findViewById(R.id.address_name);
        landMarkView = (TextView) contentView.findViewById(R.id.land_market_name);
        groupPriceView = (TextView) contentView.findViewById(R.id.group_price);
        marketPriceView = (TextView) contentView.findViewById(R.id.market_price);
    }

    @Override
    protected void bindData(MiniProgramBaseBean bean, Bitmap bitmap, TemplateCallback callback) {
        if (isSparse(bean)) {
            // not enough text, hand back the plain image
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
            return;
        }
        // The group name goes straight into its view with setText, while the other fields go
        // through RandomStrings.bindText.
        imageView.setImageBitmap(bitmap);
        RandomStrings.bindText(poiNameView, bean.dealPoiName);
        groupNameView.setText(bean.dealGroupName);
        RandomStrings.bindText(addressView, bean.addressName);
        RandomStrings.bindText(landMarkView, bean.landMarkName);
        RandomStrings.bindText(groupPriceView, bean.dealGroupPrice);
        RandomStrings.bindText(marketPriceView, bean.dealMarketPrice);
        if (callback != null) {
            // The layout is rendered only when someone will receive the result.
            Bitmap resultBitmap = createViewBitmap(contentView);
            callback.onBitmapReady(resultBitmap);
        }
    }

    @Override
    public void loadImage(MiniProgramBaseBean bean, TemplateCallback callback) {
        // The URL passes through ImageUrlUtils.convertUrl before loading, and the load result goes
        // to BitmapLoadCallback, which calls bindData on success.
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
        // Counts three groups (names, location, prices), and a group counts if either of its two
        // fields has text. For example, only dealGroupName and dealMarketPrice gives 2, so the
        // bean is not sparse; only addressName gives 1, so it is sparse.
        int count = 0;
        if (!(TextUtils.isEmpty(bean.dealPoiName) && TextUtils.isEmpty(bean.dealGroupName))) {
            count++;
        }
        if (!(TextUtils.isEmpty(bean.addressName) && TextUtils.isEmpty(bean.landMarkName))) {
            count++;
        }
        if (!(TextUtils.isEmpty(bean.dealGroupPrice) && TextUtils.isEmpty(bean.dealMarketPrice))) {
            count++;
        }
        return count < 2;
    }
}

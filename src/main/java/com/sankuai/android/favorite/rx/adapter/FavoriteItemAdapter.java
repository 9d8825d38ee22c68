/*
 * Renders favorite entries as rows of one recycled layout that can show a deal, a place, an
 * article or an album. bindView is static and takes the selection and edit state as arguments, so
 * it does not depend on an adapter instance. getView supplies this adapter's own state. On first
 * use, bindView inflates the row and caches its views in a ViewHolder. It then picks one
 * type-specific binder from the entry's type string and matching payload, and finally applies the
 * edit-mode checkbox and background. Because rows are reused, each binder sets the visibility of
 * every optional section, hiding whatever another type may have shown.
 */
package com.sankuai.android.favorite.rx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.af;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sankuai.android.favorite.FavoriteR;
import com.sankuai.android.favorite.rx.model.AlbumItem;
import com.sankuai.android.favorite.rx.model.ArticleItem;
import com.sankuai.android.favorite.rx.model.DealItem;
import com.sankuai.android.favorite.rx.model.FavoriteItem;
import com.sankuai.android.favorite.rx.model.PoiItem;
import com.sankuai.android.favorite.rx.util.DisplayUtils;
import com.sankuai.android.favorite.rx.util.ImageLoader;
import com.sankuai.android.favorite.rx.widget.BadgeImageLoader;
import com.sankuai.android.spawn.utils.CollectionUtils;
import com.squareup.picasso.p;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItemAdapter extends BaseSelectableAdapter<FavoriteItem> {

    /**
     * Threshold for the about-to-end notice: 72 × 3600 = 259,200 seconds, compared against a
     * deal's remaining time in seconds.
     */
    public static final int ABOUT_TO_END_SECONDS = 72 * 60 * 60; // 3 days

    /**
     * Drives the checkbox and background in bindView. setEditMode redraws every row so they all
     * switch together.
     */
    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public FavoriteItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteItem item = getItem(position);
        // Selection is looked up by element, so a row's checked state follows its entry even if
        // positions shift.
        return bindView(convertView, parent, item, isSelected(item), editMode,
                context, picasso);
    }

    public static View bindView(View convertView, ViewGroup parent,
            @af FavoriteItem value, boolean isSelected,
            boolean isEditMode, @af Context context, @af p picasso) {
        // Stays null on the reuse path. It is read back from the tag after the type binders run.
        ViewHolder viewHolder = null;

        // A new row is inflated without attaching it to the parent, and each sub-view is found
        // once and stored in the tag. Recycled rows skip this and rely on the tag they already
        // carry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    FavoriteR.layout.favorite_list_layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.itemContainer = (FrameLayout) convertView
                    .findViewById(FavoriteR.id.list_item);
            viewHolder.frontContainer = (LinearLayout) convertView
                    .findViewById(FavoriteR.id.front_container);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(FavoriteR.id.check_box);
            viewHolder.image = (ImageView) convertView
                    .findViewById(FavoriteR.id.image);
            viewHolder.freeTag = (ImageView) convertView
                    .findViewById(FavoriteR.id.free_tag);
            viewHolder.albumImage = (ImageView) convertView
                    .findViewById(FavoriteR.id.image_album);
            viewHolder.albumBackground = (ImageView) convertView
                    .findViewById(FavoriteR.id.image_album_background);
            viewHolder.timeOut = (TextView) convertView
                    .findViewById(FavoriteR.id.time_out);
            viewHolder.title = (TextView) convertView
                    .findViewById(FavoriteR.id.title);
            viewHolder.distance = (TextView) convertView
                    .findViewById(FavoriteR.id.distance);
            viewHolder.subTitle = (TextView) convertView
                    .findViewById(FavoriteR.id.sub_title);
            viewHolder.poiNumber = (TextView) convertView
                    .findViewById(FavoriteR.id.poi_number);
            viewHolder.albumSubTitle = (TextView) convertView
                    .findViewById(FavoriteR.id.album_sub_title);
            viewHolder.scoreContainer = (LinearLayout) convertView
                    .findViewById(FavoriteR.id.score_container);
            viewHolder.ratingBar = (RatingBar) convertView
                    .findViewById(FavoriteR.id.rating_bar);
            viewHolder.avgPrice = (TextView) convertView
                    .findViewById(FavoriteR.id.avg_price);
            viewHolder.dealPriceContainer = (LinearLayout) convertView
                    .findViewById(FavoriteR.id.deal_price_container);
            viewHolder.dealPrice = (TextView) convertView
                    .findViewById(FavoriteR.id.deal_price);
            viewHolder.dealOriginalPrice = (TextView) convertView
                    .findViewById(FavoriteR.id.deal_original_price);
            viewHolder.dealDiscount = (TextView) convertView
                    .findViewById(FavoriteR.id.deal_discount);
            viewHolder.addrContainer = (LinearLayout) convertView
                    .findViewById(FavoriteR.id.poi_addr_container);
            viewHolder.addrCategory = (TextView) convertView
                    .findViewById(FavoriteR.id.addr_cate);

            convertView.setTag(viewHolder);
        }

        String type = value.type;

        // Binding requires both the type string and the matching non-null payload, and
        // TextUtils.equals accepts a null type. If no branch matches, no binder runs. The content
        // views then keep what the recycled row last showed, or the layout defaults for a new row.
        if (TextUtils.equals(type, "deal") && value.deal != null) {
            bindDealItem(convertView, value.deal, context, picasso);
        } else if (TextUtils.equals(type, "poi") && value.poi != null) {
            bindPoiItem(convertView, value.poi, context, picasso);
        } else if (TextUtils.equals(type, "article") && value.article != null) {
            bindArticleItem(convertView, value.article, context, picasso);
        } else if (TextUtils.equals(type, "album") && value.album != null) {
            bindAlbumItem(convertView, value.album, context, picasso);
        }

        // Re-read here because on the reuse path viewHolder was never assigned above.
        viewHolder = (ViewHolder) convertView.getTag();

        //edit style
        if (isEditMode) {
            // In edit mode both the checkbox and the background mirror the selection. Outside edit
            // mode the checkbox is only hidden, and its checked state is left unchanged.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (isSelected) {
                viewHolder.checkBox.setChecked(true);
                viewHolder.itemContainer.setBackgroundResource(FavoriteR.color.favorite_selector_black);
            } else {
                viewHolder.checkBox.setChecked(false);
                viewHolder.itemContainer.setBackgroundResource(FavoriteR.drawable.favorite_listitem_background_new);
            }
        } else {
            viewHolder.itemContainer.setBackgroundResource(FavoriteR.drawable.favorite_listitem_background_new);
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Deal row: main image, optional free tag and status line, one-line title, distance, subtitle
     * and price block. The score, album-text and address sections are hidden.
     */
    private static void bindDealItem(View view, DealItem item, @af Context context, @af p picasso) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.albumImage.setVisibility(View.GONE);
        viewHolder.albumBackground.setVisibility(View.GONE);

        // The image URL is resized through ImageLoader and then loaded with the list placeholder.
        // The place and article binders do the same.
        String url = ImageLoader.resizeUrl(item.imageUrl);
        ImageLoader.load(context, picasso, url, FavoriteR.drawable.favorite_bg_loading_poi_list, viewHolder.image);

        // Only the value 1 shows the tag; any other value hides it.
        if (item.freeTag == 1) {
            viewHolder.freeTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.freeTag.setVisibility(View.GONE);
        }
        // A null or empty status text hides the status line.
        String message = getStatusText(item, context);
        if (TextUtils.isEmpty(message)) {
            viewHolder.timeOut.setVisibility(View.GONE);
        } else {
            viewHolder.timeOut.setText(message);
            viewHolder.timeOut.setVisibility(View.VISIBLE);
        }

        viewHolder.title.setMaxLines(1);
        viewHolder.title.setText(item.title);
        // Clears any compound drawables that a previous binding left on the recycled title.
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (TextUtils.isEmpty(item.distance)) {
            viewHolder.distance.setVisibility(View.GONE);
        } else {
            viewHolder.distance.setText(item.distance);
            viewHolder.distance.setVisibility(View.VISIBLE);
        }
        viewHolder.subTitle.setVisibility(View.VISIBLE);
        viewHolder.scoreContainer.setVisibility(View.GONE);
        viewHolder.subTitle.setText(item.subtitle);
        viewHolder.poiNumber.setVisibility(View.GONE);
        viewHolder.albumSubTitle.setVisibility(View.GONE);
        viewHolder.dealPriceContainer.setVisibility(View.VISIBLE);
        viewHolder.addrContainer.setVisibility(View.GONE);

        viewHolder.dealPrice.setText(String.format(context.getString(FavoriteR.string.favorite_price), item.price));
        // A discount label replaces the original price. Without one, the original price shows only
        // when it is positive. Example: an empty discount and an originalPrice of 0 leave only the
        // current price visible.
        if (!TextUtils.isEmpty(item.discount)) {
            viewHolder.dealDiscount.setVisibility(View.VISIBLE);
            viewHolder.dealDiscount.setText(item.discount);
            viewHolder.dealOriginalPrice.setVisibility(View.GONE);
        } else {
            viewHolder.dealDiscount.setVisibility(View.GONE);
            if (item.originalPrice > 0) {
                viewHolder.dealOriginalPrice.setVisibility(View.VISIBLE);
                viewHolder.dealOriginalPrice.setText(String.format(context.getString(FavoriteR.string.favorite_original_with_rmb), item.originalPrice));
            } else {
                viewHolder.dealOriginalPrice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Place row: main image, title with optional badge icons, distance, rating, average price, and
     * the category/area line. The deal price, subtitle, album-text, free-tag and status sections
     * are hidden.
     */
    private static void bindPoiItem(View view, PoiItem item, @af Context context, @af p picasso) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.albumImage.setVisibility(View.GONE);
        viewHolder.albumBackground.setVisibility(View.GONE);

        String url = ImageLoader.resizeUrl(item.imageUrl);

        ImageLoader.load(context, picasso, url, FavoriteR.drawable.favorite_bg_loading_poi_list, viewHolder.image);

        viewHolder.title.setMaxLines(1);
        viewHolder.title.setText(item.title);
        // Local badge bitmaps: the booking icon when booking is 1 or bookingInfo has status 1, and
        // the seat icon when showSeat is set. Both icons can be present.
        List<Bitmap> bmps = new ArrayList<>();
        if (item.booking == 1 || (item.bookingInfo != null && item.bookingInfo.status == 1)) {
            bmps.add(BitmapFactory.decodeResource(context.getResources(), FavoriteR.drawable.favorite_ic_booking));
        }
        if (item.showSeat) {
            bmps.add(BitmapFactory.decodeResource(context.getResources(), FavoriteR.drawable.favorite_ic_seat));
        }
        viewHolder.freeTag.setVisibility(View.GONE);
        viewHolder.timeOut.setVisibility(View.GONE);
        // Cleared before any badge load, so a reused title starts without icons.
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // A BadgeImageLoader is built only when there are tag icons or local bitmaps. Its width
        // and height are 20 dp converted to pixels by DisplayUtils. A null tagInfo passes null
        // icons.
        if ((item.tagInfo != null && !CollectionUtils.isEmpty(item.tagInfo.icons)) || !CollectionUtils.isEmpty(bmps)) {
            int dWH = DisplayUtils.dipToPx(context, 20);
            BadgeImageLoader badgeLoader = new BadgeImageLoader(context, viewHolder.title, null, picasso,
                    item.tagInfo != null ? item.tagInfo.icons : null, 0, dWH, dWH, bmps);
            badgeLoader.load();
        }
        if (TextUtils.isEmpty(item.distance)) {
            viewHolder.distance.setVisibility(View.GONE);
        } else {
            viewHolder.distance.setText(item.distance);
            viewHolder.distance.setVisibility(View.VISIBLE);
        }
        viewHolder.scoreContainer.setVisibility(View.VISIBLE);
        viewHolder.subTitle.setVisibility(View.GONE);
        viewHolder.poiNumber.setVisibility(View.GONE);
        viewHolder.albumSubTitle.setVisibility(View.GONE);

        // score is cast to float for the rating bar.
        viewHolder.ratingBar.setRating((float) item.score);
        // An average price of 0 or less hides the label.
        if (item.avgPrice <= 0) {
            viewHolder.avgPrice.setVisibility(View.GONE);
        } else {
            viewHolder.avgPrice.setVisibility(View.VISIBLE);
            viewHolder.avgPrice.setText(String.format(context.getString(FavoriteR.string.favorite_avg_price), item.avgPrice));
        }
        viewHolder.dealPriceContainer.setVisibility(View.GONE);
        viewHolder.addrContainer.setVisibility(View.VISIBLE);
        // Builds the address line as category, two spaces, then area. Examples: "Hotpot" and
        // "Downtown" give "Hotpot  Downtown". A missing category gives "Downtown". A missing area
        // gives "Hotpot" followed by two trailing spaces. Both missing, or both null, give an
        // empty string.
        String addrCategoryText = "";
        String cateName = "";
        String regionName = "";
        if (!TextUtils.isEmpty(item.categoryName)) {
            cateName = item.categoryName;
        }
        if (!TextUtils.isEmpty(item.areaName)) {
            regionName = item.areaName;
        }
        if (!TextUtils.isEmpty(cateName)) {
            addrCategoryText = cateName + "  " + regionName;
        } else {
            addrCategoryText = regionName;
        }
        viewHolder.addrCategory.setText(addrCategoryText);
    }

    /**
     * Article row: main image, a title of up to two lines, and the subtitle. All other sections
     * are hidden.
     */
    private static void bindArticleItem(View view, ArticleItem item, @af Context context, @af p picasso) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.albumImage.setVisibility(View.GONE);
        viewHolder.albumBackground.setVisibility(View.GONE);

        String url = ImageLoader.resizeUrl(item.imageUrl);
        ImageLoader.load(context, picasso, url, FavoriteR.drawable.favorite_bg_loading_poi_list, viewHolder.image);

        viewHolder.title.setMaxLines(2);
        viewHolder.title.setText(item.title);
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        viewHolder.subTitle.setVisibility(View.VISIBLE);
        viewHolder.subTitle.setText(item.subtitle);
        viewHolder.poiNumber.setVisibility(View.GONE);
        viewHolder.albumSubTitle.setVisibility(View.GONE);
        viewHolder.distance.setVisibility(View.GONE);
        viewHolder.scoreContainer.setVisibility(View.GONE);
        viewHolder.freeTag.setVisibility(View.GONE);
        viewHolder.timeOut.setVisibility(View.GONE);
        viewHolder.dealPriceContainer.setVisibility(View.GONE);
        viewHolder.addrContainer.setVisibility(View.GONE);
    }

    /**
     * Album row: shows the separate album image and its background instead of the main image,
     * using the album placeholder. It shows the album subtitle and the poiNumber text, and hides
     * all deal and place sections and the plain subtitle.
     */
    private static void bindAlbumItem(View view, AlbumItem item, @af Context context, @af p picasso) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.image.setVisibility(View.GONE);
        viewHolder.albumImage.setVisibility(View.VISIBLE);
        viewHolder.albumBackground.setVisibility(View.VISIBLE);

        String url = ImageLoader.resizeUrl(item.imageUrl);
        ImageLoader.load(context, picasso, url, FavoriteR.drawable.favorite_bg_loading_album_list, viewHolder.albumImage);


        viewHolder.title.setMaxLines(2);
        viewHolder.title.setText(item.title);
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        viewHolder.albumSubTitle.setVisibility(View.VISIBLE);
        viewHolder.albumSubTitle.setText(item.subtitle);
        viewHolder.poiNumber.setVisibility(View.VISIBLE);
        viewHolder.poiNumber.setText(item.poiNumber);
        viewHolder.subTitle.setVisibility(View.GONE);
        viewHolder.distance.setVisibility(View.GONE);
        viewHolder.scoreContainer.setVisibility(View.GONE);
        viewHolder.freeTag.setVisibility(View.GONE);
        viewHolder.timeOut.setVisibility(View.GONE);
        viewHolder.dealPriceContainer.setVisibility(View.GONE);
        viewHolder.addrContainer.setVisibility(View.GONE);
    }

    /**
     * endTime is in seconds, so the clock is divided by 1000 before comparing. Priority runs
     * ended, then sold out, then about to end, and null means no notice. Example: a remaining time
     * of 0 or less gives the ended text even when sold out. A remaining time of 100,000 s (under
     * 259,200) gives the sold-out text if soldOut is 1, otherwise the about-to-end text. Exactly
     * 259,200 gives null unless sold out.
     */
    private static String getStatusText(DealItem item, Context context) {

        boolean isCollectEnd = item.endTime - System.currentTimeMillis() / 1000 <= 0;
        boolean isAboutToEnd = !isCollectEnd
                && item.endTime - System.currentTimeMillis() / 1000 < ABOUT_TO_END_SECONDS;
        boolean isSoldOut = item.soldOut == 1;

        if (isCollectEnd) {
            return context.getString(FavoriteR.string.favorite_msg_collects_end);
        } else if (isSoldOut) {
            return context.getString(FavoriteR.string.favorite_sold_out);
        } else if (isAboutToEnd) {
            return context
                    .getString(FavoriteR.string.favorite_msg_collects_about_to_end);
        }

        return null;
    }

    /**
     * Views of one row, found once when the row is inflated and kept as its tag, so recycled rows
     * skip the lookups. bindView and the four binders read it back from the tag.
     */
    public static class ViewHolder {
        FrameLayout itemContainer;
        LinearLayout frontContainer;

        CheckBox checkBox;

        ImageView image;
        ImageView freeTag;

        ImageView albumImage;
        ImageView albumBackground;

        TextView timeOut;
        TextView title;
        TextView distance;
        TextView subTitle;
        TextView poiNumber;
        TextView albumSubTitle;

        LinearLayout scoreContainer;
        RatingBar ratingBar;
        TextView avgPrice;

        LinearLayout dealPriceContainer;
        TextView dealPrice;
        TextView dealOriginalPrice;
        TextView dealDiscount;

        LinearLayout addrContainer;
        TextView addrCategory;
    }
}

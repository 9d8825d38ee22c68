/*
 * Supplies banner ads to a ViewPager. Each page is inflated on demand, shows a rounded image
 * loaded by Glide, and runs onAdClicked when tapped. onAdClicked decides whether to route to the
 * ad's jump URL and reports a click event. setAds replaces the contents and calls
 * notifyDataSetChanged. Because getItemPosition always answers POSITION_NONE, the pager then
 * destroys and rebuilds every page.
 */
package com.sankuai.erp.mstore.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.ActivityRoleChecker;
import com.sankuai.erp.mstore.base.utils.RoundedCornersTransformation;
import com.sankuai.erp.mstore.business.base.BaseView;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.business.statistic.Tracker;
import com.sankuai.erp.mstore.home.dto.Recommend;
import com.sankuai.erp.mstore.router.Router;
import com.sankuai.ng.common.log.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BannerPagerAdapter extends PagerAdapter {
    private List<Recommend.Ad> ads = new ArrayList<>();
    private Context context;

    /**
     * Stores the caller's list object itself, so later setAds calls clear and refill that same
     * list.
     */
    public BannerPagerAdapter(Context context, List<Recommend.Ad> adList) {
        ads = adList;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the root's XML layout params are ignored. The view is
        // attached by addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.mstore_home_slide_item, null);
        ImageView ivTemp = (ImageView) view.findViewById(R.id.slideItem);

        Recommend.Ad banner = ads.get(position);
        // A null entry still produces a page, but with no image and no click listener.
        if (banner != null) {
            Glide.with(context).load(banner.getIcon()).bitmapTransform(new RoundedCornersTransformation(context, 16)).into(ivTemp);
            view.setOnClickListener(v -> {
                onAdClicked(position, banner, view, v);
            });
        }

        container.addView(view);
        return view;
    }

    private void onAdClicked(int position, Recommend.Ad banner, View view, View v) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("stid", position);
            // selectid records which path was taken: 3 when no login is needed, 1 when not logged
            // in, 2 for a visitor. A logged-in non-visitor gets no selectid.
            if (!banner.getNeedLogin()) {
                params.put("selectid", 3);
                Router.open(view.getContext(), banner.getJumpUrl());
            } else {
                if (!RuntimeEnv.ins().isLogicLoginSuccess()) {
                    params.put("selectid", 1);
                } else if (RuntimeEnv.ins().isVisitor()) {
                    params.put("selectid", 2);
                }

                String attrsStr = banner.getAttrs();
                // A null attrs string means false. Malformed JSON throws into the catch below,
                // which skips both navigation and tracking.
                boolean needWechatRealnamed = attrsStr != null ? new JSONObject(attrsStr).optBoolean("needWechatRealnamed") : false;
                // Requires the adapter's context to be a BaseView, otherwise the cast throws into
                // the catch. The jump happens only when the checker returns true.
                boolean isCheckBeforeJump = ActivityRoleChecker.INSTANCE.checkNeedJump((BaseView) context, needWechatRealnamed);
                if (isCheckBeforeJump) {
                    Router.open(view.getContext(), banner.getJumpUrl());
                }
            }

            Tracker.trackModelClick("b_eco_o1ucd6lt_mc", "c_eco_jrsiz0ex", params);
        } catch (Exception e) {
            Log2.error(e.getMessage());
        }

    }

    @Override
    public int getCount() {
        if (!CollectionUtils.isEmpty(ads)) {
            return ads.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setAds(List<Recommend.Ad> list) {
        // An empty input returns early without notifying, so the current pages stay.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Skips the copy when given the list already held, because clearing it first would empty
        // the source too.
        if (ads != list) {
            ads.clear();
            ads.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Recommend.Ad> getAds() {
        return ads;
    }
}

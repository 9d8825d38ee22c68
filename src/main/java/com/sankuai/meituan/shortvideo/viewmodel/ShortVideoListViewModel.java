/*
 * Fetches a feed of short videos from the network and exposes it as observable data for the UI.
 * The first call to getVideoList stores an application context and starts a request; refresh and
 * fetchVideoList repeat the request with the same parameters, plus the session and global ids from
 * the previous reply. Each reply is turned into a list of view items by buildItems, or into null
 * when the reply or its data is missing, or the call fails. onCleared drops the context, which
 * stops further fetches and makes later conversions return empty lists.
 */
package com.sankuai.meituan.shortvideo.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.m;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.meituan.android.singleton.AnalyseProvider;
import com.meituan.android.singleton.CityProvider;
import com.meituan.passport.UserCenter;
import com.meituan.uuid.GetUUID;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.Callback;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.model.ShortVideoItem;
import com.sankuai.meituan.shortvideo.network.ShortVideoVideoClient;
import com.sankuai.meituan.shortvideo.network.bean.ShortVideoResult;
import com.sankuai.meituan.shortvideo.utils.MiscUtils;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem;
import com.sankuai.meituan.shortvideocore.adapter.item.VideoItem2;
import com.squareup.picasso.h;
import com.squareup.picasso.p;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListViewModel extends ViewModel {

    private static final String TAG = "ShortVideoListViewModel";
    private static final String STYLE_1 = "1";
    private static final String STYLE_2 = "2";

    private Context context;

    /**
     * Holds the latest list, or null after any failed or empty fetch; the same instance is handed
     * out by every getVideoList call, so observers must treat null as failure.
     */
    private final m<List<VideoItem>> videoListData = new m<>();

    /**
     * Both ids start empty and are sent with every request; each non-null reply body overwrites
     * them, even one with no feed data, and failures leave them unchanged.
     */
    private String sessionId = "";
    private String globalId = "";

    /**
     * Keeping the application context rather than the caller's avoids holding a shorter-lived
     * context; every call also starts a new fetch.
     */
    public LiveData<List<VideoItem>> getVideoList(Context context) {
        this.context = context.getApplicationContext();
        fetchVideoList();
        return videoListData;
    }

    /**
     * Does nothing until getVideoList has supplied a context.
     */
    public void refresh() {
        fetchVideoList();
    }

    public void fetchVideoList() {
        // Before getVideoList or after onCleared, no request is made and the data is left
        // unchanged.
        if (context == null) {
            return;
        }
        String versionName = MiscUtils.getVersionName(context);
        String token = UserCenter.getInstance(context).getToken();
        long userId = UserCenter.getInstance(context).getUserId();
        String uuid = GetUUID.getInstance().getUUID(context);
        long cid = CityProvider.get().getCityId();
        // Without a known location, latitude and longitude are sent as empty strings.
        String lat = "";
        String lng = "";
        Location location = AnalyseProvider.get().location;
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
        }
        String utmSource = "";
        // The request is queued and this method returns at once; results arrive later in the
        // callback.
        ShortVideoVideoClient.getInstance().getVideoApi()
                .getShortVideoList(cid, cid, lat + lng,
                        lat, lng, userId,
                        uuid,
                        globalId, sessionId, "", "android", versionName, token, utmSource)
                .enqueue(new Callback<ShortVideoResult>() {
                    @Override
                    public void onResponse(Call<ShortVideoResult> call, Response<ShortVideoResult> response) {
                        Log.i(TAG, "onResponse: " + response.code());
                        // A missing response, a missing body, or an empty data list all publish
                        // the same null value.
                        if (response == null || response.body() == null) {
                            //fail
                            videoListData.a(null);
                        } else {
                            ShortVideoResult shortVideoResult = response.body();
                            if (shortVideoResult == null) {
                                //fail
                                videoListData.a(null);
                            } else {
                                // Ids are stored before the data check so the next request carries
                                // them even when this page was empty.
                                sessionId = shortVideoResult.getSessionId();
                                globalId = shortVideoResult.getGlobalId();
                                List<ShortVideoResult.FeedData> feedDataList = shortVideoResult.getData();
                                if (feedDataList == null || feedDataList.size() == 0) {
                                    //fail
                                    videoListData.a(null);
                                } else {
                                    List<VideoItem> videoItemList = buildItems(feedDataList);
                                    videoListData.a(videoItemList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShortVideoResult> call, Throwable t) {
                        // Transport failures are also published as null, indistinguishable from an
                        // empty reply.
                        videoListData.a(null);
                    }

                });
    }

    /**
     * Items whose style is neither "1" nor "2" are dropped, so a non-empty feed can still yield an
     * empty list.
     */
    private List<VideoItem> buildItems(List<ShortVideoResult.FeedData> feedDataList) {
        List<VideoItem> videoItems = new ArrayList<>();
        // After onCleared, a late reply becomes an empty list rather than null.
        if (context == null) {
            return videoItems;
        }
        for (ShortVideoResult.FeedData feedData : feedDataList) {
            String itemStyle = feedData.getItemStyle();
            if (STYLE_1.equals(itemStyle)) {
                VideoItem2 viewItem = new VideoItem2();
                viewItem.id = feedData.get_id();
                // shown like count: real count plus a small random offset, scaled by the config value
                long count = Math.max(0L, feedData.getLikeCount());
                // Adds a whole number from 0 to 9, since the cast truncates Math.random() * 10.
                count += (int) (Math.random() * 10);
                count++;
                count *= ShortVideoConfig.getInstance().mode;
                viewItem.likeCount = count;
                viewItem.imageUrl = feedData.getImageUrl();
                p.o(context).d(viewItem.imageUrl)
                        .a(h.SOURCE)
                        .t();
                viewItem.videoUrl = feedData.getVideoUrl();
                viewItem.subTitle = feedData.getSubTitle();
                viewItem.title = feedData.getTitle();
                viewItem.mge = feedData.getMge();
                viewItem.iUrl = feedData.get_iUrl();
                viewItem.subTitle1 = feedData.getSubTitle1();
                videoItems.add(viewItem);
            } else if (STYLE_2.equals(itemStyle)) {
                ShortVideoItem viewItem = new ShortVideoItem();
                viewItem.title = feedData.getImageUrl();
                viewItem.authorName = feedData.get_iUrl();
                viewItem.videoUrl = feedData.getMainMessage();
                viewItem.coverUrl = feedData.getMainMessage2();
                viewItem.shareUrl = feedData.getTitle();
                viewItem.extra = feedData.getMge();
                p.o(context).d(viewItem.title)
                        .a(h.SOURCE)
                        .t();
                videoItems.add(viewItem);
            }
        }
        return videoItems;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing the context makes any later fetch a no-op and any pending reply produce an
        // empty list.
        context = null;
    }

}

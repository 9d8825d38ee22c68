package com.sankuai.android.share.bean;

/**
 * The fields drawn on a mini-program share card by the deal, hotel and movie templates.
 */
public class MiniProgramBaseBean {
    public String imageUrl;
    public String dealPoiName;
    public String dealGroupName;
    public String addressName;
    public String landMarkName;
    public String dealGroupPrice;
    public String dealMarketPrice;
    public String hotelScore;
    public String hotelDescription;
    public String hotelLevel;
    public String hotelArea;
    public String filmName;
    public String movieScoreOrHeat;
    public String moviePlayTime;
    public String moviePlayer;
    public String movieDuration;
    public String filmType;
    public String movieName;
    public String movieLanguageType;
}

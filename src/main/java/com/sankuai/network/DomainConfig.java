package com.sankuai.network;

/**
 * The server domain of each service; a null domain means the service's built-in one.
 */
public class DomainConfig {
    private String apiDomain;
    private String mapiDomain;
    private String bookingDomain;
    private String tuanDomain;
    private String payDomain;
    private String movieDomain;
    private String membercardDomain;
    private String takeawayDomain;
    private String huihuiDomain;
    private String beautyDomain;
    private String locateDomain;
    private String configDomain;
    private String gaDomain;
    private String meituanDomain;

    public String getApiDomain() {
        return apiDomain;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public String getMapiDomain() {
        return mapiDomain;
    }

    public void setMapiDomain(String mapiDomain) {
        this.mapiDomain = mapiDomain;
    }

    public String getBookingDomain() {
        return bookingDomain;
    }

    public void setBookingDomain(String bookingDomain) {
        this.bookingDomain = bookingDomain;
    }

    public String getTuanDomain() {
        return tuanDomain;
    }

    public void setTuanDomain(String tuanDomain) {
        this.tuanDomain = tuanDomain;
    }

    public String getPayDomain() {
        return payDomain;
    }

    public void setPayDomain(String payDomain) {
        this.payDomain = payDomain;
    }

    public String getMovieDomain() {
        return movieDomain;
    }

    public void setMovieDomain(String movieDomain) {
        this.movieDomain = movieDomain;
    }

    public String getMembercardDomain() {
        return membercardDomain;
    }

    public void setMembercardDomain(String membercardDomain) {
        this.membercardDomain = membercardDomain;
    }

    public String getTakeawayDomain() {
        return takeawayDomain;
    }

    public void setTakeawayDomain(String takeawayDomain) {
        this.takeawayDomain = takeawayDomain;
    }

    public String getHuihuiDomain() {
        return huihuiDomain;
    }

    public void setHuihuiDomain(String huihuiDomain) {
        this.huihuiDomain = huihuiDomain;
    }

    public String getBeautyDomain() {
        return beautyDomain;
    }

    public void setBeautyDomain(String beautyDomain) {
        this.beautyDomain = beautyDomain;
    }

    public String getLocateDomain() {
        return locateDomain;
    }

    public void setLocateDomain(String locateDomain) {
        this.locateDomain = locateDomain;
    }

    public String getConfigDomain() {
        return configDomain;
    }

    public void setConfigDomain(String configDomain) {
        this.configDomain = configDomain;
    }

    public String getGaDomain() {
        return gaDomain;
    }

    public void setGaDomain(String gaDomain) {
        this.gaDomain = gaDomain;
    }

    public String getMeituanDomain() {
        return meituanDomain;
    }

    public void setMeituanDomain(String meituanDomain) {
        this.meituanDomain = meituanDomain;
    }
}

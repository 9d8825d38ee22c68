/*
 * Defines deep-link paths for the app scheme and host, builds view intents whose data URI is
 * assembled from a path or base URI plus query parameters, and reads such URIs back. IntentBuilder
 * collects query parameters in a Uri.Builder and extras in an Intent. buildIntent then attaches
 * the built URI as the intent data. UriReader wraps an incoming URI or intent data and hands out
 * trimmed parameters, returning empty defaults when no URI or parameter is present. One static
 * UriMatcher, shared by all readers, maps the single registered host and path to a match code.
 */
package com.meituan.android.base.util;

import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class AppUris {

    public static final String PATH_TRIP_LIST = "trip/list";

    public static final String PATH_TRAVEL_LIST = "travel/list";

    public static final String PATH_TRAVEL_HOTSALE_LIST = "travel/hotsale/list";

    public static final String PATH_TRAVEL_SEARCH_RESULT = "travel/search/result";

    public static final String PATH_HOT_TOPIC = "hottopic";

    public static final String PATH_TAKEOUT_HOMEPAGE = "takeout/homepage";

    public static final String PATH_HOTEL_HOMEPAGE = "hotel/homepage";

    public static final String PATH_BEAUTY_HOMEPAGE = "beauty/homepage";

    public static final String PATH_SHOPPING_HOMEPAGE = "shopping/homepage";

    public static final String PATH_MOVIE_LIST = "movielist";

    public static final String PATH_ONSITE_ORDER_LIST = "onsite/orderlist";

    public static final String PATH_VOUCHER_LIST = "voucher/list";

    public static final String PATH_COUPON_LIST = "coupon/list";

    public static final String PATH_LOTTERY_LIST = "lottery/list";

    public static final String PATH_REFUND = "refund";

    /**
     * Code that matchCode returns for a URI whose authority and path equal HOST_APP and
     * PATH_HOMEINN_RESERVE_INFO; the pairing is registered in the static block below.
     */
    public static final int MATCH_HOMEINN_RESERVE_INFO = 1;

    public static final String PATH_HOMEINN_RESERVE_INFO = "homeinn/reserveinfo";

    /**
     * A null URI is allowed: each accessor checks hasUri first, so it yields NO_MATCH, false, ""
     * or 0 instead of throwing.
     */
    public static class UriReader {

        private Uri uri;

        public UriReader(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        public UriReader(Intent intent) {
            // A null intent, or an intent without data, leaves uri null.
            this.uri = intent == null ? null : intent.getData();
        }

        public int matchCode() {
            // UriMatcher compares authority and path segments, so a URI with another scheme but
            // the same host and path still matches.
            return hasUri() ? uriMatcher.match(uri) : UriMatcher.NO_MATCH;
        }

        public boolean hasParam(String paramName) {
            // An absent parameter and an empty one both count as missing; a value of only spaces
            // counts as present.
            return hasUri() && !TextUtils.isEmpty(uri.getQueryParameter(paramName));
        }

        public String getParam(String paramName) {
            // Trimming happens after the presence check, so "?q=%20a%20" gives "a" while a value
            // of only spaces gives "".
            return hasParam(paramName) ? uri.getQueryParameter(paramName).trim() : "";
        }

        public long getIdParam() {
            try {
                // A missing id and an unparsable one such as "12a" both end as 0, so callers
                // cannot tell them apart; "?id=%2042" is trimmed to "42" and returns 42.
                return TextUtils.isEmpty(getParam(PARAM_ID)) ? 0 : Long.parseLong(getParam(PARAM_ID));
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        private boolean hasUri() {
            return uri != null;
        }
    }

    public static final String SCHEME_HTTP = "http";

    public static final String PARAM_ID = "id";

    public static final String SCHEME_APP = "imeituan";

    public static final String HOST_APP = "www.app.example";

    public static final String PATH_WEB = "web";

    public static final String PATH_MAP = "map";

    public static final String PATH_MAP_POI = "map/poi";

    public static final String PATH_MAP_SELECT_POINT = "map/selectpoint";

    public static final String PATH_TRAVEL_SEARCH = "travel/search";

    public static final String PATH_SEARCH = "search";

    public static final String PATH_SEARCH_RESULT = "search/result";

    public static final String PATH_DEAL = "deal";

    public static final String PATH_GROUP_DEAL_LIST = "group/deal/list";

    public static final String PATH_CITY_LIST = "city/list";

    public static final String PATH_SUBMIT_ORDER = "submitorder";

    public static final String PATH_DEAL_BRANCHES = "deal/branches";

    public static final String PATH_ORDER = "order";

    public static final String PATH_BOOKING_HOTEL = "booking/hotel";

    public static final String PATH_BOOKING_ORDER_CREATE = "booking/order/create";

    public static final String PATH_BOOKING_ORDER_PAY = "booking/order/pay";

    public static final String PATH_BOOKING_ORDER_PAY_RESULT = "booking/order/pay/result";

    public static final String PATH_TOUR_TICKET_BOOK = "tour/ticket/book";

    public static final String PATH_SURVEY = "survey";

    public static final String PATH_TRIP_HOMEPAGE = "trip/homepage";

    public static final String PATH_TRAVEL_HOMEPAGE = "travel/homepage";

    /**
     * Scheme and authority only, with no path; Uri is immutable, so baseUriBuilder's buildUpon
     * gives each caller its own builder and BASE_URI itself is never changed.
     */
    public static final Uri BASE_URI = new Uri.Builder().scheme(SCHEME_APP).authority(HOST_APP).build();

    private static final UriMatcher uriMatcher;

    static {
        // Unregistered URIs fall through to NO_MATCH, the root code.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(HOST_APP, PATH_HOMEINN_RESERVE_INFO, MATCH_HOMEINN_RESERVE_INFO);
    }

    public static Uri.Builder baseUriBuilder() {
        return BASE_URI.buildUpon();
    }

    /**
     * Fluent builder: every mutator returns this, and one instance owns one Uri.Builder and one
     * Intent, so calling buildIntent twice returns the same Intent object.
     */
    public static class IntentBuilder {

        private Uri.Builder uriBuilder;
        private Intent intent;

        public IntentBuilder(String path) {
            uriBuilder = new Uri.Builder();
            uriBuilder.scheme(SCHEME_APP);
            uriBuilder.authority(HOST_APP);
            // The path is appended without encoding, so the slashes in constants such as
            // "travel/search/result" become separate segments, and other reserved characters must
            // already be encoded by the caller.
            uriBuilder.appendEncodedPath(path);
            intent = new Intent();
            // The DEFAULT category and ACTION_VIEW let the intent resolve to activities whose
            // intent filters declare both.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
        }

        public IntentBuilder(Uri baseUrl) {
            intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
            // buildUpon copies the scheme, authority, path and any query already present in
            // baseUrl into a new builder.
            uriBuilder = baseUrl.buildUpon();
        }

        public IntentBuilder appendParam(String key, Object value) {
            // String.valueOf turns a null value into "null". A repeated key is appended again, not
            // replaced: appendParam("id", 5) twice gives "?id=5&id=5".
            uriBuilder.appendQueryParameter(key, String.valueOf(value));
            return this;
        }

        /**
         * Written under PARAM_ID so that UriReader.getIdParam can read it back.
         */
        public IntentBuilder appendIdParam(long id) {
            uriBuilder.appendQueryParameter(PARAM_ID, String.valueOf(id));
            return this;
        }

        public IntentBuilder putStringExtra(String name, String value) {
            intent.putExtra(name, value);
            return this;
        }

        public IntentBuilder putCharSequenceArrayExtra(String name, CharSequence[] value) {
            intent.putExtra(name, value);
            return this;
        }

        public IntentBuilder putIntExtra(String name, int value) {
            intent.putExtra(name, value);
            return this;
        }

        public IntentBuilder putIntArrayExtra(String name, int[] value) {
            intent.putExtra(name, value);
            return this;
        }

        public IntentBuilder putBooleanArrayExtra(String name, boolean[] value) {
            intent.putExtra(name, value);
            return this;
        }

        public IntentBuilder putSerializableExtra(String name, Serializable value) {
            intent.putExtra(name, value);
            return this;
        }

        public Intent buildIntent() {
            // The URI is built at this moment, so parameters appended afterwards reach the intent
            // only if buildIntent is called again.
            return intent.setData(uriBuilder.build());
        }

        public Uri buildUri() {
            return uriBuilder.build();
        }

        @Override
        public String toString() {
            // Shows the URI as built so far, query included.
            return uriBuilder.toString();
        }
    }

}

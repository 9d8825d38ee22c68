/*
 * Shows the cookies that the WebView CookieManager holds for one URL, as a list with one row per
 * semicolon-separated entry. The caller must call setUrl before the dialog is first shown, because
 * onCreate reads mUrl only once to build the list, and the list is not reloaded after that.
 * CookieAdapter takes the split list and binds each entry to a recycled row through
 * CookieViewHolder.
 */
package com.sankuai.titans.base.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sankuai.titans.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查看当前页面的实时cookie
 */
public class DebugCookieDialog extends TitansDebugBaseDialog {

    /**
     * URL whose cookies are listed; it is read only in onCreate, so setting it after the dialog is
     * created has no effect.
     */
    private String mUrl;

    public DebugCookieDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_debug_cookie_dialog);
        String cookie = CookieManager.getInstance().getCookie(mUrl);
        List<String> cookies = new ArrayList<>();
        // A null cookie string (no cookies for the URL) or an empty one leaves the list empty, so
        // the ListView shows no rows.
        if (cookie != null && cookie.length() > 0) {
            // Splitting on ";" keeps the space after each separator, so "a=1; b=2" becomes the
            // rows "a=1" and " b=2".
            cookies.addAll(Arrays.asList(cookie.split(";")));
        }
        ((ListView) findViewById(R.id.list_cookie)).setAdapter(new CookieAdapter(cookies));
    }

    /**
     * Returns this so it can be chained with other calls before show().
     */
    public DebugCookieDialog setUrl(String url) {
        mUrl = url;
        return this;
    }

    private static class CookieViewHolder {
        TextView mCookieTxt;
    }

    private static class CookieAdapter extends BaseAdapter {
        private final List<String> mCookieList;

        CookieAdapter(List<String> cookieList) {
            mCookieList = cookieList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return mCookieList == null ? 0 : mCookieList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCookieList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CookieViewHolder holder;
            // Inflates a new row and caches its TextView in a holder only when the ListView has no
            // recycled view to offer. Otherwise it reuses the holder stored in the view's tag,
            // which avoids a findViewById call on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.titans_item_cookie, parent, false);
                holder = new CookieViewHolder();
                holder.mCookieTxt = (TextView) convertView.findViewById(R.id.txt_cookie);
                convertView.setTag(holder);
            } else {
                holder = (CookieViewHolder) convertView.getTag();
            }
            holder.mCookieTxt.setText(mCookieList.get(position));
            return convertView;
        }
    }
}

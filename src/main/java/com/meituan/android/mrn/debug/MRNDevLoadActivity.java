/*
 * Makes sure the launching intent names a biz, an entry and a component before the base container
 * reads it, filling in a fixed debug-load page when any of them is missing.
 */
package com.meituan.android.mrn.debug;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.android.mrn.container.MRNBaseActivity;

public class MRNDevLoadActivity extends MRNBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate so the base class sees the filled-in data.
        fillDefaultQuery();
        super.onCreate(savedInstanceState);
    }

    private void fillDefaultQuery() {
        Uri uri = getIntent().getData();
        if (uri == null || uri.getQueryParameter("mrn_biz") == null
                || uri.getQueryParameter("mrn_entry") == null
                || uri.getQueryParameter("mrn_component") == null) {
            // If any one parameter is missing, all three are appended to the existing URI, so one
            // that already had mrn_biz ends up with two values for it; without a URI a fixed
            // internal one is used.
            Uri.Builder builder = (uri != null ? uri : Uri.parse("mrn_internal://mrn/mrn")).buildUpon();
            builder.appendQueryParameter("mrn_biz", "mrn");
            builder.appendQueryParameter("mrn_entry", "mrn-debug");
            builder.appendQueryParameter("mrn_component", "mrndebug_load");
            getIntent().setData(builder.build());
        }
    }
}

/*
 * Hosts one TitansWebFragment in a screen with no title and builds that fragment's arguments from
 * the launching intent. All extras are copied, and a url found in the intent's data query replaces
 * the url from the extras. Back presses, activity results and permission results are forwarded to
 * the fragment.
 */
package com.sankuai.erp.mstore.business.knb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;

import com.sankuai.erp.mstore.business.R;
import com.sankuai.erp.mstore.business.base.activity.BaseActivity;
import com.sankuai.ng.common.log.Log2;

public class BizNativeWebActivity extends BaseActivity {

    private final String TAG = BizNativeWebActivity.class.getSimpleName();
    private String webUrl;
    private String originalUrl;
    private TitansWebFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features cannot be requested once the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_boss_activity_webview);
        webFragment = (TitansWebFragment) Fragment.instantiate(this, TitansWebFragment.class.getName(), buildArguments());
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.knb_container,webFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected Bundle buildArguments(){
        Bundle args = new Bundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            args.putAll(extras);
            // originalUrl keeps the extras' url even when the data URI later overrides the
            // argument.
            originalUrl = extras.getString("url");
        }

        Uri data = getIntent().getData();
        if (data != null) {
            try {
                String queryString = data.getEncodedQuery();

                String orignUrl = data.toString();
                // getEncodedQuery leaves out the fragment, so the part after the first '#' is
                // attached back onto the query.
                String[] split = orignUrl.split("#");
                if (split.length > 1) {
                    queryString += "#" + split[1];
                }


                // Drops the first four characters, which for a link from BizRouter.buildSchemeUrl
                // is the "url=" prefix. For example, query "url=<host>/p?a=1" with fragment "x"
                // gives "<host>/p?a=1#x". Queries of four characters or fewer are ignored.
                if (!TextUtils.isEmpty(queryString)
                        && queryString.length() > 4) {
                    webUrl = queryString.substring(4);
                    args.putString("url",webUrl);
                }
            } catch (Exception e) {
                Log2.error(e);
            }
        }

        return args;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment!=null){
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (webFragment!=null) {
                // super.onBackPressed is not called, so the press is handled only by the web
                // fragment, and any exception it throws is dropped.
                webFragment.handleBackPressed();
            }
        } catch (Exception e) {
            // 容错这块可以吞掉这个异常
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        webFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

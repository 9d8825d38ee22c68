/*
 * Base activity for MRN screens. On creation it shows a snackbar message passed in the launch
 * intent, opens dev-mode storage and pins the font scale to 1.0. It records whether it is started
 * and whether state has been saved, and it uses the second flag to guard back navigation from the
 * home button. It also swallows the menu key, manages a single progress dialog and can place one
 * text button in the action bar.
 */
package com.meituan.android.mrn.container;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.meituan.android.cipstorage.CipStorage;
import com.meituan.android.mrn.R;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public class BaseActivity extends AppCompatActivity {
    /**
     * These are intent extra keys read in onCreate. A non-empty message triggers a snackbar, and
     * its duration defaults to 0 when the time extra is absent.
     */
    public static final String SNACKBAR_MESSAGE_KEY = "snackbarMessager";
    public static final String SNACKBAR_TIME_KEY = "snackbarTime";

    private static final String DEV_MODE_KEY = "mrn_devmode";

    protected ProgressDialog progressDialog;

    //dev mode storage
    private CipStorage devModeStorage;

    private boolean started = false;
    /**
     * This is set in onSaveInstanceState and cleared in onStart, onResume and
     * onRestoreInstanceState.
     */
    private boolean stateSaved = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String msg = intent.getStringExtra(SNACKBAR_MESSAGE_KEY);

            if (!TextUtils.isEmpty(msg)) {
                int duration = intent.getIntExtra(SNACKBAR_TIME_KEY, 0);
                new SnackbarBuilder(this, msg, duration)
                        .show();
            }
        }

        this.devModeStorage = CipStorage.getInstance(getApplicationContext(), DEV_MODE_KEY, 1);
        disableFontScaling(this);
        disableFontScaling(getApplicationContext());
    }

    /**
     * Setting fontScale to 1.0 keeps system font-size settings from enlarging text in these
     * resources. Any failure is ignored, so onCreate never fails here.
     */
    private void disableFontScaling(Context context) {
        try {
            Resources res = context.getResources();
            Configuration cfg = res.getConfiguration();
            cfg.fontScale = 1.0f;
            res.updateConfiguration(cfg, res.getDisplayMetrics());
        } catch (Throwable error) {
            // ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.started = true;
        this.stateSaved = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.started = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Once state is saved, onBackPressed could run fragment transactions that throw
            // IllegalStateException, so the tap is consumed without navigating. The method returns
            // true in both cases.
            if (!isFinishing() && !stateSaved) {
                this.onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //拦截菜单键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it never opens the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean isStarted() {
        return started;
    }

    /**
     * Any existing dialog is dismissed and replaced. The new one can be cancelled with back but
     * not by touching outside it. Nothing is shown once the activity is finishing.
     */
    protected void showProgressDialog(final int resId) {
        if (isFinishing()) {
            return;
        }

        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, "", getString(resId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (getProgressCancelListener() != null) {
            progressDialog.setOnCancelListener(getProgressCancelListener());
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    protected void addActionBarButton(final int resId, final View.OnClickListener listener) {
        addActionBarButton(getText(resId), listener);
    }

    /**
     * The button is right-aligned as the action bar's custom view, so a later call replaces the
     * earlier button. A support action bar must be present.
     */
    protected void addActionBarButton(CharSequence text, final View.OnClickListener listener) {
        LayoutInflater inflater = this.getLayoutInflater();
        View buttonView = inflater.inflate(R.layout.mrn_common_actionbar_button, null);
        Button button = (Button) buttonView.findViewById(R.id.text);
        button.setText(text);
        button.setOnClickListener(listener);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(buttonView, new ActionBar.LayoutParams(Gravity.RIGHT));
    }

    /**
     * Subclasses can override this to react when the user cancels the progress dialog. With null,
     * no listener is attached.
     */
    protected DialogInterface.OnCancelListener getProgressCancelListener() {
        return null;
    }
}

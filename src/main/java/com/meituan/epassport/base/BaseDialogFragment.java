/*
 * Dialog fragment base that creates a loading-dialog helper once its view exists and hides that
 * dialog when the fragment is destroyed.
 */
package com.meituan.epassport.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class BaseDialogFragment extends DialogFragment {
    protected LoadingDialogHelper loadingHelper;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingHelper = new LoadingDialogHelper(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onViewCreated never ran.
        if (null != loadingHelper) {
            loadingHelper.setLoadingVisible(false);
        }

    }
}

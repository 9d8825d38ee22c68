package com.sankuai.erp.mstore.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.home.star.StarSuccessDialog;

/**
 * Views of layout mstore_star_success_dialog by id, as a binding of that layout gives them. The
 * dialog set here is dismissed by the close view and the OK button.
 */
public class MstoreStarSuccessDialogBinding {

    @NonNull
    private final View root;
    @NonNull
    public final View mstoreStarSuccessClose;
    @NonNull
    public final Button mstoreStarSuccessOk;

    @Nullable
    private StarSuccessDialog dialog;

    private MstoreStarSuccessDialogBinding(@NonNull View root) {
        this.root = root;
        this.mstoreStarSuccessClose = root.findViewById(R.id.mstore_star_success_close);
        this.mstoreStarSuccessOk = root.findViewById(R.id.mstore_star_success_ok);
    }

    @NonNull
    public static MstoreStarSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return new MstoreStarSuccessDialogBinding(inflater.inflate(R.layout.mstore_star_success_dialog, null, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @Nullable
    public StarSuccessDialog getDialog() {
        return dialog;
    }

    /**
     * Null removes the click handlers.
     */
    public void setDialog(@Nullable final StarSuccessDialog dialog) {
        this.dialog = dialog;
        View.OnClickListener dismiss = dialog == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        mstoreStarSuccessClose.setOnClickListener(dismiss);
        mstoreStarSuccessOk.setOnClickListener(dismiss);
    }
}

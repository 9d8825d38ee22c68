package com.sankuai.erp.mstore.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.home.star.StarDialog;
import com.sankuai.mstore.widget.ratingbar.BaseRatingBar;

/**
 * Views of layout mstore_star_dialog by id, as a binding of that layout gives them. The dialog set
 * here gets the clicks: close ignores and closes, the ignore and later buttons ignore, submit sends
 * the comment.
 */
public class MstoreStarDialogBinding {

    @NonNull
    private final View root;
    @NonNull
    public final View mstoreStarDialogClose;
    @NonNull
    public final BaseRatingBar baseratingbarMain;
    @NonNull
    public final AppCompatEditText ratingStarDialogEdit;
    @NonNull
    public final View ratingStarBottomLine;
    @NonNull
    public final Button mstoreStarDialogIgnore;
    @NonNull
    public final LinearLayout mstoreStarDialogBottomLl;
    @NonNull
    public final Button mstoreStarDialogLater;
    @NonNull
    public final Button mstoreStarDialogSubmit;

    @Nullable
    private StarDialog starDialog;

    private MstoreStarDialogBinding(@NonNull View root) {
        this.root = root;
        this.mstoreStarDialogClose = root.findViewById(R.id.mstore_star_dialog_close);
        this.baseratingbarMain = root.findViewById(R.id.baseratingbar_main);
        this.ratingStarDialogEdit = root.findViewById(R.id.rating_star_dialog_edit);
        this.ratingStarBottomLine = root.findViewById(R.id.rating_star_bottom_line);
        this.mstoreStarDialogIgnore = root.findViewById(R.id.mstore_star_dialog_ignore);
        this.mstoreStarDialogBottomLl = root.findViewById(R.id.mstore_star_dialog_bottom_ll);
        this.mstoreStarDialogLater = root.findViewById(R.id.mstore_star_dialog_later);
        this.mstoreStarDialogSubmit = root.findViewById(R.id.mstore_star_dialog_submit);
    }

    @NonNull
    public static MstoreStarDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return new MstoreStarDialogBinding(inflater.inflate(R.layout.mstore_star_dialog, null, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @Nullable
    public StarDialog getStarDialog() {
        return starDialog;
    }

    /**
     * Null removes the click handlers.
     */
    public void setStarDialog(@Nullable final StarDialog dialog) {
        this.starDialog = dialog;
        if (dialog == null) {
            mstoreStarDialogClose.setOnClickListener(null);
            mstoreStarDialogIgnore.setOnClickListener(null);
            mstoreStarDialogLater.setOnClickListener(null);
            mstoreStarDialogSubmit.setOnClickListener(null);
            return;
        }
        mstoreStarDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.ignore(false, true);
            }
        });
        View.OnClickListener ignore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.ignore(false, false);
            }
        };
        mstoreStarDialogIgnore.setOnClickListener(ignore);
        mstoreStarDialogLater.setOnClickListener(ignore);
        mstoreStarDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.comment(true);
            }
        });
    }
}

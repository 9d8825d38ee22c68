/*
 * Confirmation dialog that offers to bind a phone. Its title and button texts come from resources,
 * and its message comes from the "content" argument. Button clicks are subscribed to when the
 * dialog is shown, and each click is forwarded to an optional ActionListener. The
 * CompositeSubscription holding those click streams is released when the fragment is destroyed.
 */
package com.meituan.epassport.manage.bindphone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.dialog.SimpleDialogFragment;
import com.meituan.epassport.manage.ManageResources;

import rx.subscriptions.CompositeSubscription;

public class EPassportAlreadyBindPhoneDialog extends SimpleDialogFragment implements DialogInterface.OnShowListener {

    private ActionListener listener;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate; without a "content" key the message is null.
        setDialogBuilder(new SimpleDialogFragment.Builder()
                .setTitle(getString(ManageResources.string.epassport_bind_phone_alert_dialog_title))
                .setMessage(getArguments().getString("content"))
                .setCancelText(getString(ManageResources.string.epassport_dialog_cancel))
                .setConfirmText(getString(ManageResources.string.epassport_bind_phone_alert_dialog_bind))
        );
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click subscriptions are made in onShow rather than here, so they start once the
        // dialog is displayed.
        getDialog().setOnShowListener(this);
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        subscriptions.add(RxView.clicks(getCancelButton()).asObservable()
                .subscribe(click -> EPassportAlreadyBindPhoneDialog.this.onCancelClicked(null)));
        subscriptions.add(RxView.clicks(getConfirmButton())
                .subscribe(click -> EPassportAlreadyBindPhoneDialog.this.onBindClicked(null)));
    }

    /**
     * Cancel only notifies the listener; unlike onBindClicked, it does not dismiss here.
     */
    private void onCancelClicked(final Void click) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onBindClicked(final Void click) {
        if (listener != null) {
            listener.onBind();
        }
        // The dialog is dismissed even when no listener is set.
        dismiss();
    }

    public void setListener(final ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe is used rather than clear because the container is not reused after
        // destruction.
        subscriptions.unsubscribe();
    }

    /**
     * 界面操作的监听
     */
    public interface ActionListener {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 绑定
         */
        void onBind();
    }
}

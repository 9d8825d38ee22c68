/*
 * Sends account field edits (login, name, contact) to the account-modify endpoint and reports the
 * result to a ManageView. Each single-field change method wraps its value in a one-entry map and
 * passes it to submitChanges. submitChanges shows the loading state, runs the request on the IO
 * scheduler and delivers the outcome on the main thread. Pending requests are kept in one
 * CompositeSubscription so unsubscribe can cancel them.
 */
package com.meituan.epassport.manage;

import android.text.TextUtils;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

public class AccountModifyPresenter implements ManageContract.ManagePresenter {

    public static final String TAG = "SenseModify";

    private final ManageContract.ManageView view;

    /**
     * Holds every in-flight request; clear() in unsubscribe cancels them and leaves the composite
     * usable for later submissions.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    public AccountModifyPresenter(ManageContract.ManageView view) {
        this.view = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void changeLogin(String login) {
        HashMap<String, String> changes = new HashMap<>();
        changes.put("login", login);
        submitChanges(changes);
    }

    @Override
    public void changeName(String name) {
        HashMap<String, String> changes = new HashMap<>();
        changes.put("name", name);
        submitChanges(changes);
    }

    @Override
    public void changeContact(String phone) {
        HashMap<String, String> changes = new HashMap<>();
        changes.put("contact", phone);
        submitChanges(changes);
    }

    /**
     * Accepts any number of fields in one request and sends the map as given, so callers choose
     * the keys; the single-field methods use login, name and contact.
     */
    @Override
    public void submitChanges(Map<String, String> changes) {
        view.showSubmitLoading();
        // observeOn comes after the transformer, so both callbacks below run on the main thread,
        // where view calls are allowed.
        subscriptions.add(

                ApiServiceHolder.getService()
                        .modifyAccountInfo(changes)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .compose(ResponseHelper.<Object>responseTransformer())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<EPassportApiResponse<Object>>() {
                            @Override
                            public void call(EPassportApiResponse<Object> response) {

                                handleModifyResponse(response);

                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {

                                handleModifyError(e);

                            }
                        })
        );
    }

    private void handleModifyResponse(EPassportApiResponse<Object> response) {

        // A response that arrives after the view detached is only logged, and the loading
        // indicator is left as it is.
        if (!view.isViewAttached()) {
            LogUtils2.error(TAG, "view has detached");
            return;
        }

        view.hideSubmitLoading();
        // A status code of 0 means success; any other code shows a generic failure string rather
        // than the server's message.
        if (response.getStatus().getCode() != 0) {
            view.showError(ResourceUtils.getString(R.string.epassport_modify_failed));
        } else {
            view.onModifySuccess();
        }
    }

    private void handleModifyError(Throwable e) {
        try {
            view.hideSubmitLoading();
            String msg;
            if (e instanceof ApiException) {
                msg = ((ApiException) e).getErrorMessage();
            } else {
                msg = e.getMessage();
            }
            // Falls back to a fixed text when the exception has no message, so showError never
            // gets null or an empty string.
            msg = TextUtils.isEmpty(msg) ? "has err" : msg;
            view.showError(msg);
            LogUtils2.error(TAG, msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }
}

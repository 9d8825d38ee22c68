/*
 * Extends the check presenter with searchByAccount, which posts the login and passes the returned
 * account list to the view. Its subscription joins the inherited composite, so hide() also cancels
 * a pending search. accountView is the same object passed to the superclass, typed as
 * AccountFindView to reach the search callbacks.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.manage.customer.find.FindPresenterImpl;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountFindPresenterImpl extends FindPresenterImpl implements AccountFindPresenter {

    private AccountFindView accountView;

    public AccountFindPresenterImpl(AccountFindView view) {
        super(view);
        accountView = view;
    }

    @Override
    public void searchByAccount(String account) {
        // Capacity 2 suits the single entry without resizing.
        HashMap<String, Object> data = new HashMap<>(2);
        data.put("login", account);

        Subscription subscription = ApiServiceHolder.getInstance().getCustomerAcctInfosByAcc(data)
                .compose(ResponseHelper.<CustomerAccountInfo>responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(accountView::onRequestTerminated)
                .subscribe(this::onAccountResponse, this::onAccountError);

        subscriptions.add(subscription);
    }

    private void onAccountResponse(EPassportApiResponse<CustomerAccountInfo> response) {
        accountView.hideProgress();

        // A missing response or data ends the search silently once progress is hidden.
        if (response == null || response.getData() == null) {
            return;
        }

        accountView.showAccountList(response.getData());
    }

    private void onAccountError(Throwable throwable) {
        accountView.hideProgress();
        // The view decides which error types produce a message.
        accountView.showAccountError(throwable);
    }
}

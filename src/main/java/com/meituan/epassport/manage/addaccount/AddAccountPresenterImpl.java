/*
 * Runs the add-account login for the view it was given. login packs the credentials into a request
 * map, and doLogin sends that map through one Rx chain whose subscription joins a shared
 * CompositeSubscription. A failed request goes to ErrorDispatcher, which receives a callback that
 * can rerun doLogin with the same map. A successful response has its token saved before the view
 * receives the data. Calling hide cancels every pending request, so no result reaches the view
 * after that.
 */
package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.TokenExpiryHelper;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddAccountPresenterImpl implements AddAccountPresenter {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private AddAccountView view;

    public AddAccountPresenterImpl(final AddAccountView view) {
        this.view = view;
    }

    @Override
    public void login(final String account, final String password) {
        // The same map is reused on the retry path, so a rerun sends the same "login" and
        // "password" values.
        Map<String, String> options = new HashMap<>();
        options.put("login", account);
        options.put("password", password);
        doLogin(options);
    }

    private void doLogin(final Map<String, String> options) {
        // The scheduler hops run in order: the request on io, error handling on the main thread,
        // token saving on io, then delivery to the subscriber on the main thread.
        subscriptions.add(EpassportBaseApiService.getInstance().accountLogin(options)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(error -> handleLoginError(options, error))
                .observeOn(Schedulers.io())
                .map(TokenExpiryHelper.expiryTransformer())
                .filter(data -> saveToken(data))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                    @Override
                    public void onNext(final Object response) {
                        // AbstractSubscriber delivers a plain Object, so it is cast to the
                        // response type this chain produces.
                        handleResponse((EPassportApiResponse<TokenBaseModel>) response);
                    }

                    public void handleResponse(final EPassportApiResponse<TokenBaseModel> response) {
                        view.hideLoading();
                        view.onLoginSuccess(response.getData());
                    }

                    @Override
                    public void onError(final Throwable e) {
                        view.hideLoading();
                        view.onLoginError(e);
                    }
                })));
    }

    /**
     * This runs on the main thread because of the observeOn placed before onErrorResumeNext, so it
     * can touch the view; the retry callback casts the map back and starts a fresh doLogin.
     */
    private rx.Observable<EPassportApiResponse<TokenBaseModel>> handleLoginError(final Map options, final Throwable error) {
        view.hideLoading();
        return ErrorDispatcher.handleError(view.getHostActivity(), error, options,
                map -> doLogin((Map<String, String>) map));
    }

    /**
     * This always returns true, so the filter in doLogin drops nothing; the step saves the token
     * on the io scheduler before the chain switches back to the main thread.
     */
    private static Boolean saveToken(final EPassportApiResponse response) {
        AccountStoreFacade.saveRelatedTokenModel((TokenBaseModel) response.getData());
        return true;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
        // clear unsubscribes every pending request but, unlike unsubscribe, leaves the container
        // usable for later logins.
        subscriptions.clear();
    }

    @Override
    public void setLoading(final boolean loading) {
    }
}

/*
 * Base activity that tracks sign-in through UserCenter. It listens for login events for its whole
 * lifetime and offers onLogin and onLoginCancelled hooks, a login check, and a launcher for the
 * sign-in screen. userCenter and the listener are set in onActivityCreate, so subclasses must call
 * super there before using isLoggedIn.
 */
package com.sankuai.android.favorite.rx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.passport.UserCenter;
import com.sankuai.android.spawn.base.BaseActivity;

import rx.functions.Action1;
import rx.o;

public class LoginAwareActivity extends BaseActivity {

    private o loginSubscription;
    protected UserCenter userCenter;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);

        userCenter = UserCenter.getInstance(getApplicationContext());
        // The handler casts each delivered object to a LoginEvent. A login calls onLogin, a cancel
        // calls onLoginCancelled, and any other type is ignored. The returned handle is kept so
        // that onActivityDestroy can unsubscribe it.
        loginSubscription = userCenter.loginEventObservable().g(new Action1() {
            @Override
            public void call(Object o) {
                handleLoginEvent((UserCenter.LoginEvent) o);
            }

            public void handleLoginEvent(UserCenter.LoginEvent event) {
                if (event.type == UserCenter.LoginEventType.login) {
                    onLogin();
                } else if (event.type == UserCenter.LoginEventType.cancel) {
                    onLoginCancelled();
                }
            }
        });
    }

    @Override
    protected void onActivityDestroy() {
        loginSubscription.unsubscribe();
        super.onActivityDestroy();
    }

    protected boolean isLoggedIn() {
        return userCenter.isLogin();
    }

    /**
     * Opens sign-in through an implicit VIEW intent on the app's own URI scheme, restricted to
     * this package so it resolves only to this app's components.
     */
    protected void navigateToSignIn() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("iexampleapp");
        uriBuilder.authority("www.app.example");
        uriBuilder.appendEncodedPath("signin");

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uriBuilder.build());
        intent.setPackage(this.getPackageName());

        startActivity(intent);
    }

    /**
     * Default behaviour: a cancelled sign-in closes the activity.
     */
    protected void onLoginCancelled() {
        finish();
    }

    /**
     * Empty hook. FavoriteActivity overrides it to rebuild its views after a successful sign-in.
     */
    protected void onLogin() {
    }
}

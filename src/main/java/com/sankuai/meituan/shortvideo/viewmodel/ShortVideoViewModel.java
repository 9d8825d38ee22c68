/*
 * Keeps a short-video coin account in step with the app's login state. attach subscribes to the
 * user center's login events and, once a user is logged in, loadCoinUser trades the user's id and
 * token for an access token and mgcId. It then writes the returned speed levels, constants and
 * progress quotas into the ShortVideoConfig singleton and hands a LoginStatus to
 * accelerateLiveData. Later calls such as syncUserCoin, syncProgressVideoCount and syncGreatCount
 * send that access token to the coin API. The flags isRequestingCoinUser, isSyncingCoin and
 * isUpdatingVideoNum mark requests in flight and gate repeat loads and the opening of the task
 * page.
 */
package com.sankuai.meituan.shortvideo.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.uuid.GetUUID;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.Callback;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.config.ShortVideoPreferences;
import com.sankuai.meituan.shortvideo.config.WebUrlConfig;
import com.sankuai.meituan.shortvideo.model.LoginStatus;
import com.sankuai.meituan.shortvideo.model.LoginStatus.LoginAction;
import com.sankuai.meituan.shortvideo.network.ShortVideoCoinClient;
import com.sankuai.meituan.shortvideo.network.bean.CoinBackUpResult;
import com.sankuai.meituan.shortvideo.network.bean.CoinUserResult;
import com.sankuai.meituan.shortvideo.network.bean.ProgressGuideResult;
import com.sankuai.meituan.shortvideocore.statistics.StatisticsReporter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class ShortVideoViewModel extends ViewModel {

    private static final String TAG = "ShortVideoViewModel";

    private boolean isUserCenterInited;

    /**
     * Set from the coin-user response and sent with every coin sync and in the task page URL.
     */
    private long mgcId;
    /**
     * Non-empty only after a successful coin-user load; logout, login cancel and a failed load set
     * it back to null, and hasAccessToken tests it to decide whether the account is usable.
     */
    private String accessToken;
    private Context appContext;
    private UserCenter userCenter;
    private boolean isNewUser;
    /**
     * Highest coinChangeNum seen so far; syncUserCoin publishes a new status only when the server
     * reports a larger value or forces an update.
     */
    private long lastCoinChangeNum;
    /**
     * Wall-clock millis of the last sync sent, used for the 2000 ms throttle in syncUserCoin.
     */
    private long lastSyncTime;
    /**
     * Each is true while its request is in flight; openAccelerateWeb does nothing while either is
     * set.
     */
    private boolean isSyncingCoin, isUpdatingVideoNum;

    private final MutableLiveData<LoginStatus> accelerateLiveData = new MutableLiveData<>();

    private final MutableLiveData<List<ShortVideoConfig.PlaybackSlot>> quotasLiveData = new MutableLiveData<>();

    /**
     * Chooses between the two new-user dialog actions in loadCoinUser; attach sets it true and
     * onLoginRequest sets it to its showToast argument.
     */
    private boolean isLoginRequested = false;
    /**
     * Set when a login screen was started from onLoginRequest, so an old user who logs in gets
     * OLD_USER_SHOW_TOAST instead of LOGIN.
     */
    private boolean isLoginFromActivity = false;
    private boolean isRequestingCoinUser = false;
    /**
     * User token of the last coin-user request; with a non-empty accessToken it stops the same
     * token from being loaded twice, and a failure clears it so a retry can go through.
     */
    private String lastToken;

    private Subscription loginEventSubscription;

    private final Action1<UserCenter.LoginEvent> loginEventAction = new Action1<UserCenter.LoginEvent>() {
        @Override
        public void call(UserCenter.LoginEvent loginEvent) {
            onLoginEvent(loginEvent);
        }

        // A login triggers the coin-user load, while logout and cancel drop the access token first
        // so the status built next reports loggedIn as false; other event types are ignored.
        public void onLoginEvent(UserCenter.LoginEvent loginEvent) {
            if (loginEvent.type == UserCenter.LoginEventType.login) {
                loadCoinUser(loginEvent.user);
            } else if (loginEvent.type == UserCenter.LoginEventType.logout) {
                accessToken = null;
                postStatus(LoginAction.LOGIN_OUT);
            } else if (loginEvent.type == UserCenter.LoginEventType.cancel) {
                accessToken = null;
                Log.i(TAG, "call: UserCenter.LoginEventType.cancel");
                postStatus(LoginAction.LOGIN_FAILED);
            }
        }
    };

    /**
     * loggedIn reflects the coin access token rather than the user center login, and accelerating
     * copies isNewUser as it stands at call time.
     */
    private LoginStatus createStatus(LoginAction action) {
        LoginStatus status = new LoginStatus();
        status.loggedIn = hasAccessToken();
        status.action = action;
        status.accelerating = isNewUser;
        return status;
    }

    private void postStatus(LoginAction action) {
        LoginStatus status = createStatus(action);
        status.action = action;
        accelerateLiveData.a(status);
    }

    /**
     * Unlike accelerate, this does not need appContext and leaves the toast preference as it is.
     */
    public void accelerateNewUser() {
        LoginStatus status = createStatus(LoginAction.NEW_USER_ACCELERATE);
        accelerateLiveData.a(status);
    }

    public void accelerate() {
        // appContext is null before attach and after onCleared, so the call is a no-op then.
        if (appContext == null) {
            return;
        }
        LoginStatus status = createStatus(LoginAction.ACCELERATE);
        accelerateLiveData.a(status);
        // Passing a status with ACCELERATE also turns the toast preference off.
        ShortVideoPreferences.setToastEnabled(appContext, false);
    }


    /**
     * Three outcomes: with an access token the task page opens at type 0; with a user center login
     * but no token the coin user is loaded; otherwise the login activity starts and the result
     * comes back through loginEventAction. userCenter is dereferenced, so attach must run first.
     */
    public void onLoginRequest(Activity activity, boolean showToast) {
        isLoginRequested = showToast;
        if (this.hasAccessToken()) {
            openAccelerateWeb(activity, 0);
        } else {
            User user = userCenter.getUser();
            if (isLogin() && user != null) {
                loadCoinUser(user);
            } else {
                isLoginFromActivity = true;
                UserCenter.getInstance(activity).startLoginActivity(activity);
            }
        }
    }

    public void openAccelerateWeb(Activity activity, int type) {
        if (hasAccessToken()) {
            // While a coin or video-count sync is in flight the call does nothing.
            if (isUpdatingVideoNum || isSyncingCoin) {
                return;
            }
            try {
                String ugcUrl = WebUrlConfig.buildUgcTaskUrl(accessToken, mgcId, type);
                Intent i = new Intent(Intent.ACTION_VIEW);
                String url = "iapp://www.app.example/web/?url=" + URLEncoder.encode(ugcUrl, "UTF-8");
                Uri data = Uri.parse(url);
                i.setData(data);
                // the request code carries the page type
                int requestCodeOne = (type + 1) * 10000 + 3;
                // For example, type 0 gives request code 10003 and type 2 gives 30003; any
                // exception from encoding or starting the activity is swallowed.
                activity.startActivityForResult(i, requestCodeOne);
            } catch (Exception ignored) {
            }
        } else {
            // Without a token but with a user center login nothing happens here; only a logged-out
            // user is sent into onLoginRequest.
            if (!isLogin()) {
                onLoginRequest(activity, true);
            }
        }
    }

    /**
     * Must be called before the methods that use userCenter. It takes the application context,
     * subscribes loginEventAction, then either loads the coin user for a logged-in user or passes
     * NO_LOGIN_SHOW_DIALOG. The returned holder is the one every later status goes to.
     */
    public LiveData<LoginStatus> attach(Context context) {
        isUserCenterInited = false;
        isLoginRequested = true;
        appContext = context.getApplicationContext();
        userCenter = UserCenter.getInstance(context);
        if (!isUserCenterInited) {
            // The subscription is kept so onCleared can unsubscribe it.
            loginEventSubscription = userCenter.loginEventObservable().subscribe(loginEventAction);
            userCenter.cancelLogin();
            isUserCenterInited = true;
        }
        User user = userCenter.getUser();
        if (this.isLogin() && user != null) {
            loadCoinUser(user);
        } else {
            postStatus(LoginAction.NO_LOGIN_SHOW_DIALOG);
        }
        return accelerateLiveData;
    }

    /**
     * Skips a null user, a request already in flight, and a repeat of the token that already
     * produced an access token. Every early exit in the response goes through onFailure, which
     * clears lastToken, accessToken and the in-flight flag, so the next login event or
     * refreshCoinUser retries.
     */
    private void loadCoinUser(final User user) {
        if (user == null) {
            return;
        }
        if (isRequestingCoinUser) {
            return;
        }
        if (TextUtils.equals(lastToken, user.token) && !TextUtils.isEmpty(accessToken)) {
            return;
        }
        isRequestingCoinUser = true;
        // Recorded before the request so a second login event with the same token during the
        // request is caught by the in-flight check.
        lastToken = user.token;
        String deviceId = GetUUID.getInstance().getUUID(appContext);
        JSONObject json = new JSONObject();
        try {
            json.put("mtUserId", user.id);
            json.put("mtToken", user.token);
            json.put("nonceStr", "3987kjdsa8932");
            json.put("deviceId", deviceId);
        } catch (Exception ignored) {
        }
        RequestBody requestBody = buildJsonBody(json.toString());
        ShortVideoCoinClient.getInstance().getCoinApi().obtainCoinUser(requestBody).enqueue(new Callback<CoinUserResult>() {
            @Override
            public void onResponse(Call<CoinUserResult> call, Response<CoinUserResult> response) {
                if (response == null || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                Log.i(TAG, "onResponse: " + response.code());
                CoinUserResult body = response.body();
                CoinUserResult.GameData data = body.getData();
                if (data == null || data.getCoinInfo() == null) {
                    onFailure(call, null);
                    return;
                }
                // Both values are stored before the empty-token check; if the token is empty,
                // onFailure sets accessToken back to null.
                accessToken = data.getAccessToken();
                mgcId = data.getMgcId();
                if (TextUtils.isEmpty(accessToken)) {
                    onFailure(call, null);
                    return;
                }

                CoinUserResult.CoinInfo coinInfo = data.getCoinInfo();
                long coinNum = coinInfo.getCoinNum();
                int acceleratorNum = coinInfo.getAcceleratorNum();
                long coinChangeNum = coinInfo.getCoinChangeNum();

                Log.i(TAG, "onResponse: requestNewUser mMgcId = " + mgcId);
                Log.i(TAG, "onResponse: requestNewUser coinNum = " + coinNum);
                Log.i(TAG, "onResponse: requestNewUser acceleratorNum = " + acceleratorNum);
                Log.i(TAG, "onResponse: requestNewUser coinChangeNum = " + coinChangeNum);

                // The server flag sets isNewUser, and that value goes to ShortVideoPreferences
                // before the local override. Once the watch-one toast has been shown, the user is
                // treated as new here.
                boolean isOldByFlag = !data.isNewPerson();
                isNewUser = !isOldByFlag;
                ShortVideoPreferences.isNewUser = isNewUser;
                if (appContext != null && ShortVideoPreferences.isWatchOneToastShown(appContext)) {
                    isNewUser = true;
                    isOldByFlag = false;
                }
                // Built after isNewUser is settled, so accelerating reflects the override. The
                // coin count, accelerator count and change count travel in lastActionTime,
                // retryCount and expireTime, the same mapping the sync methods use.
                LoginStatus status = createStatus(LoginAction.LOGIN);
                status.lastActionTime = coinNum;
                status.retryCount = acceleratorNum;
                status.expireTime = coinChangeNum;
                lastCoinChangeNum = coinChangeNum;

                // Old user: OLD_USER_SHOW_TOAST if the login screen was opened by onLoginRequest,
                // else LOGIN. New user: LOGIN_AND_NEW_USER_SHOW_DIALOG when isLoginRequested is
                // set, else NEW_USER_ACCELERATE_DIALOG.
                if (isOldByFlag) {
                    if (isLoginFromActivity) {
                        status.action = LoginAction.OLD_USER_SHOW_TOAST;
                    } else {
                        status.action = LoginAction.LOGIN;
                    }
                } else {
                    if (isLoginRequested) {
                        status.action = LoginAction.LOGIN_AND_NEW_USER_SHOW_DIALOG;
                    } else {
                        status.action = LoginAction.NEW_USER_ACCELERATE_DIALOG;
                    }
                }

                List<CoinUserResult.CoinSpeed> rawCoinSpeeds = data.getCoinSpeedConfigs();
                List<ShortVideoConfig.CoinLevel> coinSpeeds = buildCoinSpeeds(rawCoinSpeeds);
                // A null or empty result keeps the previous coin levels in ShortVideoConfig.
                if (coinSpeeds != null && coinSpeeds.size() > 0) {
                    ShortVideoConfig.getInstance().coinLevels = coinSpeeds;
                }
                List<CoinUserResult.ConstantClient> constantClients = data.getConstantConfigs();
                applyConstantConfigs(constantClients);
                List<CoinUserResult.ExchangeQuotas> rawQuotaList = data.getExchangeQuotas();
                // overrideIndex false makes the server's play count of the active slot the new
                // local slotIndex.
                List<ShortVideoConfig.PlaybackSlot> quotas = buildExchangeQuotas(rawQuotaList, false);
                quotasLiveData.a(quotas);
                // An old user with zero coins is not given this status. syncLoginCoin instead
                // passes a LOGIN status with maxBitrate as the coin count, which
                // applyConstantConfigs may have just set from id 7, and pushes that count to the
                // server.
                if (isOldByFlag && coinNum == 0) {
                    syncLoginCoin(ShortVideoConfig.getInstance().maxBitrate);
                } else {
                    accelerateLiveData.a(status);
                }
                StatisticsReporter.report(appContext, "ShortVideoViewModel requestNewUser coinNum = " + coinNum + " --coinChangeNum = " + coinChangeNum + " --acceleratorNum = " + acceleratorNum);
                // Cleared only at the end of a full response, so the flag stays set through the
                // handling above.
                isRequestingCoinUser = false;
            }

            @Override
            public void onFailure(Call<CoinUserResult> call, Throwable t)
            {
                // Passes GAME_LOGIN_FAILED and a null quota list, then resets the state that
                // blocks a retry.
                postStatus(LoginAction.GAME_LOGIN_FAILED);
                quotasLiveData.a(null);
                isRequestingCoinUser = false;
                lastToken = null;
                accessToken = null;
            }
        });
    }

    /**
     * Maps quota ids 7 to 10 onto slots 0 to 3, giving each slot the span between its cumulative
     * maximum and the previous one. With ids 7 and 8, maxima 5 and 12 and play count 8, slot 0
     * gets span 5 and watched 8, and slot 1 gets span 7 and watched 3. Returns null when no id is
     * in range.
     */
    private List<ShortVideoConfig.PlaybackSlot> buildExchangeQuotas(List<CoinUserResult.ExchangeQuotas> list, boolean overrideIndex) {
        if (list == null || list.size() == 0) {
            return null;
        }
        int count = list.size();
        List<ShortVideoConfig.PlaybackSlot> slots = new ArrayList<>();
        int prevExchangeNum = 0;
        boolean foundActive = false;
        for (int i = 0; i < count; i++) {
            CoinUserResult.ExchangeQuotas rawQuota = list.get(i);
            int quotaInId = rawQuota.getId();
            // only quota ids 7 to 10 are progress slots
            if (quotaInId < 7 || quotaInId > 10) {
                continue;
            }
            int exchangeNum = rawQuota.getMaxVideoNums();
            // Slot index is the quota id less 7, so id 10 becomes slot 3.
            ShortVideoConfig.PlaybackSlot quota = new ShortVideoConfig.PlaybackSlot(quotaInId - 7);
            quota.setMaxVideoNums(exchangeNum);
            quota.setSlotVideoNums(exchangeNum - prevExchangeNum);
            quota.setStatus(rawQuota.getStatus());
            int playCount = rawQuota.getVideoNums();
            int currentPlay = ShortVideoConfig.getInstance().slotIndex;
            // Only the first slot whose isActive() is true adjusts the index.
            if (!foundActive && quota.isActive()) {
                // On a login load, or for the last quota id, the server count replaces the local
                // index. Otherwise a local index ahead of the server is pushed up: local 9 against
                // server 6 syncs a count of 3.
                if (!overrideIndex || quotaInId == 10) {
                    ShortVideoConfig.getInstance().slotIndex = playCount;
                } else {
                    if (currentPlay > playCount) {
                        int leftPlaybackNum = currentPlay - playCount;
                        syncProgressVideoCount(leftPlaybackNum);
                    }
                }
                foundActive = true;
            }
            // A slot the play count has not reached keeps whatever watched value PlaybackSlot
            // starts with.
            if (playCount > prevExchangeNum) {
                quota.setWatchedVideoNums(playCount - prevExchangeNum);
            }
            slots.add(quota);
            // The maxima are cumulative, so each span is measured from the previous quota's
            // maximum.
            prevExchangeNum = exchangeNum;
        }
        if (slots.size() > 0) {
            return slots;
        }
        return null;
    }

    /**
     * Copies each constant into the ShortVideoConfig field for its id; unknown ids are ignored
     * and, for a repeated id, the last value wins.
     */
    private void applyConstantConfigs(List<CoinUserResult.ConstantClient> constantClients) {
        if (constantClients == null || constantClients.size() == 0) {
            return;
        }
        int count = constantClients.size();
        for (int i = 0; i < count; i++) {
            CoinUserResult.ConstantClient cc = constantClients.get(i);
            int id = cc.getId();
            int value = cc.getValue();
            if (id == 1) {
                ShortVideoConfig.getInstance().maxCacheSize = value;
            } else if (id == 2) {
                ShortVideoConfig.getInstance().maxConcurrentLoads = value;
            } else if (id == 3) {
                ShortVideoConfig.getInstance().maxIdleSeconds = value;
            } else if (id == 4) {
                ShortVideoConfig.getInstance().maxPlaySeconds = value;
            } else if (id == 5) {
                ShortVideoConfig.getInstance().retryCount = value;
            } else if (id == 6) {
                ShortVideoConfig.getInstance().refreshIntervalSeconds = value;
            } else if (id == 19) {
                ShortVideoConfig.getInstance().minPlaySeconds = value;
            } else if (id == 7) {
                ShortVideoConfig.getInstance().maxBitrate = value;
            } else if (id == 14) {
                ShortVideoConfig.getInstance().bufferSeconds = value;
            } else if (id == 15) {
                ShortVideoConfig.getInstance().thresholdPercent = value;
            } else if (id == 16) {
                ShortVideoConfig.getInstance().maxSize = value;
            } else if (id == 17) {
                ShortVideoConfig.getInstance().minPreloadSize = value;
            } else if (id == 18) {
                ShortVideoConfig.getInstance().maxPreloadSize = value;
            } else if (id == 20) {
                ShortVideoConfig.getInstance().mode = value;
            }
        }
    }

    /**
     * Any base speed that fails Float.parseFloat, including a null one, discards the whole list
     * and returns null, so the caller keeps the old levels.
     */
    private List<ShortVideoConfig.CoinLevel> buildCoinSpeeds(List<CoinUserResult.CoinSpeed> rawCoinSpeeds) {
        if (rawCoinSpeeds == null || rawCoinSpeeds.size() == 0) {
            return null;
        }
        List<ShortVideoConfig.CoinLevel> list = new ArrayList<>();
        for (CoinUserResult.CoinSpeed rawSpeed : rawCoinSpeeds) {
            float speed;
            try {
                speed = Float.parseFloat(rawSpeed.getBaseSpeed());
            } catch (Exception e) {
                return null;
            }
            list.add(new ShortVideoConfig.CoinLevel(rawSpeed.getId(), rawSpeed.getCoin(), speed));
        }
        return list;
    }

    /**
     * Publishes a LOGIN status with the given coin count and zero accelerators, then syncs that
     * count. Resetting lastCoinChangeNum to 0 lets any positive change count in the sync reply
     * publish again.
     */
    public void syncLoginCoin(int coinNum) {
        LoginStatus status = createStatus(LoginAction.LOGIN);
        status.lastActionTime = coinNum;
        status.retryCount = 0;
        status.expireTime = 0;
        lastCoinChangeNum = 0;
        accelerateLiveData.a(status);
        this.syncUserCoin(status.lastActionTime, 0);
    }

    /**
     * Same as syncLoginCoin but tagged SYNC.
     */
    public void syncCoinNum(int coinNum) {
        LoginStatus status = createStatus(LoginAction.SYNC);
        status.lastActionTime = coinNum;
        status.retryCount = 0;
        status.expireTime = 0;
        lastCoinChangeNum = 0;
        accelerateLiveData.a(status);

        this.syncUserCoin(status.lastActionTime, 0);
    }

    /**
     * Does nothing without an attached user center or an access token. Calls with lastNum 0 are
     * dropped within 2000 ms of the previous sync, while calls that report accelerators always go
     * out. Despite its name, lastTime is sent as the coin count.
     */
    public void syncUserCoin(long lastTime, int lastNum) {
        Log.i(TAG, "syncUserCoin: " + lastTime);
        StatisticsReporter.report(appContext, "ShortVideoViewModel start syncUserCoin coinNum = " + lastTime + " --acceleratorNum = " + lastNum);
        if (userCenter == null) {
            return;
        }
        if (!hasAccessToken()) {
            return;
        }
        if (lastNum == 0 && (System.currentTimeMillis() - lastSyncTime) < 2000) {
            return;
        }
        // Stamped before the request, so a failed sync still starts the throttle window.
        lastSyncTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", this.accessToken);
            json.put("optType", 1);
            json.put("mgcId", this.mgcId);
            json.put("coinNum", lastTime);
            json.put("acceleratorNum", lastNum);
        } catch (Exception ignored) {
        }
        RequestBody requestBody = buildJsonBody(json.toString());
        StatisticsReporter.report(appContext, "ShortVideoViewModel mid syncUserCoin coinNum = " + lastTime + " --acceleratorNum = " + lastNum);
        isSyncingCoin = true;
        ShortVideoCoinClient.getInstance().getCoinApi().useAccelerator(requestBody).enqueue(new Callback<CoinUserResult>() {
            @Override
            public void onResponse(Call<CoinUserResult> call, Response<CoinUserResult> response) {
                Log.i(TAG, "onResponse: " + response.code());
                // Cleared before the null checks, so every response path releases the gate in
                // openAccelerateWeb.
                isSyncingCoin = false;
                CoinUserResult body = response.body();
                if (body == null) {
                    return;
                }
                CoinUserResult.GameData data = body.getData();
                if (data == null) {
                    return;
                }
                CoinUserResult.CoinInfo coinInfo = data.getCoinInfo();
                if (coinInfo == null) {
                    return;
                }

                long coinChangeNum = coinInfo.getCoinChangeNum();
                StatisticsReporter.report(appContext, "ShortVideoViewModel syncUserCoin succ coinNum = " + coinInfo.getCoinNum() + " --coinChangeNum = " + coinChangeNum + " --acceleratorNum = " + coinInfo.getAcceleratorNum());

                // With lastCoinChangeNum 3, a reply of 5 publishes while a reply of 3 is ignored
                // unless forceUpdate is positive.
                if (data.getForceUpdate() > 0 || coinChangeNum > lastCoinChangeNum) {
                    Log.i(TAG, "syncUserCoin onResponse: user.id" + userCenter.getUserId());
                    Log.i(TAG, "syncUserCoin onResponse: " + coinInfo.getCoinNum());
                    Log.i(TAG, "syncUserCoin onResponse: AcceleratorNum" + coinInfo.getAcceleratorNum());
                    Log.i(TAG, "syncUserCoin onResponse: data.getForceUpdate()" + data.getForceUpdate());
                    Log.i(TAG, "syncUserCoin onResponse: coinChangeNum > mLastCoinChangeNum()" + (coinChangeNum > lastCoinChangeNum));

                    LoginStatus status = createStatus(LoginAction.SYNC);
                    status.lastActionTime = coinInfo.getCoinNum();
                    status.retryCount = coinInfo.getAcceleratorNum();
                    status.expireTime = coinChangeNum;
                    lastCoinChangeNum = coinChangeNum;
                    accelerateLiveData.a(status);
                    // A published sync also resets the server's progress video count to 0 through
                    // resetVideoCount.
                    resetVideoCount(0);
                }
            }

            @Override
            public void onFailure(Call<CoinUserResult> call, Throwable t) {
                isSyncingCoin = false;
                StatisticsReporter.report(appContext, "ShortVideoViewModel syncUserCoin error" + (t != null ? t.getMessage() : "unknown"));
            }
        });
    }

    /**
     * Sends the like increment for a content id with whatever access token is held; the reply is
     * only logged and nothing is stored.
     */
    public void syncGreatCount(String ugcId, long greatCount) {
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", accessToken);
            json.put("contentId", ugcId);
            json.put("mtLikeCntInc", greatCount);
        } catch (Exception ignored) {
        }
        RequestBody requestBody = buildJsonBody(json.toString());
        ShortVideoCoinClient.getInstance().getCoinApi().syncGreat(requestBody).enqueue(
                new Callback<CoinBackUpResult>() {
                    @Override
                    public void onResponse(Call<CoinBackUpResult> call, Response<CoinBackUpResult> response) {
                        if (response == null) {
                            onFailure(call, new NullPointerException());
                            return;
                        }
                        Log.i(TAG, "syncGreat: onResponse " + response.code() + " message " + response.message());
                        CoinBackUpResult body = response.body();
                        if (body == null) {
                            onFailure(call, new NullPointerException());
                            return;
                        }
                        Log.i(TAG, "syncGreat: onResponse body " + body.getCode() + " body message " + body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<CoinBackUpResult> call, Throwable t) {
                        Log.i(TAG, "syncGreat onFailure: ");
                    }
                }
        );
    }

    /**
     * An empty string becomes "{}". getBytes uses the platform default charset, which is UTF-8 on
     * Android and matches the declared content type.
     */
    private RequestBody buildJsonBody(String content) {
        byte[] body = TextUtils.isEmpty(content) ? "{}".getBytes() : content.getBytes();
        return RequestBodyBuilder.build(body, "application/json;charset=utf-8");
    }

    @Override
    protected void onCleared() {
        StatisticsReporter.report(appContext, "ShortVideoViewModel onCleared ");
        // After this, accelerate returns early and the preference checks in loadCoinUser are
        // skipped.
        appContext = null;
        Log.i(TAG, "onCleared: ");
        if (loginEventSubscription != null) {
            loginEventSubscription.unsubscribe();
        }
        super.onCleared();
    }

    /**
     * A no-op while an access token is held; otherwise it reloads the coin user only if the user
     * center has a logged-in user.
     */
    public void refreshCoinUser() {
        if (hasAccessToken()) {
            return;
        }
        User user = userCenter.getUser();
        if (this.isLogin() && user != null) {
            loadCoinUser(user);
        }
    }

    private boolean isLogin() {
        return userCenter.isLogin();
    }

    private boolean hasAccessToken() {
        return !TextUtils.isEmpty(accessToken);
    }

    public void onLoginFailed() {
        postStatus(LoginAction.LOGIN_FAILED);
    }

    public MutableLiveData<List<ShortVideoConfig.PlaybackSlot>> getQuotasLiveData() {
        return quotasLiveData;
    }

    /**
     * Always sends a count of 0, whatever the argument.
     */
    public void resetVideoCount(int videoNum) {
        syncProgressVideoCount(0);
    }

    /**
     * Sends the video count with the access token and, on a successful reply, rebuilds the slots
     * with overrideIndex true. The slots go both into ShortVideoConfig.playbackSlots and to
     * quotasLiveData, so a local index ahead of the server can start another sync from
     * buildExchangeQuotas.
     */
    public void syncProgressVideoCount(int videoNum) {
        Log.i(TAG, "onResponse: syncProgressVideoCount 开始同步" + videoNum);
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", this.accessToken);
            json.put("videoNum", videoNum);
        } catch (Exception ignored) {
        }
        StatisticsReporter.report(appContext, "syncProgressVideoCount 开始同步 = " + videoNum);
        RequestBody requestBody = buildJsonBody(json.toString());
        isUpdatingVideoNum = true;
        ShortVideoCoinClient.getInstance().getCoinApi().updateVideoNum(requestBody).enqueue(new Callback<ProgressGuideResult>() {

            @Override
            public void onResponse(Call<ProgressGuideResult> call, Response<ProgressGuideResult> response) {
                ProgressGuideResult body = response.body();
                // A null body or data is routed to onFailure, which clears isUpdatingVideoNum.
                if (body == null) {
                    onFailure(call, new NullPointerException());
                    return;
                }
                ProgressGuideResult.ProgressGuideData data = body.getData();
                if (data == null) {
                    onFailure(call, new NullPointerException());
                    return;
                }
                List<CoinUserResult.ExchangeQuotas> quotas = data.getExchangeQuotas();
                StatisticsReporter.report(appContext, "syncProgressVideoCount 同步完成 = " + data.isSuccess() + " --data = " + (quotas != null ? quotas.toString() : null));
                isUpdatingVideoNum = false;
                // When isSuccess is false the flag is still cleared but no slots are passed on.
                if (data.isSuccess()) {
                    Log.i(TAG, "onResponse: syncProgressVideoCount 同步成功");
                    List<ShortVideoConfig.PlaybackSlot> quotaList = buildExchangeQuotas(quotas, true);
                    ShortVideoConfig.getInstance().playbackSlots = quotaList;
                    quotasLiveData.a(quotaList);
                }
            }

            @Override
            public void onFailure(Call<ProgressGuideResult> call, Throwable t) {
                isUpdatingVideoNum = false;
                StatisticsReporter.report(appContext, "syncProgressVideoCount 同步失败 = " + (t != null ? t.getMessage() : "unknown"));
            }
        });
    }
}

/*
 * Abstract base for the public interface of a device-security component, which subclasses
 * implement with crypto, environment detection, device fingerprinting, request signing and init
 * hooks. The concrete methods at the end are thin wrappers over two hooks. enc and dec call
 * onCrypt with an ordinal of WTCrypt.MODE. Each environment check calls onDetect with one Env
 * value and turns the int it returns into a boolean or passes it through. Shared state is limited
 * to the constructor's context, key and name fields, which are public and can be changed.
 */
package com.meituan.android.common.mtguard.wtscore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.dfingerprint.DFPDataCallBack;
import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.mtguard.wtscore.plugin.collection.siua.SIUACallBack;
import com.meituan.android.common.mtguard.wtscore.plugin.detection.Env;
import com.meituan.android.common.mtguard.wtscore.plugin.encryption.WTCrypt;

import java.util.Map;

/**
 * 对外接口的适配器基类，统一对外接口
 */

public abstract class MTGAdapter {
    public Context mContext;
    public String mVN;
    public String mAppKey;
    public String mPicName;
    public String mSecName;

    /**
     * Keeps the application context rather than the given one, so the adapter holds no Activity;
     * context must not be null because getApplicationContext is called on it.
     */
    public MTGAdapter(Context context, String vn, String appKey, String picName, String secName) {
        this.mContext = context.getApplicationContext();
        this.mVN = vn;
        this.mAppKey = appKey;
        this.mPicName = picName;
        this.mSecName = secName;
    }

    /**
     * Three protected init phases; nothing in this class calls them, so subclasses decide when and
     * in what order they run.
     */
    protected abstract void beforeInit();

    protected abstract void doInit();

    protected abstract void afterInit();

    public abstract void onInit();

    /**
     * mode is the ordinal of a WTCrypt.MODE value, as enc and dec pass it.
     */
    protected abstract byte[] onCrypt(byte[] src, String vn, int mode);

    /**
     * Returns an int result per Env; most wrappers below treat any nonzero value as "detected".
     */
    protected abstract int onDetect(Env env);

    protected abstract String onDetectDyn(Env env);

    public abstract void siua(SIUACallBack cb);

    public abstract byte[] siua();

    public abstract byte[] siuaCache();

    public abstract boolean encStore(String vn, byte[] src, String sid);

    public abstract byte[] encLoad(String vn, String sid);

    /**
     * Returns the fingerprint data directly, while the overload below delivers it through
     * DFPDataCallBack.
     */
    public abstract String dfpdata(DFPInfoProvider cb);

    @Nullable
    public abstract String getXidCache();

    // get xid callback interface
    public abstract void getXid(@NonNull DFPInfoProvider cb, @NonNull DFPIdCallBack xidcb);

    public abstract void dfpid(DFPInfoProvider cb, DFPIdCallBack idCallBack);

    public abstract void dfpdata(DFPInfoProvider cb, DFPDataCallBack dataCallBack);

    public abstract void uploadDeviceInfo(DFPInfoProvider cb, DFPIdCallBack idCallBack, boolean getXid);

    public abstract void uiAutomatorCheck(Activity activity);

    public abstract void uiAutomatorCheck(View view);

    public abstract boolean accStatus();

    public abstract String accInfo();

    public abstract Map<String, String> sig4babel(String vn, String appKey, String url, String method, String requestBody, byte[] recordData);

    public abstract Map<String, String> sig4webview(String vn, String appKey, String url, String method, String requestBody, byte[] recordData);

    /**
     * Encrypts by passing the ENC ordinal to onCrypt; dec below differs only in passing DEC.
     */
    public byte[] enc(byte[] src, String vn) {
        return onCrypt(src, vn, WTCrypt.MODE.ENC.ordinal());
    }

    public byte[] dec(byte[] src, String vn) {
        return onCrypt(src, vn, WTCrypt.MODE.DEC.ordinal());
    }

    /**
     * Nonzero from onDetect means true; the same mapping is used by root, mal, rom,
     * virtualLocation, remote, sandbox, hook, debug, proxy and camera.
     */
    public boolean emu() {
        return onDetect(Env.EMU) != 0;
    }

    public boolean root() {
        return onDetect(Env.ROOT) != 0;
    }

    public boolean mal() {
        return onDetect(Env.MAL) != 0;
    }

    public boolean rom() {
        return onDetect(Env.ROM) != 0;
    }

    public boolean virtualLocation() {
        return onDetect(Env.VIR_LOC) != 0;
    }

    public boolean remote() {
        return onDetect(Env.REMOTE) != 0;
    }

    /**
     * Inverted mapping: true only when onDetect returns 0.
     */
    public boolean pkgSig() {
        return onDetect(Env.SIG) == 0 ? true : false;
    }

    /**
     * True only for exactly 1, so a result of 2 or -1 gives false.
     */
    public boolean pkgSig_force() {
        return onDetect(Env.SIG_FORCE) == 1 ? true : false;
    }

    public boolean sandbox() {
        return onDetect(Env.SANDBOX) != 0;
    }

    public boolean hook() {
        return onDetect(Env.XPOSED) != 0;
    }

    public boolean debug() {
        return onDetect(Env.DEBUG) != 0;
    }

    public boolean proxy() {
        return onDetect(Env.PROXY) != 0;
    }

    public boolean camera() {
        return onDetect(Env.CAMERA) != 0;
    }

    /**
     * Returns onDetect's raw int as a count instead of a boolean.
     */
    public int uiAutomatorCount() {
        return onDetect(Env.UI_COUNT);
    }

    /**
     * Dynamic check that returns a String from onDetectDyn rather than a status code.
     */
    public String getEnvCheckDyn() {
        return onDetectDyn(Env.ENV_DYN);
    }
}

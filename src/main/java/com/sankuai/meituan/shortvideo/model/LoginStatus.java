/*
 * Holds one mutable login snapshot in public fields. These are flags for being logged in and for
 * accelerating, two long timestamps, a retry counter, and the latest LoginAction, which names the
 * UI step or state change that happened. Callers read and write the fields directly, with no
 * validation or synchronisation.
 */
package com.sankuai.meituan.shortvideo.model;

public class LoginStatus {
    /**
     * 是否已登录
     */
    public boolean loggedIn;
    /**
     * 是否需要加速
     */
    public boolean accelerating;
    /**
     * 过期时间
     */
    public long expireTime;
    /**
     * 上次登录时间
     */
    public long lastActionTime;
    /**
     * mgc登录重试次数
     */
    public int retryCount;
    /**
     * 用户行为
     */
    public LoginAction action;

    /**
     * 登录用户行为
     */
    public enum LoginAction {
        /**
         * 未登录，显示登录框
         */
        NO_LOGIN_SHOW_DIALOG,
        /**
         * 登录成功
         */
        LOGIN,
        /**
         * 登录失败
         */
        LOGIN_FAILED,
        /**
         * 登出
         */
        LOGIN_OUT,
        /**
         * 游戏登录失败
         */
        GAME_LOGIN_FAILED,
        /**
         * 加速
         */
        ACCELERATE,
        /**
         * 新用户加速
         */
        NEW_USER_ACCELERATE,
        /**
         * 新用户加速弹框
         */
        NEW_USER_ACCELERATE_DIALOG,
        /**
         * 登录且为新用户时显示弹框
         */
        LOGIN_AND_NEW_USER_SHOW_DIALOG,
        /**
         * 老用户显示toast
         */
        OLD_USER_SHOW_TOAST,
        /**
         * 同步状态
         */
        SYNC,
        /**
         * The trailing semicolon ends the constant list, so new constants go above it.
         */
        ;
    }
}

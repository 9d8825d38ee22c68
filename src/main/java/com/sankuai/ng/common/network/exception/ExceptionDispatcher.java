/*
 * Central translation step for ApiException. dispatch reads the numeric code and rewrites the
 * exception's type, and for some codes its message and handled flag. For many codes it also posts
 * a matching RxBus event. When notify is false only the bus posts are skipped; the changes to the
 * exception still happen. After the switch, every registered listener receives the same exception
 * and flag, whatever the code.
 */
package com.sankuai.ng.common.network.exception;

import com.sankuai.ng.common.network.event.AccountDisableEvent;
import com.sankuai.ng.common.network.event.AccountIsKickEvent;
import com.sankuai.ng.common.network.event.AccountIsLogoutEvent;
import com.sankuai.ng.common.network.event.AccountIsUnbindEvent;
import com.sankuai.ng.common.network.event.ChainUpgradeCloudExceptionEvent;
import com.sankuai.ng.common.network.event.ChainUpgradeCloudOfflineExceptionEvent;
import com.sankuai.ng.common.network.event.ConfigNotMatchEvent;
import com.sankuai.ng.common.network.event.CurrentPosUnbindEvent;
import com.sankuai.ng.common.network.event.DiskFullEvent;
import com.sankuai.ng.common.network.event.EnvConflictEvent;
import com.sankuai.ng.common.network.event.LoginFailedEvent;
import com.sankuai.ng.common.network.event.LoginLimitEvent;
import com.sankuai.ng.common.network.event.MasterPosUnbindEvent;
import com.sankuai.ng.common.network.event.NeedBuyEvent;
import com.sankuai.ng.common.network.event.OrderVersionExpireEvent;
import com.sankuai.ng.common.network.event.POSKickedOffEvent;
import com.sankuai.ng.common.network.event.PermissionDeniedEvent;
import com.sankuai.ng.common.network.event.PointControlNotEnoughEvent;
import com.sankuai.ng.common.network.event.PosNotLoginEvent;
import com.sankuai.ng.common.network.event.PosVersionHighEvent;
import com.sankuai.ng.common.network.event.PosVersionLowEvent;
import com.sankuai.ng.common.network.event.QuotaNotPurchasedEvent;
import com.sankuai.ng.common.network.event.ShortCountSwitchOffEvent;
import com.sankuai.ng.common.network.event.SystemTimeErrorEvent;
import com.sankuai.ng.common.network.event.TimeNotSyncEvent;
import com.sankuai.ng.rxbus.RxBus;
import com.sankuai.ng.rxbus.RxEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExceptionDispatcher {

    /**
     * The list is synchronized so listeners can be added from any thread. dispatch loops over an
     * array copy, so a listener added during a dispatch is not called for that exception and does
     * not disturb the loop.
     */
    private static final List<Listener> listeners = Collections.synchronizedList(new ArrayList<>());

    private ExceptionDispatcher() {
    }

    /**
     * Convenience form that always posts events.
     */
    public static void dispatch(ApiException e) {
        dispatch(e, true);
    }

    /**
     * The argument e must be non-null, because its code is read first. Within each case, the type
     * and message are set before the event is built, since several events copy e.getErrorMessage()
     * or hold e itself.
     */
    public static void dispatch(ApiException e, boolean notify) {

        switch (e.getErrorCode()) {
            // Bad-request errors only receive the BUSINESS type. They stay unhandled and post
            // nothing, so callers still see isHandled() as false.
            case ErrorCode.BAD_REQUEST:
                // 请求参数错误
                e.setErrorType(ErrorCode2.BUSINESS);
                break;
            // Marked handled. Because the type is set first, the event's message falls back to the
            // LOGIN_INVALID text when the server sent none.
            case ErrorCode.LOGIN_INVALID:
                // 登录过期
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new LoginFailedEvent(e.getErrorMessage()), notify);
                break;
            // Changes the type and posts an event but leaves handled false.
            case ErrorCode.PERMISSION_DENIED:
                // 权限不足
                e.setErrorType(ErrorCode2.PERMISSION_DENIED);
                postEvent(new PermissionDeniedEvent(), notify);
                break;
            // Internal and business errors take the same path as bad requests: BUSINESS type,
            // unhandled, and no event.
            case ErrorCode.INTERNAL_ERROR:
                // 内部错误
                e.setErrorType(ErrorCode2.BUSINESS);
                break;
            case ErrorCode.BUSINESS_ERROR:
                // 业务错误
                e.setErrorType(ErrorCode2.BUSINESS);
                break;
            // Service-unavailable, network and unreachable errors only become NETWORK type and
            // keep whatever message they already carry.
            case ErrorCode.SERVICE_UNAVAILABLE:
                // 服务不可达
                e.setErrorType(ErrorCode2.NETWORK);
                break;
            case ErrorCode.NETWORK_ERROR:
                // 网络错误
                e.setErrorType(ErrorCode2.NETWORK);
                break;
            // Also overwrites the message with the generic network text, so getErrorMessage no
            // longer returns what the server sent.
            case ErrorCode.GATEWAY_ERROR:
                // 服务不可达
                e.setErrorType(ErrorCode2.NETWORK);
                e.setErrorMessage(ErrorCode2.NETWORK.getMessage());
                break;
            case ErrorCode.NETWORK_UNREACHABLE:
                // 网络异常
                e.setErrorType(ErrorCode2.NETWORK);
                break;
            // Sets handled to false explicitly and leaves the type as it was, which is BUSINESS
            // unless a caller changed it.
            case ErrorCode.TIME_NOT_SYNC:
                // 时间未同步
                e.setHandled(false);
                postEvent(new TimeNotSyncEvent(), notify);
                break;
            // Both version codes pass e itself into the event, so subscribers see it already
            // handled and typed VERSION.
            case ErrorCode.POS_VERSION_LOW:
                // 版本过低
                e.setHandled(true);
                e.setErrorType(ErrorCode2.VERSION);
                postEvent(new PosVersionLowEvent(e), notify);
                break;
            case ErrorCode.POS_VERSION_HIGH:
                // 版本过高
                e.setHandled(true);
                e.setErrorType(ErrorCode2.VERSION);
                postEvent(new PosVersionHighEvent(e), notify);
                break;
            // Replaces the message with the DISK_FULL type's text before posting an event that
            // carries no data.
            case ErrorCode.DISK_FULL:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.DISK_FULL);
                e.setErrorMessage(ErrorCode2.DISK_FULL.getMessage());

                postEvent(new DiskFullEvent(), notify);
                break;
            // From here, most session-related codes follow one pattern: marked handled, typed
            // LOGIN_INVALID, and given an event. Only some of those events take the message.
            case ErrorCode.ENV_CONFLICT:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new EnvConflictEvent(), notify);
                break;
            case ErrorCode.ACCOUNT_KICKED:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new AccountIsKickEvent(), notify);
                break;
            case ErrorCode.POS_NOT_LOGIN:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new PosNotLoginEvent(), notify);
                break;
            // The event receives the resolved message, which falls back to the LOGIN_INVALID text
            // when empty. LOGIN_LIMIT below does the same.
            case ErrorCode.POS_KICKED_OFF:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new POSKickedOffEvent(e.getErrorMessage()), notify);
                break;
            case ErrorCode.LOGIN_LIMIT:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new LoginLimitEvent(e.getErrorMessage()), notify);
                break;
            case ErrorCode.ACCOUNT_UNBOUND:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new AccountIsUnbindEvent(), notify);
                break;
            case ErrorCode.ACCOUNT_LOGGED_OUT:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new AccountIsLogoutEvent(), notify);
                break;
            // Both order-version codes fall through to one branch. It keeps the BUSINESS type but
            // marks the exception handled and hands it to the event.
            case ErrorCode.ORDER_VERSION_EXPIRED:
            case ErrorCode.ORDER_VERSION_INVALID:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.BUSINESS);
                postEvent(new OrderVersionExpireEvent(e), notify);
                break;
            // The only code typed CONFIG_ERROR.
            case ErrorCode.CONFIG_MISMATCH:
                e.setErrorType(ErrorCode2.CONFIG_ERROR);
                e.setHandled(true);
                postEvent(new ConfigNotMatchEvent(), notify);
                break;
            case ErrorCode.CHAIN_UPGRADE_CLOUD:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new ChainUpgradeCloudExceptionEvent(e.getErrorMessage()), notify);
                break;
            case ErrorCode.CHAIN_UPGRADE_CLOUD_OFFLINE:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new ChainUpgradeCloudOfflineExceptionEvent(e.getErrorMessage()), notify);
                break;
            case ErrorCode.SHORT_COUNT_SWITCH_OFF:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new ShortCountSwitchOffEvent(e.getErrorMessage()), notify);
                break;
            // Handled the same way as GATEWAY_ERROR: NETWORK type, the generic network message,
            // left unhandled, and no event.
            case ErrorCode.SERVER_ERROR:
                // 服务端错误 50000
                e.setErrorType(ErrorCode2.NETWORK);
                e.setErrorMessage(ErrorCode2.NETWORK.getMessage());
                break;
            case ErrorCode.CURRENT_POS_UNBIND:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new CurrentPosUnbindEvent(), notify);
                break;
            case ErrorCode.MASTER_POS_UNBIND:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new MasterPosUnbindEvent(), notify);
                break;
            // Typed LOGIN_INVALID, and the event receives the resolved message.
            case ErrorCode.SYSTEM_TIME_ERROR:
                //系统时间异常;
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new SystemTimeErrorEvent(e.getErrorMessage()), notify);
                break;
            // Quota-not-purchased and point-control codes are typed LOGIN_INVALID, while the
            // purchase codes below are typed NEED_BUY.
            case ErrorCode.QUOTA_NOT_PURCHASED:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new QuotaNotPurchasedEvent(e.getErrorMessage()), notify);
                break;
            case ErrorCode.POINT_CONTROL_NOT_ENOUGH:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new PointControlNotEnoughEvent(e.getErrorMessage()), notify);
                break;
            // Five purchase and quota codes share this branch. For example, QUOTA_EXPIRED (12004)
            // lands here, not in the QUOTA_NOT_PURCHASED (12001) branch.
            case ErrorCode.NEED_BUY:
            case ErrorCode.NEED_BUY_ADDON:
            case ErrorCode.NEED_BUY_RENEW:
            case ErrorCode.QUOTA_EXCEEDED:
            case ErrorCode.QUOTA_EXPIRED:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.NEED_BUY);
                postEvent(new NeedBuyEvent(e.getErrorMessage()), notify);
                break;
            case ErrorCode.ACCOUNT_DISABLED:
                e.setHandled(true);
                e.setErrorType(ErrorCode2.LOGIN_INVALID);
                postEvent(new AccountDisableEvent(), notify);
                break;
            // Codes not listed, such as ORDER_CONFLICT, ORDER_NOT_FOUND and the constructors'
            // default of -1, pass through unchanged.
            default:
        }
        // Listeners run for every code, after any event post, on the caller's thread. An exception
        // thrown by one listener stops the remaining ones.
        for (Listener listener : listeners.toArray(new Listener[0])) {
            listener.onException(e, notify);
        }
    }

    /**
     * There is no duplicate check: a listener added twice is called twice per dispatch.
     */
    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * notify only gates the bus post; by this point the caller's exception has already been
     * modified.
     */
    private static void postEvent(RxEvent event, boolean notify) {
        if (notify) {
            RxBus.getInstance().post(event);
        }
    }

    /**
     * Receives every dispatched exception after its type and flags have been set, together with
     * the notify flag passed to dispatch.
     */
    public interface Listener {
        void onException(ApiException apiException, boolean notify);
    }

}

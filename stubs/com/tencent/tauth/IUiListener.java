/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth; no registry serves it): result listener of a
 * QQ / QZone share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}

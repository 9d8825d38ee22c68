/*
 * Contract for views that can show, hide or toggle a loading indicator.
 */
package com.meituan.epassport.base;

public interface LoadingView {
    void show();

    void setLoading(boolean show);

    void hide();
}

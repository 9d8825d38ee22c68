// Stand-in for the KNB/Titans web container's bridge-call delegate (com.dianping.titans.js): what a
// bridge performer needs of one call from a page: its context and a way to answer the page.
package com.dianping.titans.js;

import android.content.Context;

public interface IJSHandlerDelegate<T> {

    Context getContext();

    void successCallback(T result);

    void failCallback(T result);
}

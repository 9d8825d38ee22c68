package com.meituan.epassport.base.network;

import java.util.List;

/**
 * Outcome of fetching the account's business sources.
 */
public interface BgSourcesCallback {

    void onSuccess(List<Integer> bgSources);

    void onError(Throwable throwable);
}

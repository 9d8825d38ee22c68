/*
 * Adds one callback, onRedirect, on top of the ShareListener callbacks.
 */
package com.sankuai.android.share.redirect;

import com.sankuai.android.share.interfaces.ShareListener;

public interface RedirectCallback extends ShareListener {
  void onRedirect();
}

/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth; no registry serves it). Plain stand-in: no QQ
 * client is reachable, so a share reports an error to its listener and activity results are not handled.
 */
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

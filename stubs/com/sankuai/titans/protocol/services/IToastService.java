// Stand-in for the Titans web container protocol SDK (com.sankuai.titans.protocol, not served by any registry):
// the container's toast service.
package com.sankuai.titans.protocol.services;

import android.view.View;

public interface IToastService {
    void showLongToast(View view, String message);
}

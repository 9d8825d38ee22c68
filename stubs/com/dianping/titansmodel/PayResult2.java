// Stand-in for the KNB/Titans bridge result model PayResult2 (com.dianping.titansmodel): a bridge answer.
package com.dianping.titansmodel;

import com.dianping.titans.js.JsBridgeResult;

public class PayResult2 extends JsBridgeResult {
}

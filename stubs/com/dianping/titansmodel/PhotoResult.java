// Stand-in for the KNB/Titans bridge result model PhotoResult (com.dianping.titansmodel): a bridge answer.
package com.dianping.titansmodel;

import com.dianping.titans.js.JsBridgeResult;

public class PhotoResult extends JsBridgeResult {
}

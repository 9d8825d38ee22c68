// Stand-in for the KNB/Titans bridge result model CityInfoResult (com.dianping.titansmodel): a bridge answer.
package com.dianping.titansmodel;

import com.dianping.titans.js.JsBridgeResult;

public class CityInfoResult extends JsBridgeResult {
}

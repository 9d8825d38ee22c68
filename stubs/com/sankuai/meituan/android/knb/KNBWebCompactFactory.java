// Stand-in for the KNB web container factory (com.sankuai.meituan.android.knb): every kind gives the
// one WebView-based container of this stand-in.
package com.sankuai.meituan.android.knb;

public final class KNBWebCompactFactory {
    private KNBWebCompactFactory() {
    }

    public static KNBWebCompat getKNBCompact(int type) {
        return new KNBWebCompat();
    }
}

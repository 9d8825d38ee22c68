// Stand-in for the Candy request-signing SDK's version enum (com.meituan.android.common.candy), a native
// security SDK with no files in the tree.
package com.meituan.android.common.candy;

public enum CandyVersion {
    Ver1_0,
    Ver1_1
}

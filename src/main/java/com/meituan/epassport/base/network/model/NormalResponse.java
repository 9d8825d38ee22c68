package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Plain answer of the code-sending and check calls.
 */
@Keep
public class NormalResponse implements Serializable {

    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}

package com.meituan.epassport.base.staterx;

/**
 * Same as RxStateBinder, under the name some screens use.
 */
public class FormStateBinder extends RxStateBinder {

    public static FormStateBinder create() {
        return new FormStateBinder();
    }
}

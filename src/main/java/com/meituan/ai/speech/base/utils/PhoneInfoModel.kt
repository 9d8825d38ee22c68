/*
 * Holder for network, product, version code, metrics, phone, SIM and OS details. Every field is
 * lateinit, so reading one before it is assigned throws.
 */
package com.meituan.ai.speech.base.utils

import android.support.annotation.Keep

@Keep
class PhoneInfoModel {
    @Keep
    lateinit var networkInfo: String
    @Keep
    lateinit var productInfo: String
    @Keep
    lateinit var apkVersionCode: String
    @Keep
    lateinit var metrics: IntArray
    @Keep
    lateinit var phoneType: String
    @Keep
    lateinit var phoneNumber: String
    @Keep
    lateinit var simInfo: String
    @Keep
    lateinit var osInfo:String
}

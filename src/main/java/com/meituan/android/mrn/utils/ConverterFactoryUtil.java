package com.meituan.android.mrn.utils;

import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory;

/**
 * The converter factory MRN's requests use when the app sets none: Gson.
 */
public class ConverterFactoryUtil {
    public static Converter.Factory createDefault() {
        return GsonConverterFactory.create();
    }
}

package com.meituan.android.mrn.config;

import java.util.Map;

/**
 * Headers added to MRN's own requests.
 */
public interface HeaderProvider {
    Map<String, String> getHeaders();
}

package com.meituan.hotel.android.hplus.diagnoseTool;

import java.util.List;

/**
 * Provider of information of the screen: the name of the page and the names of the modules in it.
 */
public interface ScreenInfoProvider {
    /**
     * Implicitly public static final. Code matching on this key sees only the string, not the
     * field name.
     */
    String MODULE_IN_SCREEN_INFO_KEY = "CUBE_MODULE_IN_SCREEN_INFO";

    /**
     * Get name of the page.
     */
    String getPageName();

    /**
     * Get all module names in current screen.
     */
    List<String> getModuleNames();
}

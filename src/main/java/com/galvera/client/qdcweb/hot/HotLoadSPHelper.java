/*
 * Stores each hot-load value under the group name plus a fixed suffix in one SharedPreferences
 * file, so each group keeps its own entries: group "home" stores its bundle version under
 * "home_webResVersion".
 */
package com.galvera.client.qdcweb.hot;

import com.galvera.android.base.utils.SharedPreferencesUtils;

/**
 * What the hot load remembers per module group: the app version it last ran under, the bundle's
 * version, its file count and its config.
 */
public class HotLoadSPHelper {
    private static final String SP_NAME = "HotLoadSPHelper";

    public static void setAppOldVersion(String group, String version) {
        SharedPreferencesUtils.set(SP_NAME, group + "_appOldVersion", version);
    }

    public static String getAppOldVersion(String group) {
        // Both version getters answer "0.0.0" until a value has been saved for the group.
        return (String) SharedPreferencesUtils.get(SP_NAME, group + "_appOldVersion", "0.0.0");
    }

    public static void setWebResVersion(String group, String version) {
        SharedPreferencesUtils.set(SP_NAME, group + "_webResVersion", version);
    }

    public static String getWebResVersion(String group) {
        return (String) SharedPreferencesUtils.get(SP_NAME, group + "_webResVersion", "0.0.0");
    }

    public static void saveWebResFileCount(String group, int count) {
        SharedPreferencesUtils.set(SP_NAME, group + "_webResFileCount", count);
    }

    public static int getWebResFileCount(String group) {
        // The cast expects SharedPreferencesUtils to give back the Integer stored by
        // saveWebResFileCount, or the default 0 when none was saved.
        return (Integer) SharedPreferencesUtils.get(SP_NAME, group + "_webResFileCount", 0);
    }

    public static void saveWebConfig(String group, String config) {
        SharedPreferencesUtils.set(SP_NAME, group + "_webConfig", config);
    }

    public static String getWebConfig(String group) {
        // Returns an empty string, not null, when no config was saved for the group.
        return (String) SharedPreferencesUtils.get(SP_NAME, group + "_webConfig", "");
    }
}

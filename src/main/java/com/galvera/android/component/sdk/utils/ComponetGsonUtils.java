/*
 * Hands out the base library's Gson so component JSON shares its settings.
 */
package com.galvera.android.component.sdk.utils;

import com.galvera.android.base.utils.GsonUtils;
import com.google.gson.Gson;

public class ComponetGsonUtils {

    public static Gson buildGson() {
        return GsonUtils.buildGson();
    }
}

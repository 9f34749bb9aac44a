/*
 * Stores one Component as JSON under a fixed key in a named preferences file and reads it back.
 * Reading returns null when nothing is stored or the text fails to parse. Web parameters go
 * straight to JS.SPHelper instead.
 */
package com.galvera.android.component.web.utils;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.SharedPreferencesUtils;
import com.galvera.android.component.sdk.bean.Component;
import com.galvera.client.qdcweb.js.storage.JS;

public class WebSPHelper {
    private static final String WEB_SP_NAME="WebSPHelper";

    private static  final String MODULE_COMPONENT="SP_CONFIG";

    public  static  void setModuleConfig(Component component){

        String s = GsonUtils.buildGson().toJson(component);

        SharedPreferencesUtils.set(WEB_SP_NAME,MODULE_COMPONENT,s);
    }

    public static Component getModuleConfig(){
        // The empty-string default makes a missing key take the null return below.
        String s = (String)SharedPreferencesUtils.get(WEB_SP_NAME,MODULE_COMPONENT,"");
        if(TextUtils.isEmpty(s)){
            return null;
        }
        try {
            return GsonUtils.buildGson().fromJson(s,Component.class);
        }catch (JsonSyntaxException e){
            // A malformed stored value is logged and falls through to null instead of throwing.
            e.printStackTrace();
        }
        return null;
    }

    public static void setWebParams(String key,String value){
        JS.SPHelper.set(key,value);
    }


    public static Object getWebParams(String key){
        // Null is returned for a key that has no stored value.
        return JS.SPHelper.get(key,null);
    }

}

/*
 * Methods exposed to page JavaScript; the no-argument upload delegates with the wildcard accept
 * type, and the typed upload only logs that type.
 */
package com.galvera.client.webcore.jsbridge;

import android.webkit.JavascriptInterface;

import com.galvera.client.webcore.utils.WebLogUtils;

public class NativeCallHandler {
    public static final String NATIVE_CALL_NAME = "callNative";
    @JavascriptInterface
    public void uploadFile() {
        uploadFile("*/*");
    }

    @JavascriptInterface
    public void uploadFile(String acceptType) {
        WebLogUtils.i("JsCallNative", acceptType);
    }
}

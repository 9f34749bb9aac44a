/*
 * Keeps a name-keyed registry of JsCallDispatcher objects built around Java objects, injects each
 * one's script into a WebView, and routes JavaScript prompt messages back to the matching
 * dispatcher. addInterface registers an object and then re-injects the whole registry, so
 * buildInjectScript wraps every script in a run-once guard. handlePrompt parses the message, looks
 * up the interface name and confirms the prompt with the dispatcher's invoke result.
 */
package com.galvera.client.webcore.jsbridge.inject;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.galvera.client.webcore.utils.WebLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保存要注入js的java对象，并向WebView注入对应的脚本。
 */

public class InterfaceInjector {

    private static final String TAG = "c";
    /**
     * Created lazily on the first addInterface; while it is null, injectAll does nothing.
     */
    private Map<String, JsCallDispatcher> interfaces; //盛放要注入js的java对象

    public void addInterface(WebView webView, Object interfaceObj, String interfaceName) {
        WebLogUtils.i(TAG, "addJavascriptInterface:" + interfaceObj + "   interfaceName:" + interfaceName);
        if (null == interfaces) {
            interfaces = new HashMap<>();
        }
        // A repeated name replaces the earlier dispatcher.
        interfaces.put(interfaceName, new JsCallDispatcher(interfaceObj, interfaceName));

        // Loads every registered script, not just the new one; the guard from buildInjectScript
        // stops earlier scripts from running twice.
        injectAll(webView);
        if (WebLogUtils.isDebug()) {
            Log.d(TAG, "injectJavaScriptComp17, addJavascriptInterface.interfaceObj = " + interfaceObj +
                    ", interfaceName = " + interfaceName);
        }
    }

    public Map<String, JsCallDispatcher> getInterfaces() {
        return interfaces;
    }

    public void handlePrompt(WebView view, String message, JsPromptResult result) {
        JSONObject jsonObject = JsCallDispatcher.parse(message);
        String interfaceName = JsCallDispatcher.getInterfaceName(jsonObject);
        // When no name is found or no dispatcher matches, the prompt result is left unconfirmed
        // here.
        if (null != interfaceName) {
            JsCallDispatcher jsCallDispatcher = getInterfaces().get(interfaceName);
            if (null != jsCallDispatcher) {
                result.confirm(jsCallDispatcher.invoke(view, jsonObject));
            }
        }
    }

    public void injectAll(WebView webView) {
        if (null == interfaces) return;
        if (null == webView) return;
        String constructInjectScript;
        JsCallDispatcher jsCallDispatcher;
        for (Map.Entry<String, JsCallDispatcher> entry : interfaces.entrySet()) {
            jsCallDispatcher = entry.getValue();
            constructInjectScript = buildInjectScript(entry.getKey(), jsCallDispatcher.getScript());
            webView.loadUrl(constructInjectScript);
        }
    }

    public String buildInjectScript(String interfaceName, String script) {
        // For interfaceName demo the flag becomes __injectFlag_demo__; it is set on window after
        // the first run, so later loads only log and return, and any thrown error goes to
        // console.warn.
        String injectedName = String.format("__injectFlag_%1$s__", interfaceName);
        return ("javascript:" +
                "try{" +
                "(function(){" +
                "if(window." + injectedName + "){" +
                "console.log('" + injectedName + " has been injected');" +
                "return;" +
                "}" +
                "window." + injectedName + "=true;" +
                script +
                "}())" +
                "}catch(e){" +
                "console.warn(e)" +
                "}");
    }

    public static boolean isQdcPrompt(String s) {
        return s.startsWith("QDCWeb:");
    }

    public void clearInterfaces() {
        if (null != interfaces) interfaces.clear();
    }

    public void setInterfaces(Map<String, JsCallDispatcher> interfaces) {
        this.interfaces = interfaces;
    }
}

/*
 * Runs a two-way call bridge between native objects and a WebView page. Page scripts call the
 * object added under _dsbridge. Its call method finds a registered BaseJSApi by namespace, checks
 * the target method by reflection, and either returns the result at once or answers later through
 * a page callback stub. Native code calls page handlers with callHandler; each call gets an id,
 * and its optional result handler waits in returnValueCallbacks until the page reports back
 * through the internal returnValue method. init must run first: it queues native calls until the
 * page signals dsinit, then flushes them in order.
 */
package com.galvera.client.webcore.jsbridge2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QDCJSBridge2 {
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String LOG_TAG = "dsBridge";
    private static boolean debug = false;
    /**
     * Keyed by namespace, the part of a method name before its last dot; one object per namespace,
     * and a later add replaces the earlier one.
     */
    public Map<String, BaseJSApi> jsObjects = new HashMap<>();
    /**
     * Incremented under the instance lock in callHandler, so ids start at 1 and are unique per
     * bridge.
     */
    private int callbackCounter = 0;
    private volatile boolean javascriptDialogEnabled = true;
    private JavascriptCloseWindowListener closeListener = null;
    private InnerJavascriptInterface innerInterface = new InnerJavascriptInterface();
    /**
     * Null before init and after the page's dsinit; while non-null, native calls are queued here
     * instead of being sent.
     */
    private ArrayList<CallInfo> pendingCalls;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Concurrent because entries are added on the calling thread and read or removed on the main
     * thread.
     */
    Map<Integer, OnReturnValue> returnValueCallbacks = new ConcurrentHashMap<>();

    private WebView webView;

    /**
     * Registers the bridge's own page-facing methods under the _dsb namespace.
     */
    private void addInternalJavascriptObject() {
        addJavascriptObject(new BaseJSApi() {
            @JavascriptInterface
            public String closePage(Object msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A listener can veto closing by returning false. With no listener, the
                        // bridge calls onBackPressed whenever the WebView's context is an
                        // Activity.
                        if (closeListener == null || closeListener.onClose()) {
                            Context ctx = webView.getContext();
                            if (ctx instanceof Activity) {
                                Activity activity = (Activity) ctx;
                                activity.onBackPressed();
                            }
                        }
                    }
                });
                return null;
            }

            @Override
            public void destory() {

            }

            @JavascriptInterface
            public void disableJavascriptDialogBlock(Object msg) throws JSONException {
                JSONObject json = (JSONObject) msg;
                // For example, {"disable": true} sets javascriptDialogEnabled to false.
                javascriptDialogEnabled = !json.getBoolean("disable");
            }

            @JavascriptInterface
            public void dsinit(Object msg) {
                // The page's ready signal: queued native calls are sent now, and later ones go
                // straight out.
                flushPendingCalls();
            }

            // Lets the page ask whether a native method exists. args carry name and type: "syn"
            // matches a one-argument method, "asyn" one that also takes a CompletionHandler, and
            // "all" either.
            @JavascriptInterface
            public boolean hasNativeMethod(Object args) throws JSONException {
                JSONObject jsonObject = (JSONObject) args;
                String methodName = jsonObject.getString("name").trim();
                String type = jsonObject.getString("type").trim();
                String[] nameStr = splitMethodName(methodName);
                Object jsb = jsObjects.get(nameStr[0]);
                methodName = nameStr[1];
                if (jsb != null) {
                    Class classType = jsb.getClass();
                    Method method = null;
                    boolean asyn = false;
                    try {
                        // The asynchronous signature is tried first, so a class with both
                        // overloads is treated as asynchronous.
                        method = classType.getMethod(methodName, new Class[]{Object.class, CompletionHandler.class});
                        asyn = true;
                    } catch (Exception e) {
                        try {
                            method = classType.getMethod(methodName, new Class[]{Object.class});
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (method != null) {
                        // From JELLY_BEAN_MR1 on, only methods carrying @JavascriptInterface count
                        // as present.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                            if (annotation == null) {
                                return false;
                            }
                        }
                        if ("all".equals(type) ||
                                (asyn && "asyn".equals(type)) ||
                                (!asyn && "syn".equals(type))) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @JavascriptInterface
        public void returnValue(final Object result) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Page reply shape: an id matching a callHandler call, a complete flag and
                    // optional data.
                    JSONObject jsonObject = (JSONObject) result;
                    try {
                        int id = jsonObject.getInt("id");
                        boolean isCompleted = jsonObject.getBoolean("complete");
                        OnReturnValue retValue = returnValueCallbacks.get(id);
                        Object data = null;
                        if (jsonObject.has("data")) {
                            data = jsonObject.get("data");
                        }
                        if (retValue != null) {
                            retValue.onValue(data);
                            // Progress replies keep the handler registered; only the completing
                            // one removes it, so a handler can fire several times.
                            if (isCompleted) {
                                returnValueCallbacks.remove(id);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }, "_dsb");
}

    /**
     * For example, "user.profile.get" gives ["user.profile", "get"]; a name without a dot gives an
     * empty namespace and the whole name.
     */
    private String[] splitMethodName(String fullName) {
        String[] result = new String[2];
        int pos = fullName.lastIndexOf('.');
        String obj = "";
        String name = fullName;
        if (pos != -1) {
            obj = fullName.substring(0, pos);
            name = fullName.substring(pos + 1);
        }
        result[0] = obj;
        result[1] = name;
        return result;
    }

    public void addJavascriptObject(BaseJSApi object, String namespace) {
        // A null namespace is stored under the empty one, the same key an undotted method name
        // looks up.
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            jsObjects.put(namespace, object);
        }
    }


    /**
     * Synchronized together with flushPendingCalls, so id assignment and the queue-or-send choice
     * cannot interleave with a flush. No call lands in a list that has already been flushed.
     */
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        CallInfo callInfo = new CallInfo(method, ++callbackCounter, args);
        if (handler != null) {
            returnValueCallbacks.put(callInfo.getCallbackId(), handler);
        }
        if (pendingCalls != null) {
            pendingCalls.add(callInfo);
        } else {
            dispatchCall(callInfo);
        }
    }

    /**
     * Calls destory on each object but leaves them in jsObjects; an exception from one skips the
     * remaining calls.
     */
    public void removeAllJsObject() {
        if(jsObjects == null){
            return;
        }

        try {
            for (BaseJSApi jsApi : jsObjects.values()) {
                if (jsApi != null) {
                    jsApi.destory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches queued calls in the order they were made, then nulls the list so later calls skip
     * queuing.
     */
    private synchronized void flushPendingCalls() {
        if (pendingCalls != null) {
            for (CallInfo callInfo : pendingCalls) {
                dispatchCall(callInfo);
            }
            pendingCalls = null;
        }
    }

    /**
     * remove the javascript object with supplied namespace.
     *
     * @param namespace
     */
    public void removeJsObject(String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        jsObjects.remove(namespace);
    }

    public void init(WebView webView) {
        this.webView = webView;
        // Calls to the page wait until its script says it is ready (dsinit).
        pendingCalls = new ArrayList<>();
        WebSettings webSettings = webView.getSettings();
        addInternalJavascriptObject();
        // From JELLY_BEAN_MR1 on, the inner object is exposed to page script as _dsbridge. On
        // older versions, only the bridge name is appended to the user agent, and no object is
        // added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.addJavascriptInterface(innerInterface, BRIDGE_NAME);
        } else {
            String ua = webSettings.getUserAgentString();
            webSettings.setUserAgentString(ua + " " + BRIDGE_NAME);
        }
    }

    public void evaluateJsSafely(final String js) {
        // Runs at once on the main thread and otherwise posts there, since WebView calls belong on
        // that thread.
        runOnMainThread2(new Runnable() {
            @Override
            public void run() {
                evaluateJs(js);
            }
        });
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    private void dispatchCall(CallInfo callInfo) {
        // For example, a call with id 3 becomes window._handleMessageFromNative(...) around the
        // CallInfo JSON holding method, callbackId 3 and the data string.
        String script = String.format("window._handleMessageFromNative(%s)", callInfo.toString());
        evaluateJsSafely(script);
    }


    private void runOnMainThread2(Runnable runnable){
        if(Looper.getMainLooper() == Looper.myLooper()){
            runnable.run();
        }else{
            mainHandler.post(runnable);
        }
    }
    public void evaluateJs(String javaScript) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The result is ignored; page results come back through returnValue instead.
                webView.evaluateJavascript(javaScript, null);
            } else {
                webView.loadUrl("javascript:" + javaScript);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs from native code the same dispatch the page uses, and returns its JSON reply string.
     */
    public String callInnerMethod(String method, String jsonStr) {
        if (innerInterface == null) {
            return "";
        }
        return innerInterface.call(method, jsonStr);
    }




    public void hasJavascriptMethod(String methodName, OnReturnValue<Boolean> handler) {
        // Asks the page's own _hasJavascriptMethod handler; the answer arrives in handler like any
        // other callHandler result.
        callHandler("_hasJavascriptMethod", new Object[]{methodName}, handler);
    }

    private class InnerJavascriptInterface {
        @JavascriptInterface
        public String call(String fullMethodName, String argsStr) {
            String[] nameStr = splitMethodName(fullMethodName.trim());
            String methodName = nameStr[1];

            JSONObject ret = new JSONObject();
            Object arg = null;
            String cb;
            Class classType;
            Object jsb;
            try {
                // Starts as a failure reply, so every early return below reports code -1.
                ret.put("code", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsb = jsObjects.get(nameStr[0]);
            if (jsb == null) {
                logDebug("Js bridge  called, but can't find a corresponded " +
                        "JavascriptInterface object , please check your code!");
                return ret.toString();
            }
            try {
                // argsStr must be a JSON object. Its data member becomes the single argument, and
                // _dscbstub names the page callback for asynchronous methods.
                JSONObject jsonArgs = new JSONObject(argsStr);
                cb = jsonArgs.has("_dscbstub") ? jsonArgs.getString("_dscbstub") : null;
                if (jsonArgs.has("data")) {
                    arg = jsonArgs.get("data");
                }
            } catch (JSONException e) {
                logDebug(String.format("The argument of \"%s\" must be a JSON object string!",
                        methodName));
                e.printStackTrace();
                return ret.toString();
            }

            Method method = null;
            boolean asyn = false;
            classType = jsb.getClass();

            try {
                method = classType.getMethod(methodName, new Class[]{Object.class, CompletionHandler.class});
                asyn = true;
            } catch (Exception e) {
                try {
                    method = classType.getMethod(methodName, new Class[]{Object.class});
                } catch (Exception ex) {
                    logDebug(String.format(
                            "The method of \"%s\" can not find in " + classType + " !", methodName));
                    e.printStackTrace();
                }
            }

            if (method == null) {
                logDebug("Not find method \"" + methodName + "\" implementation! please check if the  signature or namespace of the method is right ");
                return ret.toString();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                if (annotation == null) {
                    logDebug("Method " + methodName + " is not invoked, since  it is not declared with JavascriptInterface annotation! ");
                    return ret.toString();
                }
            }
            // Turns off Java access checks so the reflective invoke is not refused for access
            // reasons.
            method.setAccessible(true);
            try {
                if (!asyn) {
                    Object retData = method.invoke(jsb, new Object[]{arg});
                    ret.put("code", 0);
                    ret.put("data", retData);
                    return ret.toString();
                } else {
                    final String cbName = cb;
                    // The handler may be called later and from any thread; each call turns into
                    // script for the page.
                    method.invoke(jsb, new Object[]{arg, new CompletionHandler() {
                        private void doCallBack(Object retData, boolean complete) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("code", 0);
                                ret.put("data", retData);
                                // Without a _dscbstub in the arguments, results are silently
                                // dropped.
                                if (cbName != null) {
                                    // For example, cbName "cb1" and value 5 give
                                    // "cb1({"code":0,"data":5}.data);". On completion, "delete
                                    // window.cb1" is appended, removing the stub.
                                    String execJs = String.format("%s(%s.data);", cbName, ret.toString());
                                    if (complete) {
                                        execJs += "delete window." + cbName;
                                    }
                                    evaluateJsSafely(execJs);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void complete(Object retValue) {
                            doCallBack(retValue, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            doCallBack(value, false);
                        }

                        @Override
                        public void complete() {
                            doCallBack(null, true);
                        }
                    }});
                }
            } catch (Exception e) {
                e.printStackTrace();
                logDebug(String.format(
                        "Call failed：The parameter of \"%s\" in Java is invalid.", methodName));
                return ret.toString();
            }
            // For an asynchronous method this returns the initial code -1 reply at once; the
            // result goes only through the callback stub.
            return ret.toString();

        }

        private void logDebug(String msg) {
            Log.d(LOG_TAG, msg);
            if (debug) {
                // Single quotes are escaped so the message stays inside the alert string literal.
                evaluateJsSafely(String.format("alert('%s')", "DEBUG ERR MSG:\\n" + msg.replaceAll("\\'", "\\\\'")));
            }
        }
    }
}

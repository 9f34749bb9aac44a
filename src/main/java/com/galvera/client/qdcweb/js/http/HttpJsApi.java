/*
 * Exposes HTTP requests, file upload and download, and WebSocket operations to page JavaScript
 * through the bridge. Each entry method parses the page's JSON argument into a bean, checks
 * connectivity, and may let the interceptor claim the request. It then hands off to a QDCHttp call
 * whose callback answers the page through the CompletionHandler. Request methods choose JSON or
 * form encoding from the content-type header, and an encryption flag selects the AES calls, whose
 * response bodies are decrypted before returning. Most failures reach the page as JsReturnBean
 * error strings rather than exceptions. Socket methods delegate to the WebSocketManager singleton,
 * and socket events are pushed back to the page with callHandler.
 */
package com.galvera.client.qdcweb.js.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.android.gbyx.base.QDCHttp;
import com.galvera.android.base.http.ResponseBean;
import com.galvera.android.base.http.sign.HttpSignUtils;
import com.galvera.android.base.threads.QDCPoolExecutor;
import com.galvera.android.base.utils.FileUtils;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.base.utils.NetworkUtils;
import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.WebSocket;

public class HttpJsApi extends BaseJSApi {
    private static final String TAG = HttpJsApi.class.getSimpleName();
    /**
     * Exactly one of activity and fragment is set, depending on which constructor was used;
     * getContext prefers activity.
     */
    private Activity activity;
    private Fragment fragment;
    private QDCWeb qdcWeb;

    /**
     * destory cancels and closes this socket when it is non-null, then clears it.
     */
    private WebSocket mSocket;

    /**
     * Methods are compared case-sensitively against these uppercase strings, so "post" is not
     * treated as POST.
     */
    private static final String HTTP_GET = "GET";
    private static final String HTTP_POST = "POST";
    private static final String HTTP_PUT = "PUT";
    private static final String HTTP_DELETE = "DELETE";

    /**
     * May be null. When set, it can take over a request before dispatch (interceptRequest) and a
     * response body before it reaches the page (interceptResult, via JSStringCallback).
     */
    private JSInterceptor<HttpRequestBean, String> interceptor;


    public HttpJsApi(Activity activity, QDCWeb qdcWeb, JSInterceptor<HttpRequestBean, String> interceptor) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
        this.interceptor = interceptor;
    }

    public HttpJsApi(Fragment fragment, QDCWeb qdcWeb, JSInterceptor<HttpRequestBean, String> interceptor) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
        this.interceptor = interceptor;
    }

    /**
     * 请求
     */
    @JavascriptInterface
    public synchronized void request(final Object param, final CompletionHandler handler) {
        // The argument arrives as whatever object the bridge passes; only its toString() form is
        // parsed.
        LogUtil.logError(TAG, "request->" + param.toString());
        final HttpRequestBean bean;
        try {
            // Parsing happens on the bridge thread. If fastjson throws, the page gets an error
            // result immediately and nothing is submitted to the pool.
            bean = JSON.parseObject(param.toString(), HttpRequestBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean().error("-1", "请求参数错误==>" + param.toString()).build());
            return;
        }
        // The network work runs on a pool thread, so synchronized only serialises parsing and
        // submission, not the request itself.
        QDCPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        final String result = new JsReturnBean().error("-1", "请检查网络连接~").build();
                        handler.complete(result);
                        return;
                    }
                    if (interceptor != null) {
                        //拦截器拦截
                        boolean intercept = interceptor.interceptRequest(bean, handler);
                        if (intercept) {
                            //拦截器拦截处理，跳出请求
                            return;
                        }
                    }
                    // The method string selects the route. Anything other than exactly POST, PUT
                    // or DELETE, including null or lowercase "post", is sent as GET.
                    if (HTTP_POST.equals(bean.getMethod())) {
                        doPost(bean, handler);
                    } else if (HTTP_PUT.equals(bean.getMethod())) {
                        doPut(bean, handler);
                    } else if (HTTP_DELETE.equals(bean.getMethod())) {
                        doDelete(bean, handler);
                    } else {
                        doGet(bean, handler);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    final String result = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(result);
                    LogUtil.logError(TAG, "js数据返回成功->" + result);
                }
            }
        });


    }

    /**
     * Sends form encoding only when the header map has the lowercase key "content-type" with
     * exactly "application/x-www-form-urlencoded". Otherwise it sends JSON, so a "Content-Type"
     * key or "application/x-www-form-urlencoded; charset=utf-8" also goes as JSON.
     */
    private void doDelete(HttpRequestBean bean, CompletionHandler handler) {
        if (bean.getHeader() == null || bean.getHeader().get("content-type") == null ||
                !Objects.equals(bean.getHeader().get("content-type"), "application/x-www-form-urlencoded")) {
            //使用json格式
            QDCHttp.doDELETE$Json(bean.getUrl(), bean.getHeader(), bean.getData(), new JSStringCallback<>(interceptor, bean, handler, false));
        } else {
            //使用表单格式
            Map<String, String> stringMap = objMapToStringMap(bean.getData());
            QDCHttp.doDELETE(bean.getUrl(), bean.getHeader(), stringMap, new JSStringCallback<>(interceptor, bean, handler, false));
        }
    }

    //http put方式;
    private synchronized void doPut(HttpRequestBean bean, CompletionHandler handler) {
        if (bean.getHeader() == null || bean.getHeader().get("content-type") == null ||
                !Objects.equals(bean.getHeader().get("content-type"), "application/x-www-form-urlencoded")) {
            //使用json格式
            QDCHttp.doPut$Json(bean.getUrl(), bean.getHeader(), bean.getData(), new JSStringCallback<>(interceptor, bean, handler, false));
        } else {
            //使用表单格式
            Map<String, String> stringMap = objMapToStringMap(bean.getData());
            QDCHttp.doPut(bean.getUrl(), bean.getHeader(), stringMap, new JSStringCallback<>(interceptor, bean, handler, false));
        }
    }


    //    http_post方式;
    private synchronized void doPost(final HttpRequestBean bean, CompletionHandler handler) {
        LogUtil.logError(TAG, "doPost jsHttpRequestBean->" + bean.toString());
        if (bean.getHeader() == null || bean.getHeader().get("content-type") == null ||
                !Objects.equals(bean.getHeader().get("content-type"), "application/x-www-form-urlencoded")) {
            //使用json格式
            if (bean.isEncryption()) {
                //加密模式
                QDCHttp.doPost$Json$AES(bean.getUrl(), bean.getHeader(), bean.getData(), new JSStringCallback<>(interceptor, bean, handler, true));
            } else {
                //直连模式
                QDCHttp.doPost$Json(bean.getUrl(), bean.getHeader(), bean.getData(), new JSStringCallback<>(interceptor, bean, handler, false));
            }
        } else {//使用表单格式
            if (bean.isEncryption()) {
                //加密模式
                QDCHttp.doPost$Form$AES(bean.getUrl(), bean.getHeader(), checkDataToMap(bean.getData()), new JSStringCallback<>(interceptor, bean, handler, true));
            } else {
                //直连模式
                Map<String, String> params = new HashMap<>();
                // Unlike objMapToStringMap, this loop keeps null values, and String.valueOf turns
                // them into text: {"a":1,"b":null} becomes {"a":"1","b":"null"}.
                Map<String, Object> mapData = HttpJsApi.checkDataToMap(bean.getData());
                // A non-Map data value is rejected here with an error, before any request is made.
                if (mapData == null) {
                    LogUtil.logError(TAG, "doPost jsHttpRequestBean->checkDataToMap 参数异常" + bean.toString());
                    handler.complete(new JsReturnBean().error("-1", "参数异常").build());
                    return;
                }
                for (Map.Entry<String, Object> entry : mapData.entrySet()) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                QDCHttp.doPost(bean.getUrl(), bean.getHeader(), params, new JSStringCallback<>(interceptor, bean, handler, false));
            }
        }
    }

    /**
     * 通过base64上传文件
     */
    @JavascriptInterface
    public void uploadFileByBase64(final Object param, final CompletionHandler handler) {
        // Runs entirely on the calling bridge thread with no pool hand-off, and parses with Gson
        // rather than fastjson.
        LogUtil.logError(TAG, "uploadFileByBase64->" + param);
        //是否网络可连接
        if (!NetworkUtils.isNetworkAvailable()) {
            handler.complete(new JsReturnBean().error("-1", "请检查网络连接~").build());
            return;
        }
        final HttpRequestBean bean = GsonUtils.buildGson().fromJson(param.toString(), HttpRequestBean.class);
        if (interceptor != null) {
            //拦截器拦截
            boolean intercept = interceptor.interceptRequest(bean, handler);
            if (intercept) {
                //拦截器拦截处理，跳出请求
                return;
            }
        }
        if (HTTP_POST.equals(bean.getMethod())) {
            //文本形式
            QDCHttp.doPost$TextBody(bean.getUrl(), bean.getHeader(), bean.getBody(), new JSStringCallback<>(null, bean, handler, false));
        } else if (HTTP_PUT.equals(bean.getMethod())) {
            QDCHttp.doPut$TextBody(bean.getUrl(), bean.getHeader(), bean.getBody(), new JSStringCallback<>(null, bean, handler, false));
        } else {
            // Only POST and PUT are accepted; every other method, including null, is answered with
            // an error.
            handler.complete(new JsReturnBean().error("-1", "不支持的请求方式:" + bean.getMethod()).build());
        }
    }

    /**
     * 取消请求
     */
    @JavascriptInterface
    public void cacelRequest(Object param, CompletionHandler handler) {
        LogUtil.logError(TAG, "cacelRequest->" + param);
        // The page receives no reply from this method on any path; it only cancels.
        CacelRequestBean cacelRequestBean = GsonUtils.buildGson().fromJson(param.toString(), CacelRequestBean.class);
        if (cacelRequestBean == null || cacelRequestBean.getUrls() == null) {
            return;
        }
        List<String> urls = cacelRequestBean.getUrls();
        for (String url : urls) {
            // Cancels OkGo requests whose tag equals each URL in the list.
            OkGo.getInstance().cancelTag(url);
        }
    }

    /**
     * 取消所有请求
     */
    @JavascriptInterface
    public void cacelAllRequest(Object param, CompletionHandler handler) {
        LogUtil.logError(TAG, "cacelAllRequest->" + param);
        // Cancels every request the OkGo instance is tracking, not just those started by this
        // page.
        OkGo.getInstance().cancelAll();
    }

    /**
     * 上传文件
     */
    @JavascriptInterface
    public void uploadFile(final Object param, final CompletionHandler handler) {
        LogUtil.logError(TAG, "uploadFile->" + param);
        // Parsing happens on the calling thread; the checks and the start of the upload run on the
        // main thread, and the upload itself completes through its callback.
        final UploadFileBean bean = GsonUtils.buildGson().fromJson(param.toString(), UploadFileBean.class);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        // These two validation failures report code "1", while exceptions report
                        // "-1".
                        final String result = new JsReturnBean().error("1", "请检查网络连接~").build();
                        handler.complete(result);
                        return;
                    }
                    // Only a null list is rejected here; an empty list reaches doUpLoadFile and
                    // uploads zero files.
                    if (bean.filePaths == null) {
                        final String result = new JsReturnBean().error("1", "请上传图片~").build();
                        handler.complete(result);
                        return;
                    }
                    doUpLoadFile(bean, handler);
                } catch (final Exception e) {
                    e.printStackTrace();
                    final String result = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(result);
                    LogUtil.logError(TAG, "js数据返回成功->" + result);
                }
            }
        });

    }

    /**
     * Builds one File per path and stops at the first file that FileUtils.isShareable rejects,
     * uploading nothing. For example, with paths [a, b] where b fails, a is accepted, b is
     * checked, and an error is returned with no request made.
     */
    private void doUpLoadFile(final UploadFileBean bean, final CompletionHandler handler) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < bean.filePaths.size(); i++) {
            files.add(new File(bean.filePaths.get(i)));
            if (!FileUtils.isShareable(files.get(i))) {
                handler.complete(new JsReturnBean().error("-1", "文件不可上传").build());
                return;
            }
        }
        // All files are sent under the single multipart key bean.name.
        QDCHttp.upLoadMulitpartFilesByKey(bean.url, bean.headers, bean.name, files,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The success body is forwarded unchanged, with no decryption or
                            // interceptor step.
                            handler.complete(response.body());
                            LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                            final String result = new JsReturnBean().error("-1", e.getMessage()).build();
                            handler.complete(result);
                            LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The error message passed to the page is the response body string.
                        final String result = new JsReturnBean().error("-1", response.body()).build();
                        handler.complete(result);
                        LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
                    }
                });
    }

    /**
     * 下载文件
     */
    @JavascriptInterface
    public void downloadFile(final Object param, final CompletionHandler handler) {
        LogUtil.logError(TAG, "downloadFile->" + param);

        // Parsing happens on the calling thread; the connectivity check and the download start on
        // the main thread.
        final DownloadFileBean bean = GsonUtils.buildGson().fromJson(param.toString(), DownloadFileBean.class);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        final String result = new JsReturnBean().error("1", "请检查网络连接~").build();
                        handler.complete(result);
                        return;
                    }
                    doDownloadFile(bean, handler);
                } catch (final Exception e) {
                    e.printStackTrace();
                    final String result = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(result);
                    LogUtil.logError(TAG, "js数据返回成功->" + result);
                }
            }
        });

    }

    /**
     * On success, answers with JSON of a DownloadResultFileBean holding the HTTP status code and
     * the local path of the saved file, not the file's contents.
     */
    private void doDownloadFile(final DownloadFileBean bean, final CompletionHandler handler) {
        FileCallback callback = new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                try {
                    DownloadResultFileBean resultDownloadFile = new DownloadResultFileBean();
                    resultDownloadFile.statusCode = response.code();
                    resultDownloadFile.tempFilePath = response.body().getPath();
                    final String result = GsonUtils.buildGson().toJson(resultDownloadFile);
                    handler.complete(result);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                    final String result = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(result);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                final String result = new JsReturnBean().error("-1", response.body()).build();
                handler.complete(result);
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
            }

        };
        // Only exactly "POST" downloads by POST; any other method, including null, downloads by
        // GET.
        if (HTTP_POST.equals(bean.method)) {
            QDCHttp.download$Post(bean.url,bean.headers,null,callback);
        } else {
            QDCHttp.download$Get(bean.url,bean.headers,null,callback);
        }
    }

    @Override
    public void destory() {
        // Closes the manager's socket first, then cancels mSocket and closes it with code 1000,
        // the standard normal-closure status.
        WebSocketManager.getInstance().close();
        if (mSocket != null) {
            mSocket.cancel();
            mSocket.close(1000, null);
            mSocket = null;
        }
    }

    /**
     * Returns the activity when set, otherwise the fragment's activity. That can be null when the
     * fragment is detached, and null is also returned when neither is set.
     */
    private Context getContext() {
        if (activity != null) {
            return activity;
        }
        if (fragment != null) {
            return fragment.getActivity();
        }
        return null;
    }


    /**
     * stringMap is built before the branch but only the plain path uses it. The encrypted path
     * passes the URL and checkDataToMap's raw map, and its callback decrypts the body.
     */
    private synchronized void doGet(final HttpRequestBean bean, CompletionHandler handler) {
        LogUtil.logError(TAG, "jsHttpRequestBean doGet ->" + bean.toString());
        Map<String, String> stringMap = objMapToStringMap(bean.getData());
        if (bean.isEncryption()) {
            //加密模式
            QDCHttp.doGet$AES(bean.getUrl(), checkDataToMap(bean.getData()), new JSStringCallback<>(interceptor, bean, handler, true));
        } else {
            //直连模式
            QDCHttp.doGet(bean.getUrl(), bean.getHeader(), stringMap, new JSStringCallback<>(interceptor, bean, handler, false));
        }

    }

    /**
     * Returns the same object cast to a Map when it is one, and null for any other value including
     * null; no copy is made, so changes to the result change the bean's data.
     */
    public static Map<String, Object> checkDataToMap(Object data) {
        Map<String, Object> map = null;
        try {
            if (data instanceof Map) {
                map = (Map) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Never returns null: entries with null values are skipped and the rest are stored as
     * toString() text, so {"n":5,"x":null} gives {"n":"5"}.
     */
    private static Map<String, String> objMapToStringMap(Object data) {
        Map<String, String> postParams = new HashMap<>();
        try {
            Map<String, Object> objData = checkDataToMap(data);
            if (objData != null) {
                Set<Map.Entry<String, Object>> entries = objData.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    if (entry.getValue() != null) {
                        postParams.put(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postParams;
    }

    /**
     * Bridges a string response to the page. T is used only for its toString() in log lines.
     */
    public static class JSStringCallback<T> extends StringCallback {

        private T bean;
        private CompletionHandler handler;
        private boolean isEncryption;
        private JSInterceptor interceptor;

        public JSStringCallback(JSInterceptor interceptor, T bean, CompletionHandler handler, boolean isEncryption) {
            this.bean = bean;
            this.handler = handler;
            this.isEncryption = isEncryption;
            this.interceptor = interceptor;
        }

        @Override
        public void onSuccess(Response<String> response) {
            try {
                String body = response.body();
                if (isEncryption) {
                    // Decryption runs before the interceptor, so interceptResult always sees
                    // plaintext for encrypted requests.
                    body = HttpSignUtils.decryptMessage(body);
                }
                if (interceptor != null) {
                    boolean intercept = interceptor.interceptResult(body, handler);
                    if (intercept) {
                        //拦截器拦截处理，跳出请求
                        return;
                    }
                }
                // A null or empty body completes the handler with no argument instead of an empty
                // string.
                if (TextUtils.isEmpty(body)) {
                    handler.complete();
                } else {
                    handler.complete(body);
                }
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + body);
            } catch (Exception e) {
                e.printStackTrace();
                final String result = new JsReturnBean().error("-1", e.getMessage()).build();
                handler.complete(result);
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
            }
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            // Error formatting is shared with the static doError so the page sees the same error
            // shapes for every verb.
            doError(bean, handler, response);
        }
    }

    /**
     * Builds the error in three tiers. With no raw response it sends a generic network message.
     * Otherwise it parses the raw body as a ResponseBean and uses its code (0 becomes "-1") and
     * message, so {"code":401,"message":"x"} yields error "401", "x". If that parsing throws, the
     * second block falls back to the HTTP status code and reason.
     */
    private static void doError(Object bean, CompletionHandler handler, Response<String> response) {
        try {
            if (response == null || response.getRawResponse() == null) {
                final String result = new JsReturnBean().error("-1", "网络异常,请稍后重试~").build();
                handler.complete(result);
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
                return;
            }
            // An OkHttp response body can be read only once, so this string() call consumes it.
            ResponseBean responseBean = GsonUtils.buildGson().fromJson(response.getRawResponse().body().string(), ResponseBean.class);
            final String result = new JsReturnBean().error(responseBean.getCode() == 0 ? "-1" : (responseBean.getCode() + ""), responseBean.getMessage()).build();
            handler.complete(result);
            LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reached only when the ResponseBean step threw, for example on a non-JSON body; a 500
            // then yields error "500" with the HTTP reason phrase.
            final String result = new JsReturnBean().error(response.getRawResponse().code() + "", response.getRawResponse().message()).build();
            handler.complete(result);
            LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
        } catch (Exception e) {
            e.printStackTrace();
            final String result = new JsReturnBean().error("-1", "网络异常,请稍后重试~").build();
            handler.complete(result);
            LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + result);
        }
    }

    /**
     * 连接websocket
     */
    @JavascriptInterface
    public synchronized void connectSocket(final Object param, final CompletionHandler handler) {
        // Completes with success once init returns without throwing. Open, failure, close and
        // message events reach the page later through callHandler, not through this handler.
        LogUtil.logError(TAG, "connectSocket->" + param);
        final WSRequestBean wsRequestBean = GsonUtils.buildGson().fromJson(param.toString(), WSRequestBean.class);
        try {
            WebSocketManager.getInstance().init(wsRequestBean.getUrl(), new IReceiveMessage() {
                @Override
                public void onConnectSuccess() {
                    // Open, failure and close pass their own event name as the only argument;
                    // onSocketMessage passes the received text.
                    qdcWeb.getJsBridge2().callHandler("onSocketOpen", new Object[]{"onSocketOpen"});
                    output("连接成功！");
                }

                @Override
                public void onConnectFailed() {
                    output("failure:");
                    qdcWeb.getJsBridge2().callHandler("onSocketFailure", new Object[]{"onSocketFailure"});
                }

                @Override
                public void onClose() {
                    output("closed:");
                    qdcWeb.getJsBridge2().callHandler("onSocketClose", new Object[]{"onSocketClose"});
                }

                @Override
                public void onMessage(String text) {
                    qdcWeb.getJsBridge2().callHandler("onSocketMessage", new Object[]{text});
                }
            });
            handler.complete(new JsReturnBean().success().build());
        } catch (Exception e) {
            e.printStackTrace();
            final String result = new JsReturnBean().error("-1", e.getMessage()).build();
            handler.complete(result);
            LogUtil.logError(TAG, "js数据返回成功->" + result);
        }
    }

    private void output(final String txt) {
        LogUtil.logError(TAG, "WebSocketListener-->" + txt);
    }


    @JavascriptInterface
    public synchronized void reconnect(Object param, CompletionHandler handler) {
        // Delegates to the manager; the page is not sent a reply.
        WebSocketManager.getInstance().reconnect();
    }

    /**
     * 关闭webscoket连接
     */
    @JavascriptInterface
    public synchronized void closeSocket(Object param, CompletionHandler handler) {
        try {
            WebSocketManager.getInstance().close();
            final String result = new JsReturnBean().success().build();
            handler.complete(result);
            LogUtil.logError(TAG, "js数据返回成功->" + result);
        } catch (Exception e) {
            e.printStackTrace();
            final String result = new JsReturnBean().error("-1", e.getMessage()).build();
            handler.complete(result);
            LogUtil.logError(TAG, "js数据返回成功->" + result);
        }
    }

    /**
     * 发送webSocket消息
     */
    @JavascriptInterface
    public synchronized void sendSocketMessage(Object param, CompletionHandler handler) {
        LogUtil.logError(TAG, "sendSocketMessage->" + param);
        try {
            // The argument is cast straight to String, so a non-string argument throws
            // ClassCastException and is reported through the catch. A false return from
            // sendMessage becomes the "socket已断开链接" error.
            if (WebSocketManager.getInstance().sendMessage((String) param)) {
                final String result = new JsReturnBean().success().build();
                handler.complete(result);
                LogUtil.logError(TAG, "js数据返回成功->" + result);
            } else {
                final String result = new JsReturnBean().error("-1", "socket已断开链接").build();
                handler.complete(result);
                LogUtil.logError(TAG, "js数据返回成功->" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            final String result = new JsReturnBean().error("-1", e.getMessage()).build();
            handler.complete(result);
            LogUtil.logError(TAG, "js数据返回成功->" + result);
        }
    }
}

/*
 * Exposes HTTP requests, file picking, downloads and a WebSocket to JavaScript in a web view, with
 * most calls answering through a CompletionHandler string. request parses the payload and moves
 * the work onto QDCPoolExecutor. There it checks connectivity and the optional interceptor, then
 * dispatches by method string to doPost, doPut, doDelete or doGet. Those pick a form or JSON body
 * from the content-type header and give QDCHttp a callback that holds the handler. uploadFile and
 * handleFileJsBack share the static handlerMap: the first parks the handler and launches a picker,
 * and the second, called from the host's result handling, completes it with a path list. The
 * socket methods drive the WebSocketManager singleton and push its events back to the page through
 * the QDCWeb bridge.
 */
package com.android.gbyx.base.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.android.gbyx.base.QDCHttp;
import com.android.gbyx.bean.DownloadResultFileDto;
import com.android.gbyx.utils.FileInfoUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galvera.android.base.http.ResponseBean;
import com.galvera.android.base.http.sign.HttpSignUtils;
import com.galvera.android.base.threads.QDCPoolExecutor;
import com.galvera.android.base.utils.FileUtils;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.base.utils.NetworkUtils;
import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.qdcweb.js.http.CacelRequestBean;
import com.galvera.client.qdcweb.js.http.DownloadFileBean;
import com.galvera.client.qdcweb.js.http.DownloadResultFileBean;
import com.galvera.client.qdcweb.js.http.HttpRequestBean;
import com.galvera.client.qdcweb.js.http.IReceiveMessage;
import com.galvera.client.qdcweb.js.http.UploadFileBean;
import com.galvera.client.qdcweb.js.http.WSRequestBean;
import com.galvera.client.qdcweb.js.http.WebSocketManager;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;

/**
 * @Description web 与原生交互的http接口
 */

public class HttpJsApi extends BaseJSApi {

    private static final String TAG = HttpJsApi.class.getSimpleName();

    /**
     * Compared case-sensitively with the parsed method, and request sends anything other than
     * POST, PUT or DELETE to doGet, so "post", "PATCH" or a null method all become GETs.
     */
    private static final String HTTP_GET = "GET";
    private static final String HTTP_POST = "POST";
    private static final String HTTP_PUT = "PUT";
    private static final String HTTP_DELETE = "DELETE";
    /**
     * destory cancels it, closes it with code 1000 and nulls it, but only when it is non-null.
     */
    private WebSocket mSocket;
    /**
     * Only one of fragment and activity is set, depending on which constructor built the instance;
     * uploadFile and getContext resolve the host from whichever is present.
     */
    private Fragment fragment;
    private Activity activity;
    private QDCWeb qdcWeb;
    /**
     * May be null; when present it sees each request first, and a true from interceptRequest means
     * it has taken over completing the handler.
     */
    private JSInterceptor<HttpRequestBean, String> interceptor;

    /**
     * Static, so every instance shares it. A second uploadFile before the first result arrives
     * overwrites the stored handler, and the earlier caller gets no answer from this map.
     */
    private static ConcurrentHashMap<Integer, CompletionHandler> handlerMap = new ConcurrentHashMap<>();


    /**
     * With this constructor uploadFile casts the activity to FragmentActivity, so the Activity
     * passed here must be one for that call to succeed.
     */
    public HttpJsApi(Activity activity, QDCWeb qdcWeb, JSInterceptor<HttpRequestBean, String> interceptor) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
        this.interceptor = interceptor;
    }

    /**
     * The fragment's activity is looked up at call time, so it can be null while the fragment is
     * detached.
     */
    public HttpJsApi(Fragment fragment, QDCWeb qdcWeb, JSInterceptor<HttpRequestBean, String> interceptor) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
        this.interceptor = interceptor;
    }

    @JavascriptInterface
    public synchronized void request(Object jsRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "request->" + jsRequestBean.toString());
        HttpRequestBean jsHttpRequestBean;
        try {
            // A parse failure is answered at once with code "-1" and the raw payload echoed in the
            // message; no connectivity check happens on this path.
            jsHttpRequestBean = JSON.parseObject(jsRequestBean.toString(), HttpRequestBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean().error("-1", "请求参数错误==>" + jsRequestBean.toString()).build());
            return;
        }
        //线程池里面去控制并发的线程数量
        QDCPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connectivity is checked on the worker thread when the task runs, not when
                    // JavaScript made the call.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        String returnStr = new JsReturnBean().error("-1", "请检查网络连接~").build();
                        handler.complete(returnStr);
                        return;
                    }
                    if (interceptor != null && interceptor.interceptRequest(jsHttpRequestBean, handler)) {
                        return;
                    }
                    // The chain tests POST, PUT and DELETE in turn; a method such as "HEAD"
                    // reaches the final else and goes to doGet.
                    if (HTTP_POST.equals(jsHttpRequestBean.getMethod())) {
                        HttpJsApi.this.doPost(jsHttpRequestBean, handler);
                    } else if (HTTP_PUT.equals(jsHttpRequestBean.getMethod())) {
                        HttpJsApi.this.doPut(jsHttpRequestBean, handler);
                    } else if (HTTP_DELETE.equals(jsHttpRequestBean.getMethod())) {
                        HttpJsApi.this.doDelete(jsHttpRequestBean, handler);
                    } else {
                        HttpJsApi.this.doGet(jsHttpRequestBean, handler);
                    }
                } catch (Exception e) {
                    // Only exceptions thrown while building and starting the call land here;
                    // failures of the request itself reach the handler through the callback.
                    e.printStackTrace();
                    String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(returnStr);
                    LogUtil.logError(TAG, "js数据返回成功->" + returnStr);
                }
            }
        });

    }

    private void doDelete(HttpRequestBean jsHttpRequestBean, CompletionHandler handler) {
        // The header value must equal the form type exactly, so
        // "application/x-www-form-urlencoded; charset=UTF-8" takes the JSON branch.
        if (jsHttpRequestBean.getHeader() != null && jsHttpRequestBean.getHeader().get("content-type") != null
                && Objects.equals(jsHttpRequestBean.getHeader().get("content-type"), "application/x-www-form-urlencoded")) {
            // objMapToStringMap drops null values and gives an empty map when data is not a Map,
            // so the form is sent even for non-map data.
            Map<String, String> paramMap = objMapToStringMap(jsHttpRequestBean.getData());
            QDCHttp.doDELETE(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), paramMap, new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false));
        } else {
            QDCHttp.doDELETE$Json(
                    jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), jsHttpRequestBean.getData(), new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false)
            );
        }
    }

    private synchronized void doPut(HttpRequestBean jsHttpRequestBean, CompletionHandler handler) {
        //判断是否是表单或者是JSON形式的
        if (jsHttpRequestBean.getHeader() != null && jsHttpRequestBean.getHeader().get("content-type") != null
                && Objects.equals(jsHttpRequestBean.getHeader().get("content-type"), "application/x-www-form-urlencoded")) {
            Map<String, String> paramMap = objMapToStringMap(jsHttpRequestBean.getData());
            QDCHttp.doPut(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), paramMap, new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false));
        } else {
            QDCHttp.doPut$Json(
                    jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), jsHttpRequestBean.getData(), new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false)
            );
        }
    }

    private synchronized void doPost(HttpRequestBean jsHttpRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "doPost jsHttpRequestBean->" + jsHttpRequestBean.toString());

        //判断是否是表单或者是JSON形式的
        if (jsHttpRequestBean.getHeader() != null && jsHttpRequestBean.getHeader().get("content-type") != null
                && Objects.equals(jsHttpRequestBean.getHeader().get("content-type"), "application/x-www-form-urlencoded")) {
            // The encrypted form call gets the raw object map, which is null when data is not a
            // Map, and its callback is built with true as the last argument.
            if (jsHttpRequestBean.isEncryption()) {
                QDCHttp.doPost$Form$AES(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), checkDataToMap(jsHttpRequestBean.getData()), new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, true));
            } else {
                Map<String, String> paramMap = new HashMap<>();
                // Unlike objMapToStringMap, non-Map data is rejected here with a "-1" error, and
                // null values are kept as the text "null" through String.valueOf.
                Map<String, Object> param = checkDataToMap(jsHttpRequestBean.getData());
                if (param == null) {
                    LogUtil.logError(TAG, "doPost jsHttpRequestBean->checkDataToMap 参数异常" + jsHttpRequestBean.toString());
                    handler.complete(new JsReturnBean().error("-1", "参数异常").build());
                    return;
                }
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    paramMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                QDCHttp.doPost(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), paramMap, new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false));
            }

        } else if (jsHttpRequestBean.isEncryption()) {
            QDCHttp.doPost$Json$AES(
                    jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), jsHttpRequestBean.getData(), new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, true));
        } else {
            // Upload endpoints are recognised by URL substring. Their data is re-parsed from its
            // toString with fastjson, and every key and value is turned into a string.
            if (jsHttpRequestBean.getUrl().contains("/anon/file/uploadOssFile")
                    || jsHttpRequestBean.getUrl().contains("/anon/file/encryptUploadFile")
                    || jsHttpRequestBean.getUrl().contains("/anon/file/encryptDownloadFile")) {
                Map<String, String> mapTemp = new HashMap<>();
                Map<String, Object> map = (Map<String, Object>) JSON.parse(jsHttpRequestBean.getData().toString());
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    mapTemp.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
                File file = null;
                // The "file" entry is read as a local path and must pass FileUtils.isShareable. A
                // JSON null becomes the text "null" and is checked as a file of that name; a
                // missing key uploads with a null file.
                if (mapTemp.get("file") != null) {
                    file = new File(mapTemp.get("file"));
                    if (!FileUtils.isShareable(file)) {
                        handler.complete(new JsReturnBean().error("-1", "文件不可上传").build());
                        return;
                    }
                }
                QDCHttp.upLoadByPost(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), mapTemp,
                        "file", file, new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false));
            } else {
                // Unencrypted requests with any other content type send data as a JSON body.
                QDCHttp.doPost$Json(
                        jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), jsHttpRequestBean.getData(), new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false)
                );
            }
        }
    }

    /**
     * 直接转发Body回调中
     *
     * @param jsRequestBean
     * @param handler
     */
    @JavascriptInterface
    public void uploadFileByBase64(Object jsRequestBean, CompletionHandler handler) {
        // Runs on the calling thread without the pool. It checks connectivity before parsing,
        // parses with Gson rather than fastjson and sends getBody() as text instead of data.
        LogUtil.logError(TAG, "uploadFileByBase64->" + jsRequestBean);
        if (!NetworkUtils.isNetworkAvailable()) {
            String returnStr = new JsReturnBean().error("-1", "请检查网络连接~").build();
            handler.complete(returnStr);
            return;
        }
        HttpRequestBean jsHttpRequestBean = GsonUtils.buildGson().fromJson(jsRequestBean.toString(), HttpRequestBean.class);
        if (interceptor != null && interceptor.interceptRequest(jsHttpRequestBean, handler)) {
            return;
        }
        if (HTTP_POST.equals(jsHttpRequestBean.getMethod())) {
            // The callback is built with a null interceptor, unlike the callbacks in the request
            // path.
            QDCHttp.doPost$TextBody(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), jsHttpRequestBean.getBody(),
                    new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(null, jsHttpRequestBean, handler, false));
        } else if (HTTP_PUT.equals(jsHttpRequestBean.getMethod())) {
            QDCHttp.doPut$TextBody(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), jsHttpRequestBean.getBody(),
                    new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(null, jsHttpRequestBean, handler, false));
        } else {
            // Methods other than POST and PUT are answered with an unsupported-method error naming
            // the method.
            handler.complete(new JsReturnBean().error("-1", "不支持的请求方式:" + jsHttpRequestBean.getMethod()).build());
        }
    }

    @JavascriptInterface
    public void cacelRequest(Object jsRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "cacelRequest->" + jsRequestBean);
        // Each string in urls is passed to OkGo as a cancel tag, so only calls tagged with that
        // exact value stop. The handler is never completed.
        CacelRequestBean cacelRequestBean = GsonUtils.buildGson().fromJson(jsRequestBean.toString(), CacelRequestBean.class);
        if (cacelRequestBean != null && cacelRequestBean.getUrls() != null) {
            for (String bean : cacelRequestBean.getUrls()) {
                OkGo.getInstance().cancelTag(bean);
            }
        }
    }

    @JavascriptInterface
    public void cacelAllRequest(Object jsRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "cacelAllRequest->" + jsRequestBean);
        // Cancels every call held by the OkGo singleton, not only this page's; the payload is
        // ignored and the handler is not completed.
        OkGo.getInstance().cancelAll();
    }

    @JavascriptInterface
    public void uploadFile(Object jsRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "uploadFile->" + jsRequestBean);
        // The fragment's activity is taken first and then replaced by this.activity when one is
        // set, so the activity wins if both exist.
        FragmentActivity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        if (this.activity != null) {
            activity = (FragmentActivity) this.activity;
        }
        // Without a host the call returns and the stored handler is never completed.
        if (activity == null) {
            LogUtil.logError(TAG, "activity==null");
            return;
        }
        // 1122 is the request code for picking a file, answered in handleFileJsBack
        handlerMap.put(1122, handler);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "")), "*/*");
        intent.setType("*/*");
        // A tab's pick comes back to its fragment, not to the host's own 1122
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1122);
        } else {
            activity.startActivityForResult(intent, 1122);
        }
    }

    @JavascriptInterface
    public void downloadFile(Object jsRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "downloadFile->" + jsRequestBean);
        // The payload is parsed on the caller's thread; the connectivity check and download start
        // are posted through runOnMainThread.
        DownloadFileBean downloadFileBean = GsonUtils.buildGson().fromJson(jsRequestBean.toString(), DownloadFileBean.class);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        // The offline code here is "1", not the "-1" the other entry points use.
                        String returnStr = new JsReturnBean().error("1", "请检查网络连接~").build();
                        handler.complete(returnStr);
                        return;
                    }
                    HttpJsApi.this.doDownloadFile(downloadFileBean, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(returnStr);
                    LogUtil.logError(TAG, "js数据返回成功->" + returnStr);
                }
            }
        });
    }

    private void doUpLoadFile(UploadFileBean bean, CompletionHandler handler) {
        List<File> files = new ArrayList<>();
        // Files are built in filePaths order from plain path strings; filePaths must be non-null
        // or the loop throws.
        for (int i = 0; i < bean.filePaths.size(); i++) {
            files.add(new File(bean.filePaths.get(i)));
        }
        QDCHttp.upLoadMulitpartFilesByKey(bean.url, bean.headers, bean.name, files, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // On success the server body reaches JavaScript unchanged; on error the
                    // response body becomes the error message.
                    handler.complete(response.body());
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                    String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(returnStr);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                String returnStr = new JsReturnBean().error("-1", response.body()).build();
                handler.complete(returnStr);
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
            }
        });
    }

    private void doDownloadFile(DownloadFileBean bean, CompletionHandler handler) {
        FileCallback fileCallback = new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                try {
                    DownloadResultFileBean downloadResultFileBean = new DownloadResultFileBean();
                    // The success result carries the HTTP status in statusCode and the saved
                    // file's absolute path in tempFilePath, serialized by Gson.
                    downloadResultFileBean.statusCode = response.code();
                    downloadResultFileBean.tempFilePath = response.body().getPath();
                    handler.complete(GsonUtils.buildGson().toJson(downloadResultFileBean));
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                    String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
                    handler.complete(returnStr);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                String returnStr = new JsReturnBean().error("-1", response.body()).build();
                handler.complete(returnStr);
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
            }
        };
        // Only "POST" selects the POST download; any other method, including null, downloads with
        // GET. No query parameters are sent.
        if (HTTP_POST.equals(bean.method)) {
            QDCHttp.download$Post(bean.url, bean.headers, null, fileCallback);
        } else {
            QDCHttp.download$Get(bean.url, bean.headers, null, fileCallback);
        }
    }


    /**
     * Prefers the activity; with only a fragment the result is null while it is detached.
     */
    private Context getContext() {
        Context context = null;
        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.getActivity();
        }
        return context;
    }

    private synchronized void doGet(HttpRequestBean jsHttpRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "jsHttpRequestBean doGet ->" + jsHttpRequestBean.toString());
        // Built before the encryption test but used only by the unencrypted branches; the
        // encrypted call receives the raw map and no request headers.
        Map<String, String> param = objMapToStringMap(jsHttpRequestBean.getData());
        if (jsHttpRequestBean.isEncryption()) {
            QDCHttp.doGet$AES(jsHttpRequestBean.getUrl(), checkDataToMap(jsHttpRequestBean.getData()), new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, true));
        } else {
            // Downloads through this endpoint save under the last segment of filePath. For example
            // "docs/2/report.pdf" gives "report.pdf", and "a/b/" gives "b" because split drops
            // trailing empty strings.
            if (jsHttpRequestBean.getUrl().contains("anon/file/encryptDownloadFile")) {
                String fileName = "";
                if (param.get("filePath") != null) {
                    String[] split = param.get("filePath").split("/");
                    fileName = split[split.length - 1];
                }
                FileCallback fileCallback = new FileCallback(fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        try {
                            // The result has the shape code plus data.filePath, unlike
                            // doDownloadFile's statusCode and tempFilePath, so JavaScript must
                            // read each shape separately.
                            DownloadResultFileDto downloadFileBean = new DownloadResultFileDto();
                            downloadFileBean.setCode(response.code());
                            DownloadResultFileDto.DownloadResult downloadResult = new DownloadResultFileDto.DownloadResult();
                            downloadResult.setFilePath(response.body().getPath());
                            downloadFileBean.setData(downloadResult);
                            handler.complete(GsonUtils.buildGson().toJson(downloadFileBean));
                            LogUtil.longLog(TAG, jsHttpRequestBean.toString() + "-->js数据返回成功->" + response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                            String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
                            handler.complete(returnStr);
                            LogUtil.longLog(TAG, jsHttpRequestBean.toString() + "-->js数据返回成功->" + returnStr);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        String returnStr = new JsReturnBean().error("-1", response.body()).build();
                        handler.complete(returnStr);
                        LogUtil.longLog(TAG, jsHttpRequestBean.toString() + "-->js数据返回成功->" + returnStr);
                    }
                };
                QDCHttp.download$Get(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), param, fileCallback);
            } else {
                QDCHttp.doGet(jsHttpRequestBean.getUrl(), jsHttpRequestBean.getHeader(), param, new com.galvera.client.qdcweb.js.http.HttpJsApi.JSStringCallback(interceptor, jsHttpRequestBean, handler, false));
            }
        }
    }

    /**
     * The generic bean is used only through toString in log lines.
     */
    public static class JSStringCallback<T> extends StringCallback {
        private boolean isEncryption;
        private T bean;
        private CompletionHandler handler;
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
                String responseData = response.body();
                // Decryption comes before the interceptor, so interceptResult sees the decoded
                // text.
                if (isEncryption) {
                    responseData = HttpSignUtils.decryptMessage(responseData);
                }
                if (interceptor != null && interceptor.interceptResult(responseData, handler)) {
                    return;
                }
                // An empty or null body completes with no value instead of an empty string.
                if (TextUtils.isEmpty(responseData)) {
                    handler.complete();
                } else {
                    handler.complete(responseData);
                }
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + responseData);
            } catch (Exception e) {
                e.printStackTrace();
                String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
                handler.complete(returnStr);
                LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
            }
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            doError(bean, handler, response);
        }

        /**
         * Reads the raw body as a ResponseBean. A body of {"code":401,"message":"x"} yields code
         * "401" with "x", and code 0 becomes "-1". Gson returns null for an empty body, so getCode
         * throws and the catch reports the HTTP status and reason, such as "502" with "Bad
         * Gateway". If that also throws, for example because response is null, the generic network
         * message is used.
         */
        private static void doError(Object bean, CompletionHandler handler, Response<String> response) {
            try {
                if (response != null && response.getRawResponse() != null) {
                    // OkHttp response bodies can be read only once, so this string() call consumes
                    // the body.
                    ResponseBean errorResponseBean = GsonUtils.buildGson().fromJson(response.getRawResponse().body().string(), ResponseBean.class);
                    String returnStr = new JsReturnBean().error(errorResponseBean.getCode() == 0 ? "-1" : errorResponseBean.getCode() + "", errorResponseBean.getMessage()).build();
                    handler.complete(returnStr);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
                } else {
                    String returnStr = new JsReturnBean().error("-1", "网络异常,请稍后重试~").build();
                    handler.complete(returnStr);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //正常的接口返回 无法解析
                try {
                    String returnStr = new JsReturnBean().error(response.getRawResponse().code() + "", response.getRawResponse().message()).build();
                    handler.complete(returnStr);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    String returnStr = new JsReturnBean().error("-1", "网络异常,请稍后重试~").build();
                    handler.complete(returnStr);
                    LogUtil.longLog(TAG, bean.toString() + "-->js数据返回成功->" + returnStr);
                }
            }

        }
    }


    /**
     * Returns the same object cast to a map, not a copy, and null for null or any non-Map; callers
     * in the form branches depend on that null.
     */
    public static Map<String, Object> checkDataToMap(Object data) {
        Map<String, Object> dataMap = null;
        try {
            if (data instanceof Map) {
                dataMap = (Map) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataMap;
    }

    /**
     * Never returns null. For example {a:1, b:null} becomes {a:"1"}, and non-Map data becomes an
     * empty map.
     */
    private static Map<String, String> objMapToStringMap(Object data) {
        Map<String, String> paramMap = new HashMap<>();
        try {
            Map<String, Object> param = checkDataToMap(data);
            if (param != null) {
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    if (entry.getValue() != null) {
                        paramMap.put(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    @JavascriptInterface
    public synchronized void connectSocket(Object jsRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "connectSocket->" + jsRequestBean);
        WSRequestBean wsRequestBean = GsonUtils.buildGson().fromJson(jsRequestBean.toString(), WSRequestBean.class);
        try {
            WebSocketManager.getInstance().init(wsRequestBean.getUrl(), new IReceiveMessage() {
                @Override
                public void onConnectSuccess() {
                    // Open, failure and close events call the same-named JavaScript handler with
                    // their own name as the only argument; messages pass the received text.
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
                public void onMessage(String msg) {
                    qdcWeb.getJsBridge2().callHandler("onSocketMessage", new Object[]{msg});
                }
            });
            handler.complete(new JsReturnBean().success().build());
        } catch (Exception e) {
            e.printStackTrace();
            String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
            handler.complete(returnStr);
            LogUtil.logError(TAG, "js数据返回成功->" + returnStr);
        }
    }


    private void output(String txt) {
        LogUtil.logError(TAG, "WebSocketListener-->" + txt);
    }


    /**
     * 重连
     */
    @JavascriptInterface
    public synchronized void reconnect(Object jsRequestBean, CompletionHandler handler) {
        // Delegates to the singleton and never completes the handler.
        WebSocketManager.getInstance().reconnect();
    }

    /**
     * 关闭连接
     *
     * @param jsRequestBean
     * @param handler
     */
    @JavascriptInterface
    public synchronized void closeSocket(Object jsRequestBean, CompletionHandler handler) {
        try {
            // Success is reported once close returns without throwing; the onClose listener event
            // may still reach JavaScript separately.
            WebSocketManager.getInstance().close();
            String returnStr = new JsReturnBean().success().build();
            handler.complete(returnStr);
            LogUtil.logError(TAG, "js数据返回成功->" + returnStr);
        } catch (Exception e) {
            e.printStackTrace();
            String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
            handler.complete(returnStr);
            LogUtil.logError(TAG, "js数据返回成功->" + returnStr);
        }
    }

    @JavascriptInterface
    public synchronized void sendSocketMessage(Object jsRequestBean, CompletionHandler handler) {
        LogUtil.logError(TAG, "sendSocketMessage->" + jsRequestBean);
        try {
            // The payload must already be a String; any other type throws ClassCastException, and
            // the catch answers with a "-1" error.
            String entity = (String) jsRequestBean;
            String returnStr;
            // A false result from sendMessage is reported as a disconnected socket.
            if (!WebSocketManager.getInstance().sendMessage(entity)) {
                returnStr = new JsReturnBean().error("-1", "socket已断开链接").build();
            } else {
                returnStr = new JsReturnBean().success().build();
            }
            handler.complete(returnStr);
            LogUtil.logError(TAG, "js数据返回成功->" + returnStr);
        } catch (Exception e) {
            e.printStackTrace();
            String returnStr = new JsReturnBean().error("-1", e.getMessage()).build();
            handler.complete(returnStr);
            LogUtil.logError(TAG, "js数据返回成功->" + returnStr);
        }
    }

    /**
     * The host must forward its activity results here; any request code other than 1122 is
     * ignored. A cancelled pick completes with "[]". A successful pick completes with a
     * one-element JSON list holding the resolved path, which can be [null] if no path resolves. If
     * RESULT_OK arrives with null data, the handler stays in the map.
     */
    public static void handleFileJsBack(Context context, int requestCode, int resultCode, Intent data, QDCWeb qdcWeb) {
        if (1122 == requestCode && resultCode != Activity.RESULT_OK && handlerMap.get(requestCode) != null) {
            handlerMap.remove(requestCode).complete(GsonUtils.buildGson().toJson(new ArrayList<String>()));
        } else if (1122 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String paths = FileInfoUtils.getPath(context, uri);
                List<String> pathList = new ArrayList<>();
                pathList.add(paths);
                LogUtil.logError("OnActivityResult ", pathList.toString());
                if (handlerMap.get(requestCode) != null) {
                    handlerMap.get(requestCode).complete(GsonUtils.buildGson().toJson(pathList));
                    handlerMap.remove(requestCode);
                }
            }
        }
    }


    @Override
    public void destory() {
        // The socket manager and handlerMap are both shared state, so this closes the socket and
        // drops pending pick handlers for every instance, without completing those handlers.
        WebSocketManager.getInstance().close();
        handlerMap.clear();
        if (mSocket != null) {
            mSocket.cancel();
            mSocket.close(1000, null);
            mSocket = null;
        }
    }

}

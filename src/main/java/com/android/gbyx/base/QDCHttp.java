/*
 * Wraps the OkGo HTTP client in static helpers that check the URL, turn an optional header map
 * into HttpHeaders, build a GET, POST, PUT or DELETE request, and pass the caller's Callback to
 * execute. A request can carry form params, a JSON or plain-text body, files, or AES-encrypted
 * params. An empty URL never reaches the network: the callback gets onError at once, with a
 * NullPointerException inside the response. Most requests are tagged with their URL so that
 * cancelRequest can stop them by that URL. The encrypted variants add a sign built from the URL,
 * the method, a key from QDCKeyUtil and the current time, then pack everything into one
 * MobileParams value.
 */
package com.android.gbyx.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.galvera.android.base.http.intercept.DataBindInterceptor;
import com.galvera.android.base.http.sign.HttpSignUtils;
import com.galvera.android.base.http.sign.QDCKeyUtil;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

public class QDCHttp {
    private static final String TAG = QDCHttp.class.getSimpleName();
    /**
     * Delegates with a null header map, which getHttpHeaders turns into empty headers.
     */
    public static <T> void doGet(String url , Map<String, String> params ,Callback<T> callback){
        doGet(url,null,params,callback);
    }

    /**
     * AES加密的get请求
     */
    public static <T> void doGet$AES(String url , Map<String, Object> params , Callback<T> callback){
        // Rejects a null or empty URL before any signing. The callback must be non-null even here,
        // because urlNullError calls it directly.
        if(TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }
        // Signs with GET as the method. The returned map holds only the MobileParams entry, so the
        // caller's keys never travel in clear.
        Map<String,String> realParams = doGetAESParams(url,params,HttpMethod.GET);
        // Unlike the other helpers, this request is given no tag.
        GetRequest getRequest = OkGo.<T>get(url).params(realParams);
        getRequest.execute(callback);
    }

    /**
     * Adds a sign entry to the given map, so a caller's non-null map is changed. It then joins
     * every entry as key=value& in the map's iteration order and encrypts that string. For
     * example, {id=7} becomes "id=7&sign=...&" (or sign first), always with a trailing ampersand,
     * and a null value is written as the text null. Returns a new map whose only key is
     * MobileParams.
     */
    private static Map<String,String> doGetAESParams(String url , Map<String, Object> params , HttpMethod httpMethod){
        //先拼接签名
        if(params == null){
            // A null map is replaced so that the sign is still sent, alone.
            params = new HashMap<>();
        }
        String kmsKey = QDCKeyUtil.getInstance().getKey();
        // The millisecond timestamp feeds the sign but is not itself added to the params.
        String time = System.currentTimeMillis()+"";
        String sign = HttpSignUtils.getEncryptSign(url,httpMethod.toString(),kmsKey,time);
        params.put("sign",sign);
        //AES加密整体Url参数
        StringBuffer allParams = new StringBuffer();
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        for(Map.Entry<String, Object> entry : entrySet){
            allParams.append(entry.getKey()+"="+entry.getValue()+"&");
        }
        // The plaintext string before encryption and the encrypted map after it are both logged at
        // error level.
        LogUtil.logError(TAG,"AES加密前"+allParams.toString());
        String encryptStr = HttpSignUtils.encryptMessage(allParams.toString());
        Map<String,String> realParams = new HashMap<>();
        realParams.put("MobileParams",encryptStr);
        LogUtil.logError(TAG,"AES加密后"+realParams.toString());
        return realParams;
    }

    /**
     * Signs the same way as doGetAESParams but takes String values, and it encrypts the whole map
     * as Gson JSON instead of a key=value string. For example, {id=7} is encrypted as
     * {"id":"7","sign":"..."}, with key order following the map. The caller's map also receives
     * the sign entry.
     */
    public static Map<String, String> doPostAESParams(String url
            , Map<String, String> params
            , HttpMethod httpMethod) {
        //先拼接签名
        if (params == null) {
            params = new HashMap<>();
        }
        String kmsKey = QDCKeyUtil.getInstance().getKey();
        String time = System.currentTimeMillis() + "";
        String sign = HttpSignUtils.getEncryptSign(url
                , httpMethod.toString()
                , kmsKey
                , time);
        params.put("sign", sign);

        //全部加密
        Map<String, String> realParams = new HashMap<>();
        String encryptStr = HttpSignUtils.encryptMessage(GsonUtils.buildGson().toJson(params));
        realParams.put("MobileParams", encryptStr);
        LogUtil.logError(TAG, "AES加密后" + realParams.toString());
        return realParams;
    }

    /**
     * POST json AES加密请求
     * @param url 请求url
     * @param head header额外参数
     * @param params 请求参数
     * @param callback 回调
     * @param <T> T
     */
    public static <T> void doPost$Json$AES(String url,Map<String, String> head , Object params,Callback<T> callback){
        if (TextUtils.isEmpty(url)) {
            urlNullError(callback);
            return;
        }
        // Params of any shape are serialized by Gson and then encrypted. That ciphertext becomes
        // the whole JSON body.
        String paramsJson = GsonUtils.buildGson().toJson(params);
        LogUtil.logError(TAG,"加密前:"+paramsJson);
        String encryStr = HttpSignUtils.encryptMessage(paramsJson);
        LogUtil.logError(TAG,"加密后:"+encryStr);
        // The decrypt round trip only feeds the log. Its result is not sent.
        String decryptStr = HttpSignUtils.decryptMessage(encryStr);
        LogUtil.logError(TAG,"解密后:"+decryptStr);

        //加密sign
        String kmsKey = QDCKeyUtil.getInstance().getKey();
        String time = System.currentTimeMillis()+"";
        // The sign covers this URL, POST and the current time.
        String encryptSign = HttpSignUtils.getEncryptSign(url,HttpMethod.POST.toString(),kmsKey,time);
        LogUtil.logError(TAG,"sign 加密后:"+encryptSign);
        LogUtil.logError(TAG,"sign 解密后:"+HttpSignUtils.getDecryptSign(encryptSign));

        HttpHeaders httpHeaders = getHttpHeaders(head);

        // With isSpliceUrl, OkGo puts params into the query string while the body holds the
        // encrypted JSON. Here MobileParams carries the encrypted sign, not the params.
        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url)
                .isSpliceUrl(true)
                .params("MobileParams",encryptSign);

        RequestBody requestBody = getJsonBody(encryStr);
        postRequest.upRequestBody(requestBody)
                .headers(httpHeaders)
                .execute(callback);
    }

    /**
     * PostForm AES加密
     */
    public static <T> void doPost$Form$AES(String url,Map<String, String> head ,Map<String, Object> params, Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }
        HttpHeaders httpHeaders = getHttpHeaders(head);
        // Reuses the GET helper but signs with POST, so params become one encrypted key=value
        // string under MobileParams.
        Map<String,String> realParams = doGetAESParams(url ,params,HttpMethod.POST);

        // isSpliceUrl moves the MobileParams value into the URL query instead of a form body.
        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url)
                .isSpliceUrl(true)
                .params(realParams);

        postRequest.headers(httpHeaders).execute(callback);
    }

    /**
     * GET 获取图片Bitmap
     */
    public static <T> void doGetImageBitmap(String url,Map<String, String> head ,Callback<Bitmap> callback){
        if(TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        // The type argument T plays no part in the Bitmap callback. The request is tagged by URL
        // and sends no params.
        GetRequest getRequest = OkGo.<T>get(url)
                .tag(url);

        getRequest.headers(httpHeaders)
                .execute(callback);
    }

    /**
     * A plain POST whose form params OkGo appends to the URL query, because isSpliceUrl is set.
     */
    public static <T> void doPost$SpliceUrl(String url,Map<String, String> head ,Map<String, String> params ,Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url)
                .isSpliceUrl(true);

        postRequest.params(params).headers(httpHeaders).execute(callback);
    }

    /**
     * Passes an empty params map and no extra headers.
     */
    public static <T> void doGet(String url , Callback<T> callback){
        doGet(url,null,new HashMap<String, String>(),callback);
    }

    /**
     * The base GET helper. Params become query parameters, and head becomes request headers; a
     * null head is accepted.
     */
    public static <T> void doGet(String url,Map<String, String> head ,Map<String,String> params ,Callback<T> callback){
        if(TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        GetRequest getRequest = OkGo.<T>get(url)
                .tag(url);

        getRequest.params(params).headers(httpHeaders).execute(callback);
    }

    public static <T> void doPost(String url , Map<String, String> params , Callback<T> callback){
        doPost(url,null,params,callback);
    }

    /**
     * The base form POST. It is tagged by URL and sends params with any extra headers.
     */
    public static <T> void doPost(String url,Map<String, String> head ,Map<String,String> params ,Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url);

        postRequest
                .params(params).headers(httpHeaders).execute(callback);
    }

    /**
     * Sends json unchanged as a JSON body, so the caller must pass text that is already JSON.
     * Passing a String to doPost$Json would instead wrap it in quotes.
     */
    public static <T> void doPost$JsonString(String url, Map<String, String> head, String json, Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url);
        RequestBody requestBody = RequestBody.create(HttpParams.MEDIA_TYPE_JSON ,json);

        postRequest.upRequestBody(requestBody)
                .headers(httpHeaders)
                .execute(callback);
    }

    /**
     * Put json形式
     */
    public static <T> void doPut$Json(String url, Map<String, String> head, Object params, Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);
        // Any object, including a List, is serialized by Gson into the body.
        String jsonString = GsonUtils.buildGson().toJson(params);

        PutRequest putRequest = OkGo.<T>put(url)
                .tag(url);
        RequestBody requestBody = getJsonBody(jsonString);

        putRequest.upRequestBody(requestBody)
                .headers(httpHeaders)
                .execute(callback);
    }

    /**
     * Put TextBody形式
     */
    public static synchronized  <T> void doPut$TextBody(String url, Map<String, String> head, String json, Callback<T> callback){
        // synchronized locks QDCHttp.class and is shared with doPost$TextBody. The lock is held
        // only while the request is built and enqueued, not while it runs.
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);
        // Gson serializes a String as a JSON string literal, so abc is sent as "abc", with quotes
        // added and any inner quotes escaped. The result goes out as a plain-text body.
        String jsonString = GsonUtils.buildGson().toJson(json);

        PutRequest putRequest = OkGo.<T>put(url)
                .tag(url);
        RequestBody requestBody = getTextBody(jsonString);

        putRequest.upRequestBody(requestBody)
                .headers(httpHeaders)
                .execute(callback);
    }

    /**
     * Post TextBody形式
     */
    public static synchronized  <T> void doPost$TextBody(String url, Map<String, String> head, String json, Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);
        // Same quoting as doPut$TextBody: the string is sent as a quoted JSON literal inside a
        // plain-text body.
        String jsonString = GsonUtils.buildGson().toJson(json);

        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url);
        RequestBody requestBody = getTextBody(jsonString);

        postRequest.upRequestBody(requestBody)
                .headers(httpHeaders)
                .execute(callback);
    }

    public static <T> void doPut(String url,Callback<T> callback){
        // Sends no params and no extra headers.
        doPut(url,null,new HashMap<String, String>(),callback);
    }

    public static <T> void doPut(String url,Map<String, String> head ,Map<String,String> params ,Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        PutRequest putRequest = OkGo.<T>put(url)
                .tag(url);


        putRequest.params(params).headers(httpHeaders).execute(callback);
    }

    /**
     * Delegates with no extra headers.
     */
    public static <T> void doPost$Json(String url,Object params ,Callback<T> callback){
        doPost$Json(url,null,params,callback);
    }

    /**
     * POST请求，参数序列化为json后作为请求体提交。
     * @param url 请求url
     * @param head header额外参数
     * @param params 请求参数，可以是一个List结构
     * @param callback 回调函数
     * @param <T> 无
     */
    public static <T> void doPost$Json(String url,Map<String, String> head,Object params ,Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        String jsonString = GsonUtils.buildGson().toJson(params);

        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url);

        RequestBody requestBody = getJsonBody(jsonString);

        postRequest.upRequestBody(requestBody)
                .headers(httpHeaders)
                .execute(callback);

    }

    /**
     * Same effect as doPost$JsonString: json is sent as it is, not serialized again.
     */
    public static <T> void doPost$JsonString1(String url, Map<String, String> head, String json, Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest postRequest = OkGo.<T>post(url)
                .tag(url);
        RequestBody requestBody = getJsonBody(json);

        postRequest.upRequestBody(requestBody)
                .headers(httpHeaders)
                .execute(callback);
    }

    /**
     * Unlike doPut$Json, this variant takes and sends no extra headers.
     */
    public static <T> void doPUT$Json(String url,Object params ,Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        String jsonString = GsonUtils.buildGson().toJson(params);

        PutRequest putRequest = OkGo.<T>put(url)
                .tag(url);

        RequestBody requestBody = getJsonBody(jsonString);

        putRequest.upRequestBody(requestBody)
                .execute(callback);
    }

    public static <T> void doDELETE$Json(String url  , Map<String, String> head , Object params ,Callback<T> callback){
        if (TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);
        // The DELETE carries a Gson JSON body of params, much like doPut$Json does for PUT.
        String jsonString = GsonUtils.buildGson().toJson(params);

        DeleteRequest<T> deleteRequest = OkGo.<T>delete(url)
                .tag(url);

        RequestBody requestBody = getJsonBody(jsonString);

        deleteRequest.headers(httpHeaders).upRequestBody(requestBody).execute(callback);
    }

    public static <T> void doDELETE(String url , Map<String, String> head,Map<String,String> params,Callback<T> callback){
        if(TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);
        DeleteRequest deleteRequest = OkGo.<T>delete(url)
                .tag(url);

        deleteRequest.headers(httpHeaders).params(params).execute(callback);
    }
    /**
     *  requestBody json格式
     * @param jsonString json字符串
     * @return RequestBody
     */
    private static RequestBody getJsonBody(String jsonString){
        // The body is labeled with OkGo's JSON media type. Nothing checks that the string is valid
        // JSON.
        RequestBody requestBody = RequestBody.create(HttpParams.MEDIA_TYPE_JSON,jsonString);
        return requestBody;
    }

    /**
     * requestBody 是json格式的文本内容
     * @param jsonString Json
     * @return RequestBody
     */
    private static RequestBody getTextBody(String jsonString){
        // Labels the same kind of text with the plain-text media type instead of JSON.
        RequestBody requestBody = RequestBody.create(HttpParams.MEDIA_TYPE_PLAIN,jsonString);
        return requestBody;
    }

    /**
     * 下载文件
     */
    public static void download$Post(String url , Map<String, String> params ,FileCallback callback){
        // Delegates with no extra headers.
        download$Post(url,null,params,callback);
    }

    /**
     * The request is typed File and runs with a FileCallback. For that reason an empty URL goes
     * through urlNullFileError rather than urlNullError.
     */
    public static void download$Post(String url,Map<String, String> head ,Map<String, String> params ,FileCallback callback){
        if (TextUtils.isEmpty(url)){
            urlNullFileError(callback);
            return;
        }
        HttpHeaders httpHeaders = getHttpHeaders(head);
        PostRequest postRequest = OkGo.<File>post(url)
                .tag(url);
        postRequest.headers(httpHeaders).params(params).execute(callback);
    }

    /**
     * 下载文件
     */
    public static void download$Get(String url,Map<String, String> head ,Map<String, String> params ,FileCallback callback){
        if (TextUtils.isEmpty(url)){
            urlNullFileError(callback);
            return;
        }
        HttpHeaders httpHeaders = getHttpHeaders(head);
        // A GET counterpart of download$Post. Params go to OkGo as request params, and the
        // FileCallback receives the result.
        GetRequest getRequest = OkGo.<File>get(url)
                .tag(url);
        getRequest.headers(httpHeaders).params(params).execute(callback);
    }

    /**
     * Sends file as a multipart part named key via params(key, file).
     */
    public static <T> void upLoadByPost(String url,Map<String, String> head ,String key, File file, Callback<T> callback){
        if(TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }
        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest<T> postRequest = OkGo.<T>post(url)
                .tag(url);
        postRequest.headers(httpHeaders)
                .params(key,file)
                .execute(callback);
    }

    /**
     * Like the single-file upload, but it also sends the form params. The one file is wrapped in a
     * list so that addFileParams can take it.
     */
    public static <T> void upLoadByPost(String url,Map<String, String> head ,
                                           Map<String,String> params,
                                          String key, File file, Callback<T> callback){
        if(TextUtils.isEmpty(url)){
            urlNullError(callback);
            return;
        }

        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest<T> postRequest = OkGo.<T>post(url)
                .tag(url);
        postRequest.headers(httpHeaders)
                .params(params)
                .addFileParams(key,fileList)
                .execute(callback);
    }

    /**
     * 上传同一个Key下的多个文件
     */
    public static <T> void upLoadMulitpartFilesByKey(String url, Map<String, String> head, String key, List<File> fileList, Callback<T> callback) {
        if (TextUtils.isEmpty(url)) {
            urlNullError(callback);
            return;
        }
        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest<T> postRequest = OkGo.<T>post(url)
                .tag(url);
        // Each file in fileList is sent as its own part under the same key.
        postRequest.headers(httpHeaders)
                .addFileParams(key, fileList)
                .execute(callback);
    }

    /**
     * Adds the plain form params alongside the files under key.
     */
    public static <T> void upLoadMulitpartFilesByKey(String url, Map<String, String> head, Map<String, String> params, String key, List<File> fileList, Callback<T> callback) {
        if (TextUtils.isEmpty(url)) {
            urlNullError(callback);
            return;
        }
        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest<T> postRequest = OkGo.<T>post(url)
                .tag(url);
        postRequest.params(params)
                .headers(httpHeaders)
                .addFileParams(key, fileList)
                .execute(callback);
    }

    /**
     * Builds the same request as the first upLoadByPost overload.
     */
    public static <T> void upLoad$PostForm(String url, Map<String, String> head, String key, File file, Callback<T> callback) {
        if (TextUtils.isEmpty(url)) {
            urlNullError(callback);
            return;
        }

        HttpHeaders httpHeaders = getHttpHeaders(head);

        PostRequest<T> postRequest = OkGo.<T>post(url)
                .tag(url);
        postRequest.headers(httpHeaders)
                .params(key, file)
                .execute(callback);
    }

    /**
     * 取消通过url获取请求
     * @param url url参数
     */
    public static void cancelRequest(String url){
        // Matches the tag(url) set by the helpers, so every request tagged with exactly this URL
        // string is canceled. doGet$AES sets no tag, so only cancelAllRequest reaches its
        // requests.
        OkGo.getInstance().cancelTag(url);

    }

    /**
     * 取消所有的请求
     */
    public static void cancelAllRequest(){
        OkGo.getInstance().cancelAll();
    }



    /**
     * Copies every entry into a fresh HttpHeaders. A null or empty map yields empty headers, which
     * is why callers may pass a null head.
     */
    private static HttpHeaders getHttpHeaders(Map<String , String> headers){
        HttpHeaders httpHeaders = new HttpHeaders();
        if(headers != null && headers.size() > 0){
            Iterator<Map.Entry<String,String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,String> entry = iterator.next();
                httpHeaders.put(entry.getKey(),entry.getValue());
            }
        }
        return httpHeaders;

    }

    /**
     * Copies the entries into a new HashMap, giving an empty map for null input.
     */
    private static Map<String , String> getMapParams(Map<String,String> params){
        Map<String,String> map = new HashMap<>();
        if(params != null){
            Iterator<Map.Entry<String,String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,String> entry = iterator.next();
                map.put(entry.getKey(),entry.getValue());
            }
        }
        return map;
    }

    /**
     * Needs no empty-url check of its own. callBack must be a subclass whose direct generic
     * superclass has a plain class as its first type argument, such as new MyCallback<User>(){}. A
     * raw callback fails with a ClassCastException when a response arrives, and so does a type
     * argument such as List<User>. Errors are forwarded to callBack.
     */
    public static <T> void doPost(String url, Object params, final Callback<T> callBack, final DataBindInterceptor interceptor) {
        // The request uses a String callback internally. That hands the raw body text to the
        // interceptor before any parsing.
        String jsonString = GsonUtils.buildGson().toJson(params);
        PostRequest<String> postRequest = OkGo.<String>post(url)
                .tag(url)
                .upRequestBody(getJsonBody(jsonString));

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                // With no interceptor, the raw body is parsed directly.
                if (interceptor != null) {

                    // The interceptor receives the URL, the original params object and the raw
                    // body text.
                    DataBindInterceptor.InterceptResult
                            interceptResult = interceptor.intercept(url, params, response.body());

                    // An intercepting result ends the call here, so callBack gets neither
                    // onSuccess nor onError.
                    if (interceptResult != null && interceptResult.isIntercept()) {
                        return;
                    }

                    // A non-null result replaces the body text with getResult(). A null
                    // InterceptResult keeps the raw body.
                    if (interceptResult != null) {
                        result = interceptResult.getResult();
                    }
                }
                // 按回调声明的泛型类型解析返回数据
                Type superClass = callBack.getClass().getGenericSuperclass();
                ParameterizedType parameterizedType = (ParameterizedType) superClass;
                // Takes the first type argument of the callback's direct generic superclass, such
                // as User.class for new MyCallback<User>(){}. Gson then parses result into that
                // class.
                Class clazz = (Class) parameterizedType.getActualTypeArguments()[0];
                // Wraps the parsed object with the original raw call and raw response, so callBack
                // can still read the status and headers.
                Response<T> responseBindInterceptor = (com.lzy.okgo.model.Response<T>) Response.success(false
                        , GsonUtils.buildGson().fromJson(result, clazz)
                        , response.getRawCall()
                        , response.getRawResponse());

                callBack.onSuccess(responseBindInterceptor);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The failure is rewrapped as a Response<T> with no body, carrying the original
                // raw call, raw response and exception.
                callBack.onError(Response.<T>error(false, response.getRawCall(), response.getRawResponse(), response.getException()));
            }
        });
    }

    /**
     *  url为空异常
     */
    private static <T> void urlNullError(Callback<T> callback){
        // Builds an empty response holding a NullPointerException and calls onError at once on the
        // caller's thread. No request is ever created.
        com.lzy.okgo.model.Response<T> response = new com.lzy.okgo.model.Response<>();
        response.setException(new NullPointerException());
        callback.onError(response);
    }

    private static void urlNullFileError(FileCallback callback){
        // Same as urlNullError but typed for File, so that FileCallback's onError accepts it.
        com.lzy.okgo.model.Response<File> response = new com.lzy.okgo.model.Response<>();
        response.setException(new NullPointerException());
        callback.onError(response);
    }
}

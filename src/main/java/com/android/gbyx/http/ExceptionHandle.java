/*
 * Turns any failure from a network call into a ResponeThrowable that carries a numeric code and a
 * message to show the user. handleException logs the original throwable, then picks the first
 * matching type in a fixed chain of instanceof checks. It takes the code from the ERROR constants
 * and the message from string resources through AppApplication.context, so that context must be
 * set before the method runs. The one exception is ServerException, which passes on its own code
 * and message.
 */
package com.android.gbyx.http;

import android.util.Log;

import com.android.gbyx.AppApplication;
import com.android.gbyx.R;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.adapter.rxjava2.HttpException;

/*
* 错误模块，统一处理，对错误进行包装，向上层提供友好的响应
* */

class ExceptionHandle {
    public static final String TAG = "ResponeThrowable";
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Always returns a wrapper and never rethrows. An unmatched type, for example a
     * NullPointerException, falls through to UNKNOWN (1000).
     */
    static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        Log.e(TAG, "e.toString = " + e.toString());
        // Retrofit's RxJava2 adapter raises HttpException for non-2xx responses, so this branch
        // covers every server status code.
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ResponeThrowable(e, ERROR.HTTP_ERROR);
            httpException.code();
            // 所有HTTP状态码统一提示
            ex.message = AppApplication.context.getString(R.string.toast_http_error_http);
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            ex = new ResponeThrowable(resultException, resultException.code);
            ex.message = resultException.message;
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException) {
            // Covers both Gson failures and org.json failures with code 1001.
            ex = new ResponeThrowable(e, ERROR.PARSE_ERROR);
            ex.message = AppApplication.context.getString(R.string.toast_http_error_parse);
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ResponeThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = AppApplication.context.getString(R.string.toast_http_error_connect);
            return ex;
        } else if (e instanceof javax.net.ssl.SSLHandshakeException) {
            ex = new ResponeThrowable(e, ERROR.SSL_ERROR);
            ex.message = AppApplication.context.getString(R.string.toast_http_error_ssl);
            return ex;
        }else if(e instanceof SocketTimeoutException){
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = AppApplication.context.getString(R.string.toast_http_error_socket);
            return ex;
        }
        else {
            // Catch-all for types not matched above. Because every branch returns, this must stay
            // last.
            ex = new ResponeThrowable(e, ERROR.UNKNOWN);
            ex.message = AppApplication.context.getString(R.string.toast_http_error_unkwon);
            return ex;
        }
    }

    /**
     * 约定异常
     */
    class ERROR {
        /**
         * PARSE_ERROR is 1001, SSL_ERROR is 1005 and TIMEOUT_ERROR is 1004. The values are not in
         * declaration order, so compare them by name.
         */
        private static final int UNKNOWN = 1000;            //未知错误
        private static final int PARSE_ERROR = 1001;        //解析错误
        private static final int NETWORD_ERROR = 1002;      //网络错误
        private static final int HTTP_ERROR = 1003;         //HTTP错误
        private static final int SSL_ERROR = 1005;          //证书出错
        private static final int TIMEOUT_ERROR = 1004;      //连接超时
    }

    /**
     * Keeps the original throwable as its cause. The public message field is separate from
     * Throwable's own message.
     */
    static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        /**
         * Exception(Throwable) sets getMessage() to the cause's toString(), not to the user text
         * assigned afterwards.
         */
        ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        /**
         * Returns the user-facing text set by handleException. Call this rather than getMessage().
         */
        String getExMessage() {
            return message;
        }
    }

    private class ServerException extends RuntimeException {
        int code;
        String message;
    }
}

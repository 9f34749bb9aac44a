/* Stand-in for OkGo: what a request reports, on the main thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    /** Turns a successful raw response into the body type; runs on the request's thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}

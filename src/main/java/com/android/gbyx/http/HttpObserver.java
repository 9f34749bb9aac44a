/*
 * Adapts an RxJava Observer to the app's ObserverOnNextListener, so each HttpMethods call reports
 * back either through onNext with the decoded result or through onError with the throwable and a
 * display message. It checks connectivity at subscription time, and if the device is offline it
 * reports a connection error and disposes the subscription.
 */
package com.android.gbyx.http;

import android.content.Context;

import com.android.gbyx.R;
import com.android.gbyx.http.listener.ObserverOnNextListener;
import com.android.gbyx.utils.LogUtils;
import com.android.gbyx.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;

public class HttpObserver<T> implements Observer<T> {
    private ObserverOnNextListener listener;
    private Disposable d;
    private Context context;

    public HttpObserver(ObserverOnNextListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
        // This runs as the subscription begins; when offline it reports a ConnectException with a
        // localized message and disposes, so the caller hears at once instead of waiting for a
        // timeout.
        if (!NetworkUtils.isAvailable(context)) {
            listener.onError(new ConnectException(),context.getString(R.string.toast_http_error_connect));
            d.dispose();
        }
    }

    @Override
    public void onNext(T result) {
        listener.onNext(result);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("HttpObserver:onError:throwable =" + e.toString());
        // ExceptionHandle turns the raw throwable into a display message, and the listener
        // receives both the original throwable and that message.
        ExceptionHandle.ResponeThrowable responeThrowable = ExceptionHandle.handleException(e);
        listener.onError(e,responeThrowable.getExMessage()+"");
    }

    /**
     * Completion is not forwarded, so a listener learns of success only through onNext.
     */
    @Override
    public void onComplete() {
    }

}

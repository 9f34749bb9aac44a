/*
 * Tests HttpObserver's error path. Each exception given to onError must reach the listener as the
 * same instance, together with a string resource chosen by the exception's type. Subscribing while
 * no network is active must dispose the subscription and report a ConnectException with the
 * connect text.
 */
package com.android.gbyx.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.gbyx.R;
import com.android.gbyx.http.listener.ObserverOnNextListener;
import com.google.gson.JsonParseException;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class HttpObserverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> messages = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    /**
     * Records each error and its text in arrival order. JUnit builds a new test instance per
     * method, so both lists start empty in every test.
     */
    private final ObserverOnNextListener<Object> listener = new ObserverOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onError(Throwable e, String message) {
            errors.add(e);
            messages.add(message);
        }
    };

    /**
     * Uses a new observer per call. The listener's last entry must be the exact exception passed
     * in, and its text is returned.
     */
    private String mapped(Throwable e) {
        new HttpObserver<>(listener, context).onError(e);
        assertSame(e, errors.get(errors.size() - 1));
        return messages.get(messages.size() - 1);
    }

    @Test
    public void errorsReachTheListenerWithTheirMappedText() {
        // A 500 Retrofit error response wrapped in HttpException.
        HttpException http = new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "x")));
        assertEquals(context.getString(R.string.toast_http_error_http), mapped(http));
        // Gson's JsonParseException here and org.json's JSONException on the next line both map to
        // the parse text.
        assertEquals(context.getString(R.string.toast_http_error_parse), mapped(new JsonParseException("bad")));
        assertEquals(context.getString(R.string.toast_http_error_parse), mapped(new org.json.JSONException("bad")));
        assertEquals(context.getString(R.string.toast_http_error_connect), mapped(new ConnectException()));
        assertEquals(context.getString(R.string.toast_http_error_ssl), mapped(new SSLHandshakeException("no")));
        assertEquals(context.getString(R.string.toast_http_error_socket), mapped(new SocketTimeoutException()));
        assertEquals(context.getString(R.string.toast_http_error_unkwon), mapped(new UnknownHostException()));
    }

    @Test
    public void offlineSubscriptionIsDisposedWithTheConnectText() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device look offline to the observer.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // A fresh empty disposable is not yet disposed, so isDisposed below can only be true if
        // onSubscribe disposed it.
        Disposable d = Disposables.empty();
        new HttpObserver<>(listener, context).onSubscribe(d);
        assertTrue(d.isDisposed());
        assertTrue(errors.get(0) instanceof ConnectException);
        assertEquals(context.getString(R.string.toast_http_error_connect), messages.get(0));
    }
}

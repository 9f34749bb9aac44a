/*
 * Keeps one Retrofit client for the distribution service, created on first use, and exposes one
 * call, getVersion, which sends the API and app keys and hands the parsed reply to the given
 * observer on the main thread.
 */
package com.android.gbyx.http;

import com.android.gbyx.bean.BasePGYERResultDto;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app-version check on the distribution service. Its base and keys are the settings
 * gbyx.pgyer.base, gbyx.pgyer.apiKey and gbyx.pgyer.appKey.
 */
public class PGYERHttpMethods {
    /**
     * Read once when the class loads; setting these properties later does not affect requests in
     * this process.
     */
    private static final String baseUrl = System.getProperty("gbyx.pgyer.base", "https://www.pgyer.com/apiv2/");
    private static final String apiKey = System.getProperty("gbyx.pgyer.apiKey", "");
    private static final String appKey = System.getProperty("gbyx.pgyer.appKey", "");

    private HttpApi httpApi;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and the JVM's class
     * initialisation makes that happen once even with concurrent callers.
     */
    private static class SingleHolder {
        private static final PGYERHttpMethods INSTANCE = new PGYERHttpMethods();
    }

    public static PGYERHttpMethods getInstance() {
        return SingleHolder.INSTANCE;
    }

    private PGYERHttpMethods() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        httpApi = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                .create(HttpApi.class);
    }

    public void getVersion(HttpObserver<BasePGYERResultDto> subscriber) {
        // The request runs and is disposed on the IO scheduler, while results and errors reach the
        // subscriber on the Android main thread, so the observer may touch views.
        httpApi.getVersion(apiKey, appKey)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}

/*
 * Callback pair that receives either a typed result through onNext or a failure with its Throwable
 * and a message.
 */
package com.android.gbyx.http.listener;

/**
 * 回调接口
 */
public interface ObserverOnNextListener<T> {

    void onNext(T t);
    void onError(Throwable e,String message);

}

/*
 * Single-method callback interface whose onComplete takes no arguments and returns nothing.
 */
package com.android.gbyx.http.listener;

public interface ObserverOnCompleteListener<T> {

    void onComplete();

}

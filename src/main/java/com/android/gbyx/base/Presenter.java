/*
 * Presenter bound to an MVPView subtype: attachView connects a view and detachView disconnects it.
 */
package com.android.gbyx.base;

public interface Presenter<V extends MVPContract.MVPView> {
    void attachView(V view) ;

    void detachView() ;
}

package com.android.gbyx.base;

public interface Presenter<V extends MVPContract.MVPView> {
    void accachView(V view) ;

    void detachView() ;
}

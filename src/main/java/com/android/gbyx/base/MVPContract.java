/*
 * Declares the progress and error display callbacks that a view offers to its presenter.
 */
package com.android.gbyx.base;

public  interface MVPContract {

    public  interface MVPView{

        void showProgress(String message) ;

        void hideProgress() ;

        void showError(String message) ;
    }
}

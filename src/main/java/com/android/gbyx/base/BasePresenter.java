package com.android.gbyx.base;

/**
 * Holds the attached view; presenters call back into it only while it is attached.
 */
public class BasePresenter<V extends MVPContract.MVPView> implements Presenter<V> {
    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new IllegalStateException("Call attachView(view) before asking the presenter for data");
        }
    }
}

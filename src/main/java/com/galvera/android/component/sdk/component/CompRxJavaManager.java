package com.galvera.android.component.sdk.component;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The module loads in flight, so that they can be dropped together.
 */
public class CompRxJavaManager {
    private static CompositeDisposable disposables = new CompositeDisposable();

    public static void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public static void clearDisposable() {
        disposables.clear();
    }
}

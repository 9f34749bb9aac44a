/*
 * Turns Android runtime permissions into an Observable<Boolean>. request checks each permission
 * itself and returns an immediate true when all are held. Otherwise it attaches one retained
 * PermissionsFragment under TAG, gives it a fresh PublishSubject and has it ask the system. The
 * fragment's result callback folds the grant codes into one Boolean, emits it and completes the
 * subject.
 */
package com.galvera.android.base.library.third.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: request emits true once every permission is granted, and
 * false when any is refused. Permissions still missing are asked for through a headless fragment
 * of the activity.
 */
public class RxPermissions {
    public static final String TAG = "RxPermissions";
    /**
     * Marks this class's request in the fragment's result callback; results that carry another
     * code are ignored there.
     */
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Observable<Boolean> request(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // With an empty permissions array the loop never runs, so granted stays true and the
            // call returns true at once.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        if (logging) {
            Log.d(TAG, "requesting " + String.join(", ", permissions));
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            // commitNow attaches the fragment synchronously, so requestPermissions below runs on a
            // fragment that is already added; a fragment found under TAG is reused rather than a
            // second one being added.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        // The subject is handed over before asking, because the answer only arrives later through
        // onRequestPermissionsResult.
        fragment.subject = subject;
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return subject;
    }

    /** Receives the answer to the permission request. */
    public static class PermissionsFragment extends Fragment {
        PublishSubject<Boolean> subject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so that the fragment and its pending subject outlive a configuration change
            // while the system dialog is showing.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            // An empty result array, as when the request is cut short, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> s = subject;
            subject = null;
            s.onNext(granted);
            s.onComplete();
        }
    }
}

/*
 * Hides the support action bar when the activity is created and opens the MMKV store with ID
 * "gbyx" into the public mmkv field for subclasses. The three MVPView callbacks are empty no-ops.
 */
package com.android.gbyx.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mmkv.MMKV;

public class BaseActivity extends AppCompatActivity implements MVPContract.MVPView {

    public MMKV  mmkv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        mmkv = MMKV.mmkvWithID("gbyx");

    }

    @Override
    public void showProgress(String message) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {

    }
}

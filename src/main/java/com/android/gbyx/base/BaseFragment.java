/*
 * Fragment base that opens the MMKV store "gbyx" into mmkv and implements the MVPView callbacks as
 * empty no-ops.
 */
package com.android.gbyx.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;

public class BaseFragment extends Fragment implements MVPContract.MVPView  {

    public MMKV mmkv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mmkv is assigned here rather than in onCreate, so it stays null until the first
        // onCreateView call.
        mmkv = MMKV.mmkvWithID("gbyx");

        return super.onCreateView(inflater, container, savedInstanceState);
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

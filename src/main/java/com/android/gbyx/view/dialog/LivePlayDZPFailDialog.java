/*
 * A dialog fragment built on the platform android.app.DialogFragment, not the AndroidX one. Its
 * single confirm button dismisses it.
 */
package com.android.gbyx.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.gbyx.R;

/**
 * The lottery was not won.
 */
public class LivePlayDZPFailDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_play_dzp_fail, container, false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
        return view;
    }
}

/*
 * A platform dialog fragment that shows the number given to setNumber and closes on its confirm
 * button.
 */
package com.android.gbyx.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gbyx.R;

/**
 * The lottery was won: shows the prize code.
 */
public class LivePlayDZPSuccessDialog extends DialogFragment {

    /**
     * Read once in onCreateView, so it must be set before the dialog is shown; a later call does
     * not change the text.
     */
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_play_dzp_success, container, false);
        ((TextView) view.findViewById(R.id.tv_number)).setText(number);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
        return view;
    }
}

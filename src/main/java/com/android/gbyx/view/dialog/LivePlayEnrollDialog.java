/*
 * A dialog fragment that shows a name and phone set before it is shown, and passes the user's
 * confirmation to a listener.
 */
package com.android.gbyx.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.gbyx.R;

/**
 * Asks the user to confirm an enrolment with their name and phone.
 */
public class LivePlayEnrollDialog extends DialogFragment {

    /**
     * The setters only store values. onCreateView reads them once, so they must be called before
     * show, and they are lost if the fragment is recreated.
     */
    private onClickListener listener;
    private String phone;
    private String name;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setListener(onClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_play_enroll, container, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(phone);
        // Cancel closes the dialog here, but confirm does not; dismissing after a confirmation is
        // up to the listener.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.confirm();
            }
        });
        return view;
    }

    public interface onClickListener {
        void confirm();
    }
}

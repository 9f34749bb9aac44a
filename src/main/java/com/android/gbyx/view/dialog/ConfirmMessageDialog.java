/*
 * A dialog fragment that shows a message and two buttons, each calling the matching listener
 * method. Message and listener are set on the instance before it is shown and read once, when the
 * view is created.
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
 * A message with "取消" and "确定"; the listener decides what each does.
 */
public class ConfirmMessageDialog extends DialogFragment {

    /**
     * Plain fields, not fragment arguments, so they are empty again if the system recreates the
     * fragment.
     */
    private onClickListener listener;
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(onClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_message, container, false);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        // Neither button dismisses the dialog. Closing is left to the listener, and with no
        // listener set, taps do nothing.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.confirm();
            }
        });
        return view;
    }

    public interface onClickListener {
        void confirm();

        void cancel();
    }
}

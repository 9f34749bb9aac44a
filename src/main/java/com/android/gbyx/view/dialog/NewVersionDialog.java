/*
 * Shows a fixed-size dialog with a cancel action and a download action. Cancel only dismisses the
 * dialog. Download is forwarded to the listener given to setListener, and the dialog stays open.
 * The window background is cleared when the view is built, and the window size is applied in
 * onResume.
 */
package com.android.gbyx.view.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.gbyx.R;
import com.galvera.mobile.base.widget.qdcfishboneview.util.ScreenUtil;

public class NewVersionDialog extends DialogFragment {

    /**
     * Optional; if it is never set, tapping download does nothing.
     */
    private OnClickListener listener;

    private TextView tvCancel;
    private TextView tvDown;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Clears the window's default background so that only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_new_version, container);


        tvCancel = view.findViewById(R.id.tv_cancel);
        tvDown = view.findViewById(R.id.tv_down);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog is not dismissed here; closing it after a download tap is left to
                    // the listener.
                    listener.down();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the 300 by 302 dp size, converted to pixels, is reapplied each
        // time the dialog returns to the foreground.
        getDialog().getWindow().setLayout(ScreenUtil.dp2px(300), ScreenUtil.dp2px(302));
    }


    public interface OnClickListener {
        void down();
    }
}

/*
 * A dialog fragment built from values set before it is shown: an avatar loaded with Glide, a name,
 * and two toggles. Each toggle's label follows the current state. A tap reports the opposite state
 * with the member's id, and the listener makes the actual change and closes the dialog.
 */
package com.android.gbyx.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.gbyx.R;
import com.bumptech.glide.Glide;

/**
 * A chat member's card: make or remove them as admin (hidden when admin is null) and mute or
 * unmute them. The listener gets the state asked for and the member's id.
 */
public class LivePushPersonDialog extends DialogFragment {

    private onClickListener listener;
    /**
     * Boxed so that null can hide the admin action altogether; true or false picks the label and
     * the state that is asked for.
     */
    private Boolean admin;
    private boolean mute;
    private String userId;
    private String name;
    private String head;

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setListener(onClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_push_person, container, false);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        // Glide.with(this) ties the load to the fragment's lifecycle, so the request ends when the
        // fragment does.
        Glide.with(this).load(head).into(ivHead);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(name);
        TextView tvAdmin = view.findViewById(R.id.tv_admin);
        if (admin == null) {
            tvAdmin.setVisibility(View.GONE);
        } else {
            // For example, admin true shows the remove label, and a tap calls admin(false,
            // userId).
            tvAdmin.setText(admin ? "取消管理员" : "设为管理员");
            tvAdmin.setOnClickListener(v -> {
                if (listener != null) {
                    listener.admin(!admin, userId);
                }
            });
        }
        TextView tvMute = view.findViewById(R.id.tv_mute);
        // The fields don't change after a tap, so label and request stay the same until a dialog
        // is shown with the new state; mute true shows the unmute label and a tap calls
        // mute(false, userId).
        tvMute.setText(mute ? "解除禁言" : "禁言");
        tvMute.setOnClickListener(v -> {
            if (listener != null) {
                listener.mute(!mute, userId);
            }
        });
        return view;
    }

    public interface onClickListener {
        void admin(boolean isAdmin, String userId);

        void mute(boolean isMute, String userId);
    }
}

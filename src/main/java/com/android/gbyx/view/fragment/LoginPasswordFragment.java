/*
 * Shows a phone-and-password login form. Both fields are filled from the "phone" and "password"
 * keys of the "gbyx" MMKV store, and the owner reads their current text through the two getters.
 * The getters return "" if they are called before onCreateView has bound the fields.
 */
package com.android.gbyx.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.gbyx.R;
import com.android.gbyx.base.BaseFragment;
import com.tencent.mmkv.MMKV;

public class LoginPasswordFragment extends BaseFragment {

    private EditText etPhone;
    private EditText etPassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_password, null);

        etPhone = root.findViewById(R.id.et_phone);
        etPassword = root.findViewById(R.id.et_password);
        // A stored value that is empty leaves its field as the layout defines it.
        mmkv = MMKV.mmkvWithID("gbyx");
        String phone = mmkv.decodeString("phone", "");
        String password = mmkv.decodeString("password", "");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
        }

        return root;
    }

    public String getPhone() {
        // The null check covers calls made before the view exists, which return "" instead of
        // throwing.
        return etPhone == null ? "" : etPhone.getText().toString();
    }

    public String getPassword() {
        return etPassword == null ? "" : etPassword.getText().toString();
    }

}

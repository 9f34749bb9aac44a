/*
 * Shows a phone-and-SMS-code login form, with the phone field filled from the "gbyx" MMKV store.
 * The send button checks that the phone has 11 characters, disables itself and passes the phone to
 * the callback from setCallback, which must be set before the first tap. The owner then calls
 * sendMessageSuccess, which runs a 60-second countdown on the button, or sendMessageError, which
 * enables the button again. getPhone and getCode return the field text to the owner.
 */
package com.android.gbyx.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.gbyx.R;
import com.android.gbyx.base.BaseFragment;
import com.android.gbyx.view.activity.LoginActivity;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginCodeFragment extends BaseFragment {

    private EditText etPhone;
    private EditText etCode;
    private TextView tvSend;
    /**
     * The countdown subscription. It is kept so that onDestroyView can stop it.
     */
    private Disposable countdown;
    LoginActivity.SendMessageCallback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_code, null);

        etPhone = view.findViewById(R.id.et_phone);
        etCode = view.findViewById(R.id.et_code);
        tvSend = view.findViewById(R.id.tv_send);

        // An empty or missing stored phone leaves the field blank.
        mmkv = MMKV.mmkvWithID("gbyx");
        String phone = mmkv.decodeString("phone", "");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }

        initListener();
        return view;
    }

    private void initListener() {

        tvSend.setOnClickListener(view -> {
            // Only the character count is checked, so a 10-character entry is rejected while any
            // 11 characters pass.
            if (TextUtils.isEmpty(etPhone.getText().toString()) || etPhone.getText().toString().length() != 11) {
                ToastUtils.show("请检查手机号");
                return;
            }

            // The button is disabled before the request is made so that repeated taps do not send
            // again. It is enabled again only by sendMessageError or by the end of the countdown.
            tvSend.setClickable(false);
            callback.sendMessage(etPhone.getText().toString());
        });

    }

    public void setCallback(LoginActivity.SendMessageCallback callback) {
        this.callback = callback;
    }

    public String getPhone() {
        return etPhone.getText().toString();
    }

    public String getCode() {
        return etCode.getText().toString();
    }

    public void sendMessageSuccess() {
        ToastUtils.show("验证码发送成功");
        // The interval emits 0, 1, 2 and so on, the first value at once, and take(61) keeps 61 of
        // them. The map turns them into 60 down to 0, so the button counts down for about 60
        // seconds before onComplete restores it. The ticks run on the io scheduler and the text
        // updates on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(aLong -> 60 - aLong)
                .doOnSubscribe(disposable -> tvSend.setClickable(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdown = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tvSend.setText("重新获取(" + aLong + ")");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        tvSend.setClickable(true);
                        tvSend.setText("获取验证码");
                    }
                });
    }

    public void sendMessageError(String error) {
        ToastUtils.show("验证码发送失败：" + error);
        // Lets the user try again at once, with no countdown.
        tvSend.setClickable(true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so that no later tick writes to the button of a destroyed view.
        if (countdown != null) {
            countdown.dispose();
        }
    }
}

/*
 * Password-reset screen: checks phone, code and new password locally, then hands the request to
 * ForgetPasswordPresenter. Results come back through the ForgetPasswordContract.View callbacks. A
 * successful code send starts a 60-second countdown on the code button. A successful reset closes
 * the screen. The presenter is attached in onCreate and detached in onDestroy, which also stops
 * any running countdown.
 */
package com.android.gbyx.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gbyx.R;
import com.android.gbyx.base.BaseActivity;
import com.android.gbyx.contract.ForgetPasswordContract;
import com.android.gbyx.model.ForgetPasswordModel;
import com.android.gbyx.presenter.ForgetPasswordPresenter;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码页
 * */
public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordContract.View {

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private TextView tvCode;
    /**
     * Subscription of the running countdown, kept so onDestroy can stop it. It stays null if no
     * code was ever sent.
     */
    private Disposable countdown;
    private Button btnSave;

    private ForgetPasswordPresenter forgetPasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initView();
        initListener();

        // The presenter is created after the listeners are set. This is fine because the listeners
        // only use it when clicked.
        forgetPasswordPresenter = new ForgetPasswordPresenter(new ForgetPasswordModel(this));
        forgetPasswordPresenter.attachView(this);
    }

    private void initView(){
        ivBack = findViewById(R.id.iv_back);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        etPasswordAgain = findViewById(R.id.et_password_again);
        tvCode = findViewById(R.id.tv_code);
        btnSave = findViewById(R.id.btn_save);
    }

    private void initListener(){
        ivBack.setOnClickListener(v -> ForgetPasswordActivity.this.onBackPressed());

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here: exactly 11 characters, with no digit check.
                if (TextUtils.isEmpty(etPhone.getText().toString()) || etPhone.getText().toString().length() != 11){
                    ToastUtils.show("请检查手机号");
                    return;
                }

                // Disabled before sending to block repeated requests. It is re-enabled by
                // sendMessageError or when the countdown completes.
                tvCode.setClickable(false);
                forgetPasswordPresenter.sendMessage(etPhone.getText().toString());
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etPhone.getText().toString()) || etPhone.getText().toString().length() != 11){
                    ToastUtils.show("请检查手机号");
                    return;
                }

                // The code must be exactly 4 characters long.
                if (TextUtils.isEmpty(etCode.getText().toString()) || etCode.getText().toString().length() != 4){
                    ToastUtils.show("请检查验证码");
                    return;
                }

                if (TextUtils.isEmpty(etPassword.getText().toString())){
                    ToastUtils.show("请输入密码");
                    return;
                }if (checkPasswordError(etPassword.getText().toString())){
                    ToastUtils.show("密码长度应为6-12位，英文和数字的组合");
                    return;
                }

                if (TextUtils.isEmpty(etPasswordAgain.getText().toString())){
                    ToastUtils.show("请再次输入密码");
                    return;
                }

                if (!etPasswordAgain.getText().toString().equals(etPassword.getText().toString())){
                    ToastUtils.show("两次输入密码不一致");
                    return;
                }

                forgetPasswordPresenter.forgetPassword(etPhone.getText().toString(), etPassword.getText().toString(), etCode.getText().toString());
            }
        });
    }

    /**
     * 检查密码是否符合规则
     * */
    private boolean checkPasswordError(String password){
        // Returns true (error) when the length is outside 6..12. Only length is checked: "abc12"
        // (5 chars) fails, while "abcdef" (6 chars) passes.
        if (password.length() < 6 || password.length() > 12){
            return true;
        }

        return false;
    }

    @Override
    public void sendMessageSuccess() {
        ToastUtils.show("验证码发送成功");

        // interval emits 0, 1, 2… with the first value at once and then one per second. take(61)
        // keeps 0..60, and map turns these into 60..0, so the label counts from 60 down to 0 over
        // 60 seconds. onComplete then restores the button.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//这里规定将结果返回到主线程
                .take(61)
                .map(aLong -> {
                    return 60 - aLong;
                })
                .doOnSubscribe(disposable -> tvCode.setClickable(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable lets onDestroy stop the timer, so it no longer
                        // updates tvCode after the screen is gone.
                        countdown = d;
                    }

                    @Override
                    public void onNext(Long integer) {
                        tvCode.setText("重新获取(" + integer + ")");
                    }


                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        tvCode.setClickable(true);
                        tvCode.setText("获取验证码");
                    }
                });
    }

    @Override
    public void sendMessageError(String errorMsg) {
        ToastUtils.show("验证码发送失败：" + errorMsg);
        // Re-enables the button disabled in the click handler, so the user can retry.
        tvCode.setClickable(true);
    }

    @Override
    public void forgetPasswordSuccess() {
        ToastUtils.show("密码保存成功");
        ForgetPasswordActivity.this.finish();
    }

    @Override
    public void forgetPasswordError(String errorMsg) {
        ToastUtils.show("密码保存失败：" + errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdown != null) {
            countdown.dispose();
        }
        // Pairs with the attachView call in onCreate.
        forgetPasswordPresenter.detachView();
    }
}

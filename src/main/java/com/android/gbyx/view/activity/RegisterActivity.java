/*
 * Registration screen that collects a username, phone number, SMS code, password and a role, and
 * reports back through the RegisterContract.View callbacks. onCreate reads userType, wires the
 * views and asks the presenter for the roles of that type. getRegisterRoleSuccess fills the
 * spinner, and the spinner keeps roleCode in step with the selection. The code button sends an
 * SMS, and sendMessageSuccess starts a 60-second countdown whose Disposable onDestroy cancels. The
 * register button checks the fields in order and passes them, with roleCode, to the presenter.
 */
package com.android.gbyx.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.gbyx.R;
import com.android.gbyx.base.BaseActivity;
import com.android.gbyx.bean.RegisterRoleDto;
import com.android.gbyx.contract.RegisterContract;
import com.android.gbyx.model.RegisterModel;
import com.android.gbyx.presenter.RegisterPresenter;
import com.android.gbyx.utils.GsonUtils;
import com.android.gbyx.utils.LogUtils;
import com.android.gbyx.utils.PhoneFormatCheckUtils;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements RegisterContract.View {

    private ImageView ivBack;
    private EditText etUsername;
    private EditText etPhone;
    private EditText etVerificationCode;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private TextView tvVerificationCode;
    /**
     * Handle on the running countdown, kept so onDestroy can stop it; null until the first code is
     * sent.
     */
    private Disposable countdown;
    private Button btnRegister;
    private Spinner spinnerType;
    private TextView tvTitle;
    /**
     * 2 selects the company title, and any other value selects the personal one; it is also passed
     * on to getRegisterRole.
     */
    private Integer userType;
    /**
     * Code of the selected role; stays null if the role list comes back empty.
     */
    private String roleCode;
    private RegisterPresenter registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Falls back to 1 when the extra is missing, so the screen opens as personal registration.
        userType = getIntent().getIntExtra("userType", 1);
        // Views must be found before listeners are attached and before tvTitle is set below.
        initView();
        initListener();
        if (userType == 2) {
            tvTitle.setText("企业注册");
        } else {
            tvTitle.setText("个人注册");
        }
        registerPresenter = new RegisterPresenter(new RegisterModel(this));
        // Attached before the role request so the result callback has a view to reach.
        registerPresenter.attachView(this);
        registerPresenter.getRegisterRole(userType);
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        etUsername = findViewById(R.id.et_username);
        etPhone = findViewById(R.id.et_phone);
        etVerificationCode = findViewById(R.id.et_verification_code);
        etPassword = findViewById(R.id.et_password);
        etPasswordAgain = findViewById(R.id.et_password_again);
        tvVerificationCode = findViewById(R.id.tv_verification_code);
        btnRegister = findViewById(R.id.btn_register);
        spinnerType = findViewById(R.id.spinner_type);
        tvTitle = findViewById(R.id.tv_title);
    }

    /**
     * Spinner entries are built in the same order as list, so a spinner position is also an index
     * into list.
     */
    private void initSpinner() {

        List<String> items = new ArrayList<>();
        for (RegisterRoleDto roleDto : list) {
            items.add(roleDto.getRoleName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_register_select
                , items.toArray(new String[items.size()]));
        spinnerType.setAdapter(adapter);
        spinnerType.setSelection(0);
        // An empty list gives an empty spinner and leaves roleCode unchanged.
        if (list.size()>0) {
            roleCode = list.get(0).getRoleCode();
        }
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                roleCode = list.get(position).getRoleCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initListener() {
        ivBack.setOnClickListener(v -> onBackPressed());
        // The phone must be exactly 11 characters and pass isChinaPhoneLegal before a code is
        // requested.
        tvVerificationCode.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etPhone.getText().toString())
                    || etPhone.getText().toString().length() != 11) {
                ToastUtils.show("请检查手机号");
                return;
            }
            if (!PhoneFormatCheckUtils.isChinaPhoneLegal(etPhone.getText().toString())) {
                ToastUtils.show("请检查手机号");
                return;
            }
            // Disabled before sending so repeated taps cannot send twice; sendMessageError or the
            // end of the countdown enables it again.
            tvVerificationCode.setClickable(false);
            registerPresenter.sendMessage(etPhone.getText().toString());
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in on-screen order, and the first failure shows a toast and stops the
                // submit.
                if (TextUtils.isEmpty(etUsername.getText().toString())) {
                    ToastUtils.show("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())
                        || etPhone.getText().toString().length() != 11) {
                    ToastUtils.show("请检查手机号");
                    return;
                }
                if (!PhoneFormatCheckUtils.isChinaPhoneLegal(etPhone.getText().toString())) {
                    ToastUtils.show("请检查手机号");
                    return;
                }
                // The code must be exactly 4 characters, for example "12345" is rejected.
                if (TextUtils.isEmpty(etVerificationCode.getText().toString())
                        || etVerificationCode.getText().toString().length() != 4) {
                    ToastUtils.show("请检查验证码");
                    return;
                }

                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                // Only the length is checked here.
                if (checkPasswordError(etPassword.getText().toString())) {
                    ToastUtils.show("密码长度应为6-12位，英文和数字的组合");
                    return;
                }
                if (TextUtils.isEmpty(etPasswordAgain.getText().toString())) {
                    ToastUtils.show("请再次输入密码");
                    return;
                }
                if (!etPasswordAgain.getText().toString().equals(etPassword.getText().toString())) {
                    ToastUtils.show("两次输入密码不一致");
                    return;
                }
                // roleCode comes from the spinner, and the final "1" is sent unchanged on every
                // call.
                registerPresenter.register(etUsername.getText().toString()
                        , etPhone.getText().toString()
                        , etPassword.getText().toString()
                        , etVerificationCode.getText().toString()
                        , roleCode
                        , "1");
            }
        });
    }

    /**
     * Returns true when the password is invalid: 5 characters gives true, 6 to 12 give false, and
     * 13 give true.
     */
    private boolean checkPasswordError(String password) {
        if (password.length() < 6 || password.length() > 12) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Filled by getRegisterRoleSuccess and read by the spinner listener by position.
     */
    private List<RegisterRoleDto> list = new ArrayList<>();

    @Override
    public void getRegisterRoleSuccess(List<RegisterRoleDto> list) {
        LogUtils.e(GsonUtils.toJsonWtihNullField(list));
        // The list is cleared first, so a repeat callback replaces the roles instead of appending
        // to them.
        this.list.clear();
        this.list.addAll(list);
        initSpinner();
    }

    /**
     * Length of the resend countdown in seconds.
     */
    int count_time = 60;

    @Override
    public void sendMessageSuccess() {
        ToastUtils.show("验证码发送成功");
        // interval emits 0, 1, 2 and so on, once a second, starting at once; take(61) keeps 0 to
        // 60, and map turns these into 60 down to 0, so the label counts from 60 to 0 before
        // onComplete.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(count_time + 1)
                .map(aLong -> count_time - aLong)
                .doOnSubscribe(v -> tvVerificationCode.setClickable(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can cancel ticks that would otherwise touch views
                        // after the screen is gone.
                        countdown = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tvVerificationCode.setText("重新获取(" + aLong + ")");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the 0 tick and enables the button again for a resend.
                        tvVerificationCode.setClickable(true);
                        tvVerificationCode.setText("获取验证码");
                    }
                });
    }

    @Override
    public void sendMessageError(String msg) {
        ToastUtils.show("验证码发送失败：" + msg);
        tvVerificationCode.setClickable(true);
    }

    @Override
    public void registerSuccess() {
        ToastUtils.show("注册成功");
        // Closes the screen after a successful registration.
        finish();
    }

    @Override
    public void registerError(String msg) {
        // The form is left filled so the user can correct it and submit again.
        ToastUtils.show("注册失败：" + msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if no code was sent while the screen was open.
        if (countdown != null) {
            countdown.dispose();
        }
        registerPresenter.detachView();
    }
}

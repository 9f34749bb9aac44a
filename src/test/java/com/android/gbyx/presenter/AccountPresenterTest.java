package com.android.gbyx.presenter;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.android.gbyx.TestBackend;
import com.android.gbyx.bean.BasePGYERResultDto;
import com.android.gbyx.bean.RegisterRoleDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.LoginContract;
import com.android.gbyx.contract.MainContract;
import com.android.gbyx.contract.RegisterContract;
import com.android.gbyx.model.LoginModel;
import com.android.gbyx.model.MainModel;
import com.android.gbyx.model.RegisterModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Presenter → model → HttpMethods → the stand-in backend, with the test as the contract's view. */
@RunWith(RobolectricTestRunner.class)
public class AccountPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String result;
    private UserDto user;

    private abstract class View {
        public void showProgress(String message) {
        }

        public void hideProgress() {
        }

        public void showError(String message) {
            result = "showError " + message;
        }

        public void sendMessageSuccess() {
            result = "sent";
        }

        public void sendMessageError(String error) {
            result = "sendMessageError " + error;
        }
    }

    private class LoginView extends View implements LoginContract.View {
        public void loginSuccess(UserDto u, String password) {
            user = u;
            result = "loginSuccess";
        }

        public void loginError(String error) {
            result = "loginError " + error;
        }

        public void checkNewDistSuccess(String version) {
        }

        public void checkNewDistError(String error) {
        }
    }

    private class RegisterView extends View implements RegisterContract.View {
        public void registerSuccess() {
            result = "registered";
        }

        public void registerError(String error) {
            result = "registerError " + error;
        }

        public void getRegisterRoleSuccess(List<RegisterRoleDto> data) {
        }
    }

    @Before
    public void setUp() {
        TestBackend.get();
    }

    private String run(Runnable call) {
        result = null;
        call.run();
        await(() -> result != null);
        return result;
    }

    private LoginPresenter login() {
        LoginPresenter presenter = new LoginPresenter(new LoginModel(context));
        presenter.accachView(new LoginView());
        return presenter;
    }

    @Test
    public void registerThenLogInWithPasswordAndWithCode() {
        String phone = TestBackend.newPhone();
        RegisterPresenter register = new RegisterPresenter(new RegisterModel(context));
        register.accachView(new RegisterView());
        assertEquals("sent", run(() -> register.sendMessage(phone)));
        String code = TestBackend.smsCode(phone);
        assertEquals("registered", run(() -> register.register("新用户", phone, "secret1", code, "common_role", "1")));

        assertEquals("loginSuccess", run(() -> login().login(1, phone, "secret1", null)));
        assertEquals("新用户", user.getNickName());
        assertNotNull(user.getToken());

        LoginPresenter byCode = login();
        assertEquals("sent", run(() -> byCode.sendMessage(phone)));
        assertEquals("loginSuccess", run(() -> byCode.login(1, phone, null, TestBackend.smsCode(phone))));
        assertEquals(phone, user.getUserPhone());
    }

    @Test
    public void refusedLoginHandsTheServersMessageToTheView() {
        assertEquals("loginError 账号或密码错误", run(() -> login().login(1, "13800000003", "wrong-password", null)));
    }

    @Test
    public void callWithoutTokenIsRefused() {
        MainPresenter presenter = new MainPresenter(new MainModel(context));
        presenter.accachView(new MainContract.View() {
            public void showProgress(String message) {
            }

            public void hideProgress() {
            }

            public void showError(String message) {
            }

            public void getUserInfoSuccess(UserDto u) {
                result = "user " + u.getId();
            }

            public void getUserInfoError(String error) {
                result = "getUserInfoError " + error;
            }

            public void getVersionSuccess(BasePGYERResultDto.PGYERResultDto r) {
            }

            public void getVersionError(String error) {
            }

            public void checkNewDistSuccess(String version) {
            }

            public void checkNewDistError(String error) {
            }
        });
        assertEquals("getUserInfoError 登录已失效，请重新登录", run(presenter::getUserInfo));
    }
}

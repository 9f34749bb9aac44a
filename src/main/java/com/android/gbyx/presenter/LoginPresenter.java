/*
 * Handles the login screen: account login, sending a message code to a phone, and a version check.
 * Each is forwarded to LoginModel with a callback that reports back to the view while it is
 * attached. Only login shows a progress message of its own. All three hide progress on both
 * outcomes.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.LoginContract;
import com.android.gbyx.model.LoginModel;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    private LoginModel loginModel;

    public LoginPresenter(LoginModel loginModel) {
        this.loginModel = loginModel;
    }

    @Override
    public void login(Integer type, final String account, final String password, String code) {
        checkViewAttached();
        getView().showProgress("正在登录");
        // A second attachment check sits between showing the progress message and starting the
        // request, the same order RegisterPresenter.register uses.
        checkViewAttached();
        loginModel.login(type, account, password, code, new LoginContract.LoginCallback() {
            @Override
            public void success(UserDto user) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // The password handed to loginSuccess is the method argument, not anything
                    // from the model's reply; that is why it is declared final, so the callback
                    // can capture it.
                    getView().loginSuccess(user, password);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().loginError(error);
                }
            }
        });
    }

    @Override
    public void sendMessage(String phone) {
        checkViewAttached();
        // The success callback carries no data, so the view learns only that the send went
        // through, not the code itself.
        loginModel.sendMessage(phone, new LoginContract.sendMessageCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().sendMessageSuccess();
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().sendMessageError(error);
                }
            }
        });
    }

    @Override
    public void checkNewDist() {
        checkViewAttached();
        loginModel.checkNewDist(new LoginContract.checkNewDistCallback() {
            @Override
            public void success(String version) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().checkNewDistSuccess(version);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().checkNewDistError(error);
                }
            }
        });
    }

}

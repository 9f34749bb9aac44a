/*
 * Defines the login screen: the presenter logs in with a login type, account, password and code,
 * requests a verification code for a mobile number, and checks the newest version. Each request
 * goes through a model call with its own callback.
 */
package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.UserDto;

public interface LoginContract {
    interface View extends MVPContract.MVPView {
        // login
        void loginSuccess(UserDto user, String password);
        void loginError(String error);

        // get验证码
        void sendMessageSuccess();
        void sendMessageError(String error);

        // 查看最新版本
        void checkNewDistSuccess(String version);
        void checkNewDistError(String error);
    }

    interface Presenter {
        // login
        void login(Integer loginType, String account, String password, String code);

        // get验证码
        void sendMessage(String mobile);

        // 查看最新版本
        void checkNewDist();
    }

    interface Model {
        /**
         * password and code are adjacent Strings, so swapping them still compiles; keep the order
         * account, password, code.
         */
        void login(Integer loginType, String account,
                   String password, String code, LoginCallback callback);

        void sendMessage(String mobile, sendMessageCallback callback);

        void checkNewDist(checkNewDistCallback callback);
    }

    /**
     * success gives only the user, while View.loginSuccess also takes the password. The presenter
     * supplies the one it sent.
     */
    interface LoginCallback {
        void success(UserDto user);
        void error(String error);
    }

    interface sendMessageCallback {
        void success();
        void error(String error);
    }

    interface checkNewDistCallback {
        void success(String version);
        void error(String error);
    }
}

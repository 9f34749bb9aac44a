/*
 * Wires the password-reset screen: the view asks the presenter to send a verification code or
 * reset a password, the presenter calls the model with a callback, and that callback's success or
 * error is passed to the matching view method.
 */
package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;

public interface ForgetPasswordContract {
    interface View extends MVPContract.MVPView {
        // 重置密码
        void forgetPasswordSuccess();
        void forgetPasswordError(String error);
        // get验证码
        void sendMessageSuccess();
        void sendMessageError(String error);
    }

    interface Presenter {
        // 重置密码
        void forgetPassword(String mobile, String password, String code);
        // get验证码
        void sendMessage(String mobile);
    }

    /**
     * mobile, password and code are all Strings in that order, so swapping two still compiles.
     */
    interface Model {
        // 重置密码
        void forgetPassword(String mobile, String password, String code, ForgetCallback callback);
        // get验证码
        void sendMessage(String mobile, sendMessageCallback callback);
    }

    interface ForgetCallback {
        void success();
        void error(String error);
    }

    interface sendMessageCallback {
        void success();
        void error(String error);
    }
}

/*
 * Sends the login, SMS-code and new-dist requests to the server through HttpMethods, and reports
 * each outcome to a LoginContract callback. Replies with code 200 go to success, and any other
 * code sends the server message to error. Failures reported by the HttpObserver pass its message
 * to error. The password is hashed before the login request is built.
 */
package com.android.gbyx.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.gbyx.bean.NewDistDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.LoginContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;
import com.android.gbyx.utils.MD5Utils;

public class LoginModel implements LoginContract.Model {
    /**
     * Passed into each HttpObserver; the model holds no other state.
     */
    private Context context;

    public LoginModel(Context context) {
        this.context = context;
    }

    @Override
    public void login(Integer type, String mobile, String password, String code, LoginContract.LoginCallback loginCallback) {
        // An empty or null password is sent unchanged, so only a non-empty password is hashed
        // before the request.
        if (!TextUtils.isEmpty(password)) {
            //md5加密
            password = MD5Utils.string2MD5(password);
        }
        HttpMethods.getInstance().login(type, mobile, password, code, new HttpObserver<BaseResultDto<UserDto>>(new ObserverOnNextListener<BaseResultDto<UserDto>>() {
            @Override
            public void onNext(BaseResultDto<UserDto> result) {
                if (result.getCode() == 200) {
                    loginCallback.success(result.getData());
                } else {
                    loginCallback.error(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                // Only the observer's message is forwarded; the Throwable itself is dropped.
                loginCallback.error(errorMsg);
            }
        }, context));
    }

    @Override
    public void sendMessage(String mobile, LoginContract.sendMessageCallback sendMessageCallback) {
        HttpMethods.getInstance().sendMessage(mobile, new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> result) {
                if (result.getCode() == 200) {
                    // The reply data is ignored, so success carries nothing.
                    sendMessageCallback.success();
                } else {
                    sendMessageCallback.error(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                sendMessageCallback.error(errorMsg);
            }
        }, context));
    }

    @Override
    public void checkNewDist(LoginContract.checkNewDistCallback callback) {
        HttpMethods.getInstance().checkNewDist(new HttpObserver<BaseResultDto<NewDistDto>>(new ObserverOnNextListener<BaseResultDto<NewDistDto>>() {
            @Override
            public void onNext(BaseResultDto<NewDistDto> result) {
                if (result.getCode() == 200) {
                    // A null data body becomes an empty string, so success never receives null
                    // from this branch.
                    callback.success(result.getData() == null ? "" : result.getData().getConfigName());
                } else {
                    callback.error(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                callback.error(errorMsg);
            }
        }, context));
    }
}

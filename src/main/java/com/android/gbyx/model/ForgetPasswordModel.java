/*
 * Requests an SMS verification code and resets a forgotten password through the HttpMethods
 * singleton, then reports outcomes to contract callbacks. Each method wraps an anonymous
 * ObserverOnNextListener in an HttpObserver built with the stored Context. A reply with code 200
 * counts as success. Any other code passes the server's msg to error, and a transport failure
 * passes the observer's message string. The new password is MD5-hashed before it is handed to
 * HttpMethods.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.contract.ForgetPasswordContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;
import com.android.gbyx.utils.MD5Utils;

public class ForgetPasswordModel implements ForgetPasswordContract.Model {
    /**
     * Set once in the constructor and used only to build each HttpObserver.
     */
    private Context context;

    public ForgetPasswordModel(Context context) {
        this.context = context;
    }

    @Override
    public void sendMessage(String phoneNum, ForgetPasswordContract.sendMessageCallback sendMessageCallback) {
        HttpMethods.getInstance().sendMessage(phoneNum,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> t) {
                if (t.getCode() == 200){
                    sendMessageCallback.success();
                }else {
                    sendMessageCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                sendMessageCallback.error(message);
            }
        },context));
    }

    @Override
    public void forgetPassword(String mobile, String newPassword, String code, ForgetPasswordContract.ForgetCallback forgetCallback) {
        // Because of this hash, HttpMethods.forget receives the string2MD5 digest instead of the
        // text the user typed.
        String password = MD5Utils.string2MD5(newPassword);
        HttpMethods.getInstance().forget(mobile, password, code, new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> t) {
                if (t.getCode() == 200){
                    forgetCallback.success();
                }else {
                    forgetCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                forgetCallback.error(message);
            }
        },context));
    }
}

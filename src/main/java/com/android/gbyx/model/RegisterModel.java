/*
 * Handles the server calls behind registration: loading the roles a user type may pick, sending an
 * SMS code, and submitting the registration. Each call goes through the HttpMethods singleton with
 * an HttpObserver that treats code 200 as success. Otherwise the server message, or the observer's
 * error text, goes to the callback's error. register hashes the password and wraps the chosen role
 * in a list before sending the request.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.bean.RegisterRoleDto;
import com.android.gbyx.contract.RegisterContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;
import com.android.gbyx.utils.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class RegisterModel implements RegisterContract.Model {
    private Context context;

    public RegisterModel(Context context) {
        this.context = context;
    }

    @Override
    public void getRegisterRole(Integer type, RegisterContract.getRegisterRoleCallback getRegisterRoleCallback) {
        // The list is passed on as received, so a 200 reply with null data reaches success as
        // null.
        HttpMethods.getInstance().getRegisterRole(type, new HttpObserver<BaseResultDto<List<RegisterRoleDto>>>(new ObserverOnNextListener<BaseResultDto<List<RegisterRoleDto>>>() {
            @Override
            public void onNext(BaseResultDto<List<RegisterRoleDto>> result) {
                if (result.getCode() == 200) {
                    getRegisterRoleCallback.success(result.getData());
                } else {
                    getRegisterRoleCallback.error(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                getRegisterRoleCallback.error(errorMsg);
            }
        }, context));
    }

    @Override
    public void sendMessage(String mobile, RegisterContract.sendMessageCallback sendMessageCallback) {
        HttpMethods.getInstance().sendMessage(mobile, new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> result) {
                if (result.getCode() == 200) {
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

    /**
     * Unlike LoginModel.login, this hashes the password with no empty check, then sends the single
     * role code as a list.
     */
    @Override
    public void register(String nickName, String userPhone, String password, String verificationCode, String roleCode, String loginType, RegisterContract.RegisterCallback callback) {
        //md5加密
        password = MD5Utils.string2MD5(password);
        // The request takes a role list while this method gets one code, so the list holds exactly
        // that entry, even when roleCode is null.
        List<String> roleList = new ArrayList<>();
        roleList.add(roleCode);
        HttpMethods.getInstance().register(nickName, userPhone, password, verificationCode, roleList, loginType,
                new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
                    @Override
                    public void onNext(BaseResultDto<Object> result) {
                        if (result.getCode() == 200) {
                            // Reply data is ignored; success only signals that the server answered
                            // with 200.
                            callback.success();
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

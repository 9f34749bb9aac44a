package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.RegisterRoleDto;

import java.util.List;

public interface RegisterContract {
    interface View extends MVPContract.MVPView {
        // 注册
        void registerSuccess();
        void registerError(String error);
        // get验证码
        void sendMessageSuccess();
        void sendMessageError(String error);

        // 注册根据type列表
        void getRegisterRoleSuccess(List<RegisterRoleDto> data);
    }

    interface Presenter {
        // 注册
        void register(String nickName, String userPhone, String password, String verificationCode, String roleCode, String loginType);
        // get验证码
        void sendMessage(String mobile);

        // 注册根据type列表
        void getRegisterRole(Integer type);
    }

    /**
     * register takes six Strings by position, so swapping two still compiles. Keep the order
     * nickName, userPhone, password, verificationCode, roleCode, loginType in Presenter and Model.
     */
    interface Model {
        // 注册
        void register(String nickName, String userPhone, String password, String verificationCode, String roleCode, String loginType, RegisterCallback callback);
        // get验证码
        void sendMessage(String mobile, sendMessageCallback callback);

        // 注册根据type列表
        void getRegisterRole(Integer type, getRegisterRoleCallback callback);
    }

    interface RegisterCallback {
        void success();
        void error(String error);
    }

    interface sendMessageCallback {
        void success();
        void error(String error);
    }

    /**
     * The roles returned depend on the type passed to getRegisterRole.
     */
    interface getRegisterRoleCallback {
        void success(List<RegisterRoleDto> data);
        void error(String error);
    }
}

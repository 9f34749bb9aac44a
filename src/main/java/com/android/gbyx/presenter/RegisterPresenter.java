/*
 * Backs the registration screen. It loads the roles a user can register as, sends a phone code and
 * submits the registration, each through RegisterModel. Results reach the view only while it is
 * attached. Progress is hidden on both outcomes, but only the register call shows it first.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.RegisterRoleDto;
import com.android.gbyx.contract.RegisterContract;
import com.android.gbyx.model.RegisterModel;

import java.util.List;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {

    private RegisterModel registerModel;

    public RegisterPresenter(RegisterModel registerModel) {
        this.registerModel = registerModel;
    }

    @Override
    public void getRegisterRole(Integer type) {
        checkViewAttached();
        // The type argument is forwarded unchanged. A failure here goes to the general showError
        // rather than to a role-specific view method.
        registerModel.getRegisterRole(type, new RegisterContract.getRegisterRoleCallback() {
            @Override
            public void success(List<RegisterRoleDto> list) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getRegisterRoleSuccess(list);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showError(error);
                }
            }
        });
    }

    @Override
    public void sendMessage(String phone) {
        checkViewAttached();
        // Same flow as LoginPresenter.sendMessage, but through RegisterContract's own callback, so
        // the two screens report code sending separately.
        registerModel.sendMessage(phone, new RegisterContract.sendMessageCallback() {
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

    /**
     * Every field goes to the model as given; nothing is validated in this class.
     */
    @Override
    public void register(String nickName, String userPhone, String password, String verificationCode, String roleCode, String loginType) {
        checkViewAttached();
        // The progress message is shown first, then attachment is checked again before the model
        // call, matching the order in LoginPresenter.login.
        getView().showProgress("正在注册");
        checkViewAttached();
        registerModel.register(nickName, userPhone, password, verificationCode, roleCode, loginType, new RegisterContract.RegisterCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // registerSuccess takes no arguments, because the model's success callback
                    // returns no user or token for the view.
                    getView().registerSuccess();
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().registerError(error);
                }
            }
        });
    }

}

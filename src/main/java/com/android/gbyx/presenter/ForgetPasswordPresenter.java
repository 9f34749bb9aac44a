/*
 * Connects the password-reset view to ForgetPasswordModel. It asks the model to send an SMS code
 * or to reset the password, and routes each result to the matching view method. Both flows check
 * the view first. In every callback they hide the progress indicator before reporting, but only
 * while the view is still attached.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.contract.ForgetPasswordContract;
import com.android.gbyx.model.ForgetPasswordModel;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordContract.View> implements ForgetPasswordContract.Presenter {
    private ForgetPasswordModel forgetPasswordModel;

    public ForgetPasswordPresenter(ForgetPasswordModel forgetPasswordModel) {
        this.forgetPasswordModel = forgetPasswordModel;
    }

    @Override
    public void sendMessage(String mobile) {
        checkViewAttached();
        forgetPasswordModel.sendMessage(mobile, new ForgetPasswordContract.sendMessageCallback() {
            @Override
            public void success() {
                // The reply can come after the view has gone, so the view is touched only while
                // isViewAttached is true.
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().sendMessageSuccess();
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().sendMessageError(errorMsg);
                }
            }
        });
    }

    @Override
    public void forgetPassword(String mobile, String password, String code) {
        checkViewAttached();
        // Progress is shown only for the reset request; the SMS request shows none.
        getView().showProgress("正在注册");
        forgetPasswordModel.forgetPassword(mobile, password, code, new ForgetPasswordContract.ForgetCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().forgetPasswordSuccess();
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().forgetPasswordError(errorMsg);
                }
            }
        });
    }
}

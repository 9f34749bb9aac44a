/*
 * Serves the main screen with three requests through MainModel: fetch release info, load the
 * current user and check for a newer distribution. None of them shows progress. Each callback
 * hides progress and reports to the view only when the view is still attached.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.BasePGYERResultDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.LoginContract;
import com.android.gbyx.contract.MainContract;
import com.android.gbyx.model.MainModel;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    private MainModel mainModel;

    public MainPresenter(MainModel mainModel) {
        this.mainModel = mainModel;
    }

    @Override
    public void getVersion() {
        checkViewAttached();
        // The result is the nested PGYERResultDto type of BasePGYERResultDto, passed as-is to
        // getVersionSuccess.
        mainModel.getVersion(new MainContract.getVersionCallback() {
            @Override
            public void success(BasePGYERResultDto.PGYERResultDto resultDto) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getVersionSuccess(resultDto);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getVersionError(error);
                }
            }
        });
    }

    @Override
    public void getUserInfo() {
        checkViewAttached();
        // getUserInfo takes no arguments, so the model alone decides which user is loaded.
        mainModel.getUserInfo(new MainContract.getUserInfoCallback() {
            @Override
            public void success(UserDto user) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getUserInfoSuccess(user);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getUserInfoError(error);
                }
            }
        });
    }

    @Override
    public void checkNewDist() {
        checkViewAttached();
        // This uses LoginContract's callback type rather than one from MainContract. Any change to
        // that callback interface therefore affects both this method and
        // LoginPresenter.checkNewDist.
        mainModel.checkNewDist(new LoginContract.checkNewDistCallback() {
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

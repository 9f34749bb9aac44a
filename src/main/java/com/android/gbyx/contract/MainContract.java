/*
 * Feeds the main screen three lookups: the current user's info, a version result object and the
 * newest version string. Each one is requested by a no-argument presenter call and answered
 * through a model callback.
 */
package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.BasePGYERResultDto;
import com.android.gbyx.bean.UserDto;

public interface MainContract {
    interface View extends MVPContract.MVPView{
        // 用户信息
        void getUserInfoSuccess(UserDto user);
        void getUserInfoError(String error);
        // 版本号
        void getVersionSuccess(BasePGYERResultDto.PGYERResultDto result);
        void getVersionError(String error);
        // 检查最新版本
        void checkNewDistSuccess(String version);
        void checkNewDistError(String error);
    }

    interface Presenter{
        // 用户信息
        void getUserInfo();
        // 版本号
        void getVersion();
        // 检查最新版本
        void checkNewDist();
    }

    /**
     * checkNewDist takes LoginContract.checkNewDistCallback rather than this interface's own, so
     * one model implementation of that call can serve both the login and main screens.
     */
    interface Model{
        // 用户信息
        void getUserInfo(getUserInfoCallback callback);
        // 版本号
        void getVersion(getVersionCallback callback);
        // 检查最新版本
        void checkNewDist(LoginContract.checkNewDistCallback callback);
    }

    interface getUserInfoCallback{
        void success(UserDto user);
        void error(String error);
    }

    interface getVersionCallback{
        void success(BasePGYERResultDto.PGYERResultDto result);
        void error(String error);
    }

    interface checkNewDistCallback {
        void success(String result);
        void error(String error);
    }
}

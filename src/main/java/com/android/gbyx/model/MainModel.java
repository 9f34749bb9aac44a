/*
 * Loads what the main screen needs, each result reported through a callback: the latest app
 * version from the PGYER service, the current user's info, and the new-dist config name. The
 * version request uses PGYERHttpMethods, whose replies signal success with code 0 and carry their
 * text in getMessage. The other two use HttpMethods with code 200 and getMsg. checkNewDist takes a
 * LoginContract callback and maps replies the same way as LoginModel does.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.bean.BasePGYERResultDto;
import com.android.gbyx.bean.NewDistDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.LoginContract;
import com.android.gbyx.contract.MainContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.PGYERHttpMethods;
import com.android.gbyx.http.listener.ObserverOnNextListener;

public class MainModel implements MainContract.Model {
    /**
     * Shared by all three requests as the HttpObserver's context.
     */
    private Context context;


    public MainModel(Context context) {
        this.context = context;
    }

    @Override
    public void getVersion(MainContract.getVersionCallback callback) {
        PGYERHttpMethods.getInstance().getVersion(new HttpObserver<BasePGYERResultDto>(new ObserverOnNextListener<BasePGYERResultDto>() {
            @Override
            public void onNext(BasePGYERResultDto result) {
                // For this service code 0, not 200, means success; every other code is reported
                // with the reply's message.
                if (result.getCode() == 0) {
                    callback.success(result.getData());
                } else {
                    callback.error(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                callback.error(errorMsg);
            }
        }, context));
    }


    @Override
    public void getUserInfo(MainContract.getUserInfoCallback callback) {
        HttpMethods.getInstance().getUserInfo(new HttpObserver<BaseResultDto<UserDto>>(new ObserverOnNextListener<BaseResultDto<UserDto>>() {
            @Override
            public void onNext(BaseResultDto<UserDto> result) {
                if (result.getCode() == 200) {
                    // A 200 reply with no user data still calls success, with null.
                    callback.success(result.getData());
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

    @Override
    public void checkNewDist(LoginContract.checkNewDistCallback callback) {
        HttpMethods.getInstance().checkNewDist(new HttpObserver<BaseResultDto<NewDistDto>>(new ObserverOnNextListener<BaseResultDto<NewDistDto>>() {
            @Override
            public void onNext(BaseResultDto<NewDistDto> result) {
                if (result.getCode() == 200) {
                    // Missing data maps to an empty config name instead of null.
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

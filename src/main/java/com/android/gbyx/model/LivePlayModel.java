/*
 * Backs the live viewer screen with server calls, all made through the HttpMethods singleton:
 * session details, gifts, group admins, muting, enrolment, real-name status and play counts. Each
 * method builds an HttpObserver around an anonymous listener and the stored Context. Response code
 * 200 counts as success, and any other code's msg, or a transport failure's message, goes to the
 * callback's error. Most methods pass getData to success unchanged or report a bare success.
 * getRealName and getLiveDetailNumber instead pull one field out of the payload. The model keeps
 * no state between calls apart from the Context.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.bean.EnrollDto;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGroupAdminDto;
import com.android.gbyx.bean.NumberDto;
import com.android.gbyx.bean.RealNameUserInfoDto;
import com.android.gbyx.contract.LivePlayContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;

import java.util.List;

public class LivePlayModel implements LivePlayContract.Model {
    /**
     * Set once in the constructor and given to every HttpObserver this model creates.
     */
    private Context context;

    public LivePlayModel(Context context) {
        this.context = context;
    }

    @Override
    public void getLiveDetail(Long liveId, LivePlayContract.getLiveDetailCallback callback) {
        // The LiveDetailDto is forwarded as received, including null.
        HttpMethods.getInstance().getLiveDetail(liveId,new HttpObserver<BaseResultDto<LiveDetailDto>>(new ObserverOnNextListener<BaseResultDto<LiveDetailDto>>() {
            @Override
            public void onNext(BaseResultDto<LiveDetailDto> t) {
                if (t.getCode() == 200){
                    callback.success(t.getData());
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));

    }

    @Override
    public void sendGift(Long liveId, Long giftId, String giftName, Integer giftNum, Integer giftBeansNum, LivePlayContract.sendGiftCallback callback) {
        // Every gift argument goes to the request unchanged; the reply body is not read, and
        // success carries nothing.
        HttpMethods.getInstance().sendGift(liveId, giftId, giftName, giftNum, giftBeansNum, new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> t) {
                if (t.getCode() == 200){
                    callback.success();
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }

    @Override
    public void getAdminList(Long liveId, LivePlayContract.getAdminListCallback callback) {
        // The admin list comes straight from getData, so an empty or null list reaches the
        // callback as success.
        HttpMethods.getInstance().getAdminList(liveId,new HttpObserver<BaseResultDto<List<LiveGroupAdminDto>>>(new ObserverOnNextListener<BaseResultDto<List<LiveGroupAdminDto>>>() {
            @Override
            public void onNext(BaseResultDto<List<LiveGroupAdminDto>> t) {
                if (t.getCode() == 200){
                    callback.success(t.getData());
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }

    @Override
    public void mute(Long liveId, int muteType, List<String> userIds, int muteTime, LivePlayContract.muteCallback callback) {
        // muteType, userIds and muteTime go to HttpMethods.mute unchanged, the same endpoint
        // LivePushModel.mute calls.
        HttpMethods.getInstance().mute(liveId,muteType,userIds,muteTime,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> t) {
                if (t.getCode() == 200){
                    callback.success();
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }

    @Override
    public void checkEnroll(Long liveId, LivePlayContract.checkEnrollCallback callback) {
        // The EnrollDto from the reply is passed to success without inspection.
        HttpMethods.getInstance().checkEnroll(liveId, new HttpObserver<BaseResultDto<EnrollDto>>(new ObserverOnNextListener<BaseResultDto<EnrollDto>>() {
            @Override
            public void onNext(BaseResultDto<EnrollDto> t) {
                if (t.getCode() == 200){
                    callback.success(t.getData());
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }

    @Override
    public void enRoll(Long liveId, LivePlayContract.enrollCallback callback) {
        // Calls HttpMethods.enroll and reports only success or error; no enrolment data comes
        // back.
        HttpMethods.getInstance().enroll(liveId, new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> t) {
                if (t.getCode() == 200){
                    callback.success();
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }

    @Override
    public void getRealName(boolean isUser, LivePlayContract.getRealNameCallback callback) {
        HttpMethods.getInstance().getRealName(new HttpObserver<BaseResultDto<RealNameUserInfoDto>>(new ObserverOnNextListener<BaseResultDto<RealNameUserInfoDto>>() {
            @Override
            public void onNext(BaseResultDto<RealNameUserInfoDto> t) {
                if (t.getCode() == 200){
                    // A 200 reply without data, or without realNameStatus, is treated as a failure
                    // and passes the server msg to error. Every other method in this class treats
                    // 200 as success.
                    if (t.getData() != null && t.getData().getRealNameStatus() != null){
                        callback.success(isUser,t.getData().getRealNameStatus());
                    }else {
                        callback.error(t.getMsg());
                    }
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }

    @Override
    public void enRollPMD(Long liveId, LivePlayContract.enRollPMDCallback callback) {
        // Same flow as enRoll, but through HttpMethods.enrollPMD.
        HttpMethods.getInstance().enrollPMD(liveId, new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
            @Override
            public void onNext(BaseResultDto<Object> t) {
                if (t.getCode() == 200){
                    callback.success();
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }

    @Override
    public void getLiveDetailNumber(Long liveId, LivePlayContract.getLiveDetailNumberCallback callback) {
        HttpMethods.getInstance().getLiveDetailNumber(liveId, new HttpObserver<BaseResultDto<NumberDto>>(new ObserverOnNextListener<BaseResultDto<NumberDto>>() {
            @Override
            public void onNext(BaseResultDto<NumberDto> t) {
                if (t.getCode() == 200){
                    // Only getPlayNum from the NumberDto reaches the callback; any other field of
                    // the payload is dropped.
                    callback.success(t.getData().getPlayNum());
                }else {
                    callback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                callback.error(message);
            }
        },context));
    }
}

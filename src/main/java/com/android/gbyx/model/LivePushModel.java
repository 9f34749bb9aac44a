/*
 * Backs the broadcaster side of a live session through the HttpMethods singleton. It loads
 * details, pages through gift history, manages group admins, mutes users, stops the live and reads
 * play counts. Every method wraps an anonymous listener and the stored Context in an HttpObserver.
 * Response code 200 leads to success; any other code, or a transport failure, leads to error with
 * a message. Several calls use the same HttpMethods endpoints as the viewer-side LivePlayModel but
 * report through LivePushContract callbacks. Admin changes identify the room by roomId and the
 * admin by a String id.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGiftHistoryAllDto;
import com.android.gbyx.bean.LiveGroupAdminDto;
import com.android.gbyx.bean.NumberDto;
import com.android.gbyx.contract.LivePushContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;

import java.util.List;

public class LivePushModel implements LivePushContract.Model {
    /**
     * Set in the constructor and shared by every HttpObserver created here.
     */
    private Context context;

    public LivePushModel(Context context) {
        this.context = context;
    }

    @Override
    public void getLiveDetail(Long liveId, LivePushContract.getLiveDetailCallback callback) {
        // The LiveDetailDto is passed to success as received, including null.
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
    public void getGiftHistory(int pageNum, int pageSize, Long liveId, LivePushContract.getGiftHistoryCallback callback) {
        // pageNum and pageSize are forwarded as given. No paging state is kept here, so the caller
        // chooses which page to request next.
        HttpMethods.getInstance().getGiftHistory(pageNum, pageSize, liveId,new HttpObserver<BaseResultDto<LiveGiftHistoryAllDto>>(new ObserverOnNextListener<BaseResultDto<LiveGiftHistoryAllDto>>() {
            @Override
            public void onNext(BaseResultDto<LiveGiftHistoryAllDto> t) {
                if (t.getCode() == 200){
                    // Unwraps the paged envelope and passes on only its records list, leaving the
                    // other fields of LiveGiftHistoryAllDto behind.
                    callback.success(t.getData().getRecords());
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
    public void getAdminList(Long liveId, LivePushContract.getAdminListCallback callback) {
        // The admin list from getData goes to success unchanged, so an empty or null list is still
        // a success.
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
    public void removeAdmin(Long roomId, String adminId, LivePushContract.removeAdminCallback callback) {
        // removeAdmin and addAdmin take the same arguments and differ only in the endpoint;
        // neither returns data on success.
        HttpMethods.getInstance().removeAdmin(roomId, adminId,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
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
    public void addAdmin(Long roomId, String adminId, LivePushContract.addAdminCallback callback) {
        // Same flow as removeAdmin, but through HttpMethods.addAdmin.
        HttpMethods.getInstance().addAdmin(roomId, adminId,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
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
    public void mute(Long roomId, int type, List<String> userIds, int time, LivePushContract.muteCallback callback) {
        // type, userIds and time are passed unchanged to HttpMethods.mute, the same endpoint
        // LivePlayModel.mute calls.
        HttpMethods.getInstance().mute(roomId, type, userIds, time,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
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
    public void stopLive(Long liveId, LivePushContract.stopLiveCallback callback) {
        // Sends liveId to HttpMethods.stopLive; on code 200, success is called with no payload.
        HttpMethods.getInstance().stopLive(liveId,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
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
    public void getLiveDetailNumber(Long liveId, LivePushContract.getLiveDetailNumberCallback callback) {
        HttpMethods.getInstance().getLiveDetailNumber(liveId, new HttpObserver<BaseResultDto<NumberDto>>(new ObserverOnNextListener<BaseResultDto<NumberDto>>() {
            @Override
            public void onNext(BaseResultDto<NumberDto> t) {
                if (t.getCode() == 200){
                    // As in LivePlayModel, only the play count from NumberDto is passed to
                    // success.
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

/*
 * Fetches what a live replay screen shows (the live detail, its history log list and a combined
 * viewer count) through the HttpMethods singleton, and turns each server reply into a success or
 * error call on the caller's callback. Each method wraps an ObserverOnNextListener in an
 * HttpObserver built with the stored context. onNext treats code 200 as success, and onError
 * passes on the observer's error text. The model keeps no state beyond the context, so the three
 * calls are independent and can run in any order.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveHistoryDto;
import com.android.gbyx.bean.NumberDto;
import com.android.gbyx.contract.LiveReplayContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;

public class LiveReplayModel implements LiveReplayContract.Model{
    /**
     * Handed to every HttpObserver this model creates; set once in the constructor.
     */
    private Context context;

    public LiveReplayModel(Context context) {
        this.context = context;
    }

    @Override
    public void getLiveDetail(Long liveId, LiveReplayContract.getLiveDetailCallback callback) {
        HttpMethods.getInstance().getLiveDetail(liveId, new HttpObserver<BaseResultDto<LiveDetailDto>>(
                new ObserverOnNextListener<BaseResultDto<LiveDetailDto>>() {
                    @Override
                    public void onNext(BaseResultDto<LiveDetailDto> result) {
                        // Only code 200 counts as success, and the data is passed on as is, so a
                        // 200 reply with no body reaches success as null.
                        if (result.getCode() == 200) {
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
    public void findList(Long liveId, LiveReplayContract.findListCallback callback) {
        HttpMethods.getInstance().findList(liveId, new HttpObserver<BaseResultDto<LiveHistoryDto>>(
                new ObserverOnNextListener<BaseResultDto<LiveHistoryDto>>() {
                    @Override
                    public void onNext(BaseResultDto<LiveHistoryDto> result) {

                        // A 200 reply still goes to error unless both the data and its history
                        // list are present, so success never sees a null list.
                        if (result.getCode() == 200 && result.getData() != null && result.getData().getHistoryLogList() != null) {
                            callback.success(result.getData().getHistoryLogList(), result.getData().getPlayBackNum());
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
    public void getLiveDetailNumber(Long liveId, LiveReplayContract.getLiveDetailNumberCallback callback) {
        HttpMethods.getInstance().getLiveDetailNumber(liveId, new HttpObserver<BaseResultDto<NumberDto>>(
                new ObserverOnNextListener<BaseResultDto<NumberDto>>() {
                    @Override
                    public void onNext(BaseResultDto<NumberDto> result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            // The callback gets one total instead of the two counts: playNum 120
                            // and playBackNum 30 give 150.
                            callback.success(result.getData().getPlayNum() + result.getData().getPlayBackNum());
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

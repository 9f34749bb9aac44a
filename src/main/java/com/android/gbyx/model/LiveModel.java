/*
 * Fetches live-streaming lists and subscribes or unsubscribes the user from a live session through
 * the HttpMethods singleton. Each call wraps a listener in an HttpObserver built with the stored
 * Context. Code 200 means success, any other code sends the server msg to the callback's error,
 * and a transport failure sends the observer's message. findLiveHomePage does not return the page
 * layout itself; it drills into the layout to extract one list and falls back to an empty list.
 * sub and cancelSub are mirror operations that differ only in which HttpMethods endpoint they
 * call.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.bean.HomeLiveListDto;
import com.android.gbyx.bean.HomePageDto;
import com.android.gbyx.contract.LiveContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class LiveModel implements LiveContract.Model {
    /**
     * Set once in the constructor and passed to every HttpObserver.
     */
    private Context context;

    public LiveModel(Context context) {
        this.context = context;
    }

    @Override
    public void LiveIndexList(LiveContract.LiveIndexListCallback liveIndexListCallback) {
        // The HomeLiveListDto payload is passed on as received, including null when the reply has
        // no data.
        HttpMethods.getInstance().liveIndexList(new HttpObserver<BaseResultDto<HomeLiveListDto>>(new ObserverOnNextListener<BaseResultDto<HomeLiveListDto>>() {
            @Override
            public void onNext(BaseResultDto<HomeLiveListDto> t) {
                if (t.getCode() == 200){
                    liveIndexListCallback.success(t.getData());
                }else {
                    liveIndexListCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                liveIndexListCallback.error(message);
            }
        },context));
    }

    @Override
    public void findLiveHomePage(LiveContract.FindLiveHomePageCallback findLiveHomePageCallback) {
        HttpMethods.getInstance().findLiveHomePage(new HttpObserver<BaseResultDto<List<HomePageDto>>>(new ObserverOnNextListener<BaseResultDto<List<HomePageDto>>>() {
            @Override
            public void onNext(BaseResultDto<List<HomePageDto>> t) {
                if (t.getCode() == 200){
                    // Walks from data to the first layout, then to its first childrenLayout, then
                    // to that entry's list. Null and emptiness are checked at each level before
                    // indexing, so no get(0) call runs on an empty list. For example, data holding
                    // one layout whose childrenLayout is empty fails the size check and takes the
                    // empty-list branch.
                    if (t.getData() != null && t.getData().size() > 0 && t.getData().get(0).getChildrenLayout() != null && t.getData().get(0).getChildrenLayout().size() > 0 && t.getData().get(0).getChildrenLayout().get(0).getList() != null){
                        findLiveHomePageCallback.success(t.getData().get(0).getChildrenLayout().get(0).getList());
                    }else {
                        // A 200 reply without the full nesting is still reported as success, with
                        // an empty list instead of an error.
                        findLiveHomePageCallback.success(new ArrayList<>());
                    }
                }else {
                    findLiveHomePageCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                findLiveHomePageCallback.error(message);
            }
        },context));
    }

    @Override
    public void cancelSub(Long liveId, int position, LiveContract.cancelSubCallback callback) {
        // Only liveId is sent with the request; on code 200 success is called with no payload.
        HttpMethods.getInstance().cancelSub(liveId,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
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
    public void sub(Long liveId, int position, LiveContract.subCallback callback) {
        // Same flow as cancelSub, but through HttpMethods.sub.
        HttpMethods.getInstance().sub(liveId,new HttpObserver<BaseResultDto<Object>>(new ObserverOnNextListener<BaseResultDto<Object>>() {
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
}

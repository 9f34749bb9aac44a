/*
 * Loads four home-screen data sets through the HttpMethods singleton: the page layout, newly
 * settled entries, experts and ziliao items. Each request wraps a listener in an HttpObserver that
 * shares the model's Context. A response code of 200 counts as success; any other code, or a
 * transport failure, goes to the callback's error with a message. Two methods reshape the payload
 * before passing it on: findExpert flattens two expert groups into one list, and findZiliao
 * replaces a null list with an empty one. The other two pass getData through unchanged, so their
 * callbacks can receive null.
 */
package com.android.gbyx.model;

import android.content.Context;

import com.android.gbyx.bean.HomeExpertDto;
import com.android.gbyx.bean.HomeNewSettledDto;
import com.android.gbyx.bean.HomePageDto;
import com.android.gbyx.bean.HomeUserExpertDto;
import com.android.gbyx.bean.HomeZiliaotDto;
import com.android.gbyx.contract.HomeContract;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class HomeModel implements HomeContract.Model {
    /**
     * Set once in the constructor and handed to every HttpObserver this model creates.
     */
    private Context context;

    public HomeModel(Context context) {
        this.context = context;
    }

    @Override
    public void findHomePage(HomeContract.HomePageCallback homePageCallback) {
        HttpMethods.getInstance().findHomePage(new HttpObserver<BaseResultDto<List<HomePageDto>>>(new ObserverOnNextListener<BaseResultDto<List<HomePageDto>>>() {
            @Override
            public void onNext(BaseResultDto<List<HomePageDto>> t) {
                if (t.getCode() == 200){
                    homePageCallback.success(t.getData());
                }else {
                    homePageCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                homePageCallback.error(message);
            }
        },context));
    }

    @Override
    public void findNewSettledMessage(HomeContract.findNewSettledMessageCallback newSettledMessageCallback) {
        HttpMethods.getInstance().findNewSettledMessage(new HttpObserver<BaseResultDto<List<HomeNewSettledDto>>>(new ObserverOnNextListener<BaseResultDto<List<HomeNewSettledDto>>>() {
            @Override
            public void onNext(BaseResultDto<List<HomeNewSettledDto>> t) {
                if (t.getCode() == 200){
                    newSettledMessageCallback.success(t.getData());
                }else {
                    newSettledMessageCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                newSettledMessageCallback.error(message);
            }
        },context));
    }

    @Override
    public void findExpert(HomeContract.findExpertCallback expertCallback) {
        HttpMethods.getInstance().findExpert(new HttpObserver<BaseResultDto<HomeExpertDto>>(new ObserverOnNextListener<BaseResultDto<HomeExpertDto>>() {
            @Override
            public void onNext(BaseResultDto<HomeExpertDto> t) {
                if (t.getCode() == 200){
                    // The merged list starts empty, so a 200 reply with no data still gives
                    // success with an empty list, not an error. Director experts come first, then
                    // vice-director experts. For example, two directors and three vice directors
                    // give five entries: indices 0–1 are directors and 2–4 are vice directors.
                    List<HomeUserExpertDto> list = new ArrayList<>();
                    HomeExpertDto data = t.getData();
                    // Each group is checked on its own, so a missing director group still lets the
                    // vice-director group through.
                    if (data != null && data.getDirector_expert() != null){
                        list.addAll(data.getDirector_expert());
                    }

                    if (data != null && data.getVicedirector_expert() != null){
                        list.addAll(data.getVicedirector_expert());
                    }

                    expertCallback.success(list);
                }else {
                    expertCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                expertCallback.error(message);
            }
        },context));
    }

    @Override
    public void findZiliao(HomeContract.findZiliaoCallback ziliaoCallback) {
        HttpMethods.getInstance().findZiliao(new HttpObserver<BaseResultDto<List<HomeZiliaotDto>>>(new ObserverOnNextListener<BaseResultDto<List<HomeZiliaotDto>>>() {
            @Override
            public void onNext(BaseResultDto<List<HomeZiliaotDto>> t) {
                if (t.getCode() == 200){
                    List<HomeZiliaotDto> data = t.getData();
                    // Both branches call success; the null check only ensures the callback is
                    // never given a null list.
                    if (data == null){
                        data = new ArrayList<>();
                        ziliaoCallback.success(data);
                    }else {
                        ziliaoCallback.success(data);
                    }
                }else {
                    ziliaoCallback.error(t.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                ziliaoCallback.error(message);
            }
        },context));
    }
}

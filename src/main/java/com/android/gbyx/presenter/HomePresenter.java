/*
 * Drives the home screen by asking HomeModel for four independent lists: home page entries, new
 * settled messages, experts and ziliao items. Each method checks the view first. It then hands the
 * model a callback that hides progress and passes either the list or the error text to the
 * matching view method. None of the methods shows progress itself. The four requests share no
 * state, so the view can call them in any order or together.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.HomeNewSettledDto;
import com.android.gbyx.bean.HomePageDto;
import com.android.gbyx.bean.HomeUserExpertDto;
import com.android.gbyx.bean.HomeZiliaotDto;
import com.android.gbyx.contract.HomeContract;
import com.android.gbyx.model.HomeModel;

import java.util.List;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    /**
     * Supplied through the constructor; every request goes through this one model.
     */
    private HomeModel homeModel;

    public HomePresenter(HomeModel homeModel) {
        this.homeModel = homeModel;
    }

    @Override
    public void findHomePage() {
        checkViewAttached();
        homeModel.findHomePage(new HomeContract.HomePageCallback() {
            @Override
            public void success(List<HomePageDto> homePageDtoList) {
                // Results can arrive after the screen is detached; the guard drops them then, so
                // no view method is called.
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findHomePageSuccess(homePageDtoList);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // Errors reach the view as the model's message text; nothing here retries the
                    // request.
                    getView().findHomePageError(errorMsg);
                }
            }
        });
    }

    @Override
    public void findNewSettledMessage() {
        checkViewAttached();
        homeModel.findNewSettledMessage(new HomeContract.findNewSettledMessageCallback() {
            @Override
            public void success(List<HomeNewSettledDto> settledDtoList) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findNewSettledMessageSuccess(settledDtoList);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findNewSettledMessageError(errorMsg);
                }
            }
        });
    }

    @Override
    public void findExpert() {
        checkViewAttached();
        homeModel.findExpert(new HomeContract.findExpertCallback() {
            @Override
            public void success(List<HomeUserExpertDto> resList) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // The list is forwarded as received, so an empty or null list from the model
                    // reaches findExpertSuccess unchanged.
                    getView().findExpertSuccess(resList);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findExpertError(errorMsg);
                }
            }
        });
    }

    @Override
    public void findZiliao() {
        checkViewAttached();
        homeModel.findZiliao(new HomeContract.findZiliaoCallback() {
            @Override
            public void success(List<HomeZiliaotDto> list) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // As in the other three requests, the success path calls hideProgress first,
                    // so the indicator is cleared before the list is shown.
                    getView().findZiliaoSuccess(list);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findZiliaoError(errorMsg);
                }
            }
        });
    }
}

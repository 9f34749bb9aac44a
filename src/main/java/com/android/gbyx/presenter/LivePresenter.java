/*
 * Connects the live-list screen to LiveModel. Each public method checks that the view is attached,
 * starts one model request and passes an anonymous callback. That callback forwards the result or
 * the error text to the matching view method. The only own state is the injected model; the view
 * comes from BasePresenter, so a view has to be attached before any of these calls. Each callback
 * tests isViewAttached again before touching the view, because the model may answer after the view
 * has gone.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.HomeLiveListDto;
import com.android.gbyx.bean.HomePageChildrenLiveDto;
import com.android.gbyx.contract.LiveContract;
import com.android.gbyx.model.LiveModel;

import java.util.List;

public class LivePresenter extends BasePresenter<LiveContract.View> implements LiveContract.Presenter {

    private LiveModel liveModel;

    public LivePresenter(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void LiveIndexList() {
        checkViewAttached();
        // No progress indicator is shown by this method, yet both outcomes call hideProgress
        // before the view gets the list DTO or the error text.
        liveModel.LiveIndexList(new LiveContract.LiveIndexListCallback() {
            @Override
            public void success(HomeLiveListDto liveListDto) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().LiveIndexListSuccess(liveListDto);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().LiveIndexListError(error);
                }
            }
        });
    }

    @Override
    public void findLiveHomePage() {
        checkViewAttached();
        liveModel.findLiveHomePage(new LiveContract.FindLiveHomePageCallback() {
            @Override
            public void success(List<HomePageChildrenLiveDto> liveList) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findLiveHomePageSuccess(liveList);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findLiveHomePageError(error);
                }
            }
        });
    }

    @Override
    public void cancelSub(final Long id, final int position) {
        // id and position are final so the anonymous callback can capture them. The model's
        // success callback carries no data, so on success the presenter hands these two values
        // back unchanged, and the view can tell which entry changed.
        checkViewAttached();
        liveModel.cancelSub(id, position, new LiveContract.cancelSubCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().cancelSubSuccess(id, position);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // A failed cancel is reported through subError, the same view method that sub
                    // uses for its own failures below.
                    getView().subError(error);
                }
            }
        });
    }

    @Override
    public void sub(final Long id, final int position) {
        checkViewAttached();
        // Mirrors cancelSub, with the same arguments and the same echo of id and position, but
        // success goes to subSuccess.
        liveModel.sub(id, position, new LiveContract.subCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().subSuccess(id, position);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().subError(error);
                }
            }
        });
    }
}

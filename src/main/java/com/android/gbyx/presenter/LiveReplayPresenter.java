/*
 * Loads data for a live room's replay screen through LiveReplayModel: the history list with its
 * follow count, the room detail and the number. Each method keeps the same order: attachment
 * check, progress shown with an empty message, then the model call. In the callback, progress is
 * hidden and the result reported. Any result that arrives after the view has detached is dropped.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveHistoryItemDto;
import com.android.gbyx.contract.LiveReplayContract;
import com.android.gbyx.model.LiveReplayModel;

import java.util.List;

public class LiveReplayPresenter extends BasePresenter<LiveReplayContract.View> implements LiveReplayContract.Presenter {

    private LiveReplayModel liveReplayModel;

    public LiveReplayPresenter(LiveReplayModel liveReplayModel) {
        this.liveReplayModel = liveReplayModel;
    }

    @Override
    public void findList(Long live) {
        checkViewAttached();
        getView().showProgress("");
        // The success callback carries two values, the item list and followCount, and both reach
        // the view together in a single findListSuccess call.
        liveReplayModel.findList(live, new LiveReplayContract.findListCallback() {
            @Override
            public void success(List<LiveHistoryItemDto> list, Integer followCount) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findListSuccess(list, followCount);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().findListError(error);
                }
            }
        });
    }

    @Override
    public void getLiveDetail(Long live) {
        checkViewAttached();
        getView().showProgress("");
        // Same request shape as LivePushPresenter.getLiveDetail, but through this screen's own
        // contract and model types, so the two can change independently.
        liveReplayModel.getLiveDetail(live, new LiveReplayContract.getLiveDetailCallback() {
            @Override
            public void success(LiveDetailDto liveDetailDto) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailSuccess(liveDetailDto);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailError(error);
                }
            }
        });
    }

    @Override
    public void getLiveDetailNumber(Long live) {
        checkViewAttached();
        getView().showProgress("");
        // Like followCount above, this value is a boxed Integer passed on unchanged, so a null
        // from the model arrives at the view as null.
        liveReplayModel.getLiveDetailNumber(live, new LiveReplayContract.getLiveDetailNumberCallback() {
            @Override
            public void success(Integer liveDetailDto) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailNumberSuccess(liveDetailDto);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailNumberError(error);
                }
            }
        });
    }
}

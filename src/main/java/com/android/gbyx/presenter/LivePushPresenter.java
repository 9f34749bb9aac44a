/*
 * Drives the streamer's side of a live room by turning view requests into LivePushModel calls.
 * These load room detail and the number, page through gift history, list, add and remove admins,
 * mute users and stop the stream. Unlike LivePresenter, every method here calls showProgress with
 * an empty message before the request. Every callback hides that progress again, on success and on
 * error alike, as long as the view is still attached. The model is injected once in the
 * constructor and never replaced.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGiftHistoryDto;
import com.android.gbyx.bean.LiveGroupAdminDto;
import com.android.gbyx.contract.LivePushContract;
import com.android.gbyx.model.LivePushModel;

import java.util.List;

public class LivePushPresenter extends BasePresenter<LivePushContract.View> implements LivePushContract.Presenter {

    private LivePushModel livePushModel;

    public LivePushPresenter(LivePushModel livePushModel) {
        this.livePushModel = livePushModel;
    }

    @Override
    public void getLiveDetail(Long liveId) {
        checkViewAttached();
        // showProgress runs after the attachment check and before the model call, so the indicator
        // is already up even if the model answers at once on the same thread.
        getView().showProgress("");
        // liveId is passed straight through to the model; this method does not check it for null.
        livePushModel.getLiveDetail(liveId, new LivePushContract.getLiveDetailCallback() {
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
    public void getGiftHistory(int page, int pageSize, Long live) {
        checkViewAttached();
        getView().showProgress("");
        // page and pageSize go to the model unchanged. The presenter keeps no paging state, so any
        // record of which page comes next stays with the caller that receives
        // getGiftHistorySuccess.
        livePushModel.getGiftHistory(page, pageSize, live, new LivePushContract.getGiftHistoryCallback() {
            @Override
            public void success(List<LiveGiftHistoryDto> list) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getGiftHistorySuccess(list);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getGiftHistoryError(error);
                }
            }
        });
    }

    @Override
    public void getAdminList(Long live) {
        checkViewAttached();
        getView().showProgress("");
        livePushModel.getAdminList(live, new LivePushContract.getAdminListCallback() {
            @Override
            public void success(List<LiveGroupAdminDto> list) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getAdminListSuccess(list);
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getAdminListError(error);
                }
            }
        });
    }

    @Override
    public void removeAdmin(Long live, String userId) {
        checkViewAttached();
        getView().showProgress("");
        // removeAdmin and addAdmin below both take the live id and a user id, and their success
        // carries no data. An updated admin list therefore comes only from another getAdminList
        // call.
        livePushModel.removeAdmin(live, userId, new LivePushContract.removeAdminCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().removeAdminSuccess();
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().removeAdminError(error);
                }
            }
        });
    }

    @Override
    public void addAdmin(Long live, String userId) {
        checkViewAttached();
        getView().showProgress("");
        livePushModel.addAdmin(live, userId, new LivePushContract.addAdminCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().addAdminSuccess();
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().addAdminError(error);
                }
            }
        });
    }

    /**
     * userIds is a list, so one call applies the same type and time to several users at once.
     */
    @Override
    public void mute(Long liveId, int type, List<String> userIds, int time) {
        checkViewAttached();
        getView().showProgress("");
        // Both outcomes only hide progress. The view gets no success or error method call for a
        // mute, so nothing on screen reflects its result beyond the indicator closing.
        livePushModel.mute(liveId, type, userIds, time, new LivePushContract.muteCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }
        });
    }

    @Override
    public void stopLive(Long live) {
        checkViewAttached();
        getView().showProgress("");
        // The success callback has no payload, so the view's stopLiveSuccess is the only signal it
        // gets that the stream ended.
        livePushModel.stopLive(live, new LivePushContract.stopLiveCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().stopLiveSuccess();
                }
            }

            @Override
            public void error(String error) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().stopLiveError(error);
                }
            }
        });
    }

    @Override
    public void getLiveDetailNumber(Long live) {
        checkViewAttached();
        getView().showProgress("");
        // The number arrives as a boxed Integer and goes to getLiveDetailNumberSuccess unchanged,
        // so a null from the model would reach the view as null.
        livePushModel.getLiveDetailNumber(live, new LivePushContract.getLiveDetailNumberCallback() {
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

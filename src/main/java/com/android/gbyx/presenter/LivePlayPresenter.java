/*
 * Drives the live-play screen by forwarding each user action to LivePlayModel and reporting the
 * outcome to the view. The actions are loading the live detail, sending a gift, listing admins,
 * muting users, checking and making enrollments, checking the real-name state, and reading the
 * viewer count. Every method checks the view, shows an empty progress indicator, then calls the
 * model with a callback that hides the indicator and calls the matching success or error method.
 * Callbacks touch the view only if it is still attached, since replies can arrive after it has
 * gone. The presenter keeps no state beyond the model, so requests run independently.
 */
package com.android.gbyx.presenter;

import com.android.gbyx.base.BasePresenter;
import com.android.gbyx.bean.EnrollDto;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGroupAdminDto;
import com.android.gbyx.contract.LivePlayContract;
import com.android.gbyx.model.LivePlayModel;

import java.util.List;

public class LivePlayPresenter extends BasePresenter<LivePlayContract.View> implements LivePlayContract.Presenter {


    /**
     * Single model given at construction; all nine requests go through it.
     */
    private LivePlayModel livePlayModel;

    public LivePlayPresenter(LivePlayModel livePlayModel) {
        this.livePlayModel = livePlayModel;
    }


    @Override
    public void getLiveDetail(Long liveId) {
        checkViewAttached();
        // An empty message is passed, so the indicator shows no text; both callbacks below hide it
        // again.
        getView().showProgress("");
        livePlayModel.getLiveDetail(liveId, new LivePlayContract.getLiveDetailCallback() {
            @Override
            public void success(LiveDetailDto liveDetailDto) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailSuccess(liveDetailDto);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailError(errorMsg);
                }
            }
        });
    }

    /**
     * All five gift values go to the model as given; the presenter does no checks, so a null or
     * zero giftNum reaches the model unchanged.
     */
    @Override
    public void sendGift(Long liveId, Long giftId, String giftName, Integer giftNum, Integer giftBeansNum) {
        checkViewAttached();
        getView().showProgress("");
        livePlayModel.sendGift(liveId, giftId, giftName, giftNum, giftBeansNum, new LivePlayContract.sendGiftCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    // The gift reply carries no data; the view only learns that it succeeded.
                    getView().hideProgress();
                    getView().sendGiftSuccess();
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().sendGiftError(errorMsg);
                }
            }
        });
    }

    @Override
    public void getAdminList(Long liveId) {
        checkViewAttached();
        getView().showProgress("");
        livePlayModel.getAdminList(liveId, new LivePlayContract.getAdminListCallback() {
            @Override
            public void success(List<LiveGroupAdminDto> dtoList) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // An empty admin list still takes the success path; only the model's error
                    // call leads to getAdminListError.
                    getView().getAdminListSuccess(dtoList);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getAdminListError(errorMsg);
                }
            }
        });
    }


    /**
     * type, userIds and time are passed to the model as given, with no checks here.
     */
    @Override
    public void mute(Long liveId, int type, List<String> userIds, int time) {
        checkViewAttached();
        getView().showProgress("");
        livePlayModel.mute(liveId, type, userIds, time, new LivePlayContract.muteCallback() {
            @Override
            public void success() {
                // Success and failure differ only in hiding progress; the view gets no mute result
                // or error message.
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }
        });
    }

    @Override
    public void checkEnroll(Long liveId) {
        checkViewAttached();
        // The check returns an EnrollDto to the view; enRoll and enRollPMD below are separate
        // requests, and this presenter does not chain them after the check.
        getView().showProgress("");
        livePlayModel.checkEnroll(liveId, new LivePlayContract.checkEnrollCallback() {
            @Override
            public void success(EnrollDto enrollDto) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().checkEnrollSuccess(enrollDto);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().checkEnrollError(errorMsg);
                }
            }
        });
    }


    @Override
    public void enRoll(Long liveId) {
        checkViewAttached();
        getView().showProgress("");
        livePlayModel.enRoll(liveId, new LivePlayContract.enrollCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().enrollSuccess();
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().enrollError(errorMsg);
                }
            }
        });
    }

    /**
     * isPay goes to the model and comes back in success alongside the state. The callback's own
     * isPay shadows this parameter, so the view receives the model's value, not this one.
     */
    @Override
    public void getRealName(boolean isPay) {
        checkViewAttached();
        getView().showProgress("");
        livePlayModel.getRealName(isPay, new LivePlayContract.getRealNameCallback() {
            @Override
            public void success(boolean isPay, Integer state) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getRealNameSuccess(isPay, state);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getRealNameError(errorMsg);
                }
            }
        });
    }


    /**
     * Follows the same flow as enRoll, but through the model's enRollPMD request and its own pair
     * of view callbacks.
     */
    @Override
    public void enRollPMD(Long liveId) {
        checkViewAttached();
        getView().showProgress("");
        livePlayModel.enRollPMD(liveId, new LivePlayContract.enRollPMDCallback() {
            @Override
            public void success() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().enRollPMDSuccess();
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().enRollPMDError(errorMsg);
                }
            }
        });
    }

    /**
     * The count arrives as one Integer and is passed to the view unchanged.
     */
    @Override
    public void getLiveDetailNumber(Long liveId) {
        checkViewAttached();
        getView().showProgress("");
        livePlayModel.getLiveDetailNumber(liveId, new LivePlayContract.getLiveDetailNumberCallback() {
            @Override
            public void success(Integer number) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailNumberSuccess(number);
                }
            }

            @Override
            public void error(String errorMsg) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().getLiveDetailNumberError(errorMsg);
                }
            }
        });
    }
}

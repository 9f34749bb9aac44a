/*
 * Covers the live-viewing screen: the stream's details and viewer count, the real-name check,
 * enrolling, submitting, the pre-watch enrollment check, the admin list, sending gifts and muting
 * users. Each presenter request has a model method with the same arguments plus a trailing
 * callback. Most callbacks pass the same arguments as the matching view success method. Every
 * request except getRealName is keyed by a boxed Long liveId.
 */
package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.EnrollDto;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGroupAdminDto;

import java.util.List;

public interface LivePlayContract {
    interface View extends MVPContract.MVPView {
        // 直播详情
        void getLiveDetailSuccess(LiveDetailDto data);
        void getLiveDetailError(String error);
        // 直播人数
        void getLiveDetailNumberSuccess(Integer data);
        void getLiveDetailNumberError(String error);

        // 是否实名认证
        void getRealNameSuccess(boolean isFallover, Integer realNameStatus);
        void getRealNameError(String error);
        // 报名
        void enrollSuccess();
        void enrollError(String error);
        // 投稿
        void enRollPMDSuccess();
        void enRollPMDError(String error);
        // 观看前
        void checkEnrollSuccess(EnrollDto data);
        void checkEnrollError(String error);
        // 群管理员列表（含专家，但是专家不是管理员）
        void getAdminListSuccess(List<LiveGroupAdminDto> data);
        void getAdminListError(String error);
        // 发送礼物
        void sendGiftSuccess();
        void sendGiftError(String error);
    }

    /**
     * mute takes type and time as plain ints and userIds as a list, so one call can target several
     * users.
     */
    interface Presenter {
        // 直播详情
        void getLiveDetail(Long liveId);
        // 直播人数
        void getLiveDetailNumber(Long liveId);

        // 是否实名认证
        void getRealName(boolean isFallover);
        // 报名
        void enRoll(Long liveId);
        // 投稿
        void enRollPMD(Long liveId);
        // 观看前
        void checkEnroll(Long liveId);
        // 群管理员列表（含专家，但是专家不是管理员）
        void getAdminList(Long liveId);
        // 发送礼物
        void sendGift(Long liveId, Long giftId, String giftName, Integer giftNum, Integer giftBeansNum);
        // 禁言管理
        void mute(Long liveId, int type, List<String> userIds, int time);
    }

    /**
     * getRealName is the only call here that takes no liveId. sendGift forwards giftId, giftName,
     * giftNum and giftBeansNum in this order.
     */
    interface Model {
        // 直播详情
        void getLiveDetail(Long liveId, getLiveDetailCallback callback);
        // 直播人数
        void getLiveDetailNumber(Long liveId, getLiveDetailNumberCallback callback);

        // 是否实名认证
        void getRealName(boolean isFallover, getRealNameCallback callback);
        // 报名
        void enRoll(Long liveId, enrollCallback callback);
        // 投稿
        void enRollPMD(Long liveId, enRollPMDCallback callback);
        // 观看前
        void checkEnroll(Long liveId, checkEnrollCallback callback);
        // 群管理员列表（含专家，但是专家不是管理员）
        void getAdminList(Long liveId, getAdminListCallback callback);
        // 发送礼物
        void sendGift(Long liveId, Long giftId, String giftName, Integer giftNum, Integer giftBeansNum, sendGiftCallback callback);
        // 禁言管理
        void mute(Long liveId, int type, List<String> userIds, int time, muteCallback callback);
    }

    interface getLiveDetailCallback {
        void success(LiveDetailDto data);
        void error(String error);
    }

    interface getLiveDetailNumberCallback {
        /**
         * The count arrives as a boxed Integer, and unboxing a null into an int throws.
         */
        void success(Integer data);
        void error(String error);
    }

    /**
     * isFallover is returned exactly as it was passed to the Model, so the view gets its own flag
     * back together with realNameStatus.
     */
    interface getRealNameCallback {
        void success(boolean isFallover, Integer realNameStatus);
        void error(String error);
    }

    /**
     * The presenter and model spell the call enRoll, while this callback and the view use enroll,
     * so a search for one spelling misses the other.
     */
    interface enrollCallback {
        void success();
        void error(String error);
    }

    interface enRollPMDCallback {
        void success();
        void error(String error);
    }

    /**
     * checkEnroll is the only enrollment call here whose success returns data, an EnrollDto;
     * enRoll and enRollPMD report success with nothing.
     */
    interface checkEnrollCallback {
        void success(EnrollDto data);
        void error(String error);
    }

    interface getAdminListCallback {
        void success(List<LiveGroupAdminDto> data);
        void error(String error);
    }

    /**
     * Success carries no updated count or balance; the view learns only that the send went
     * through.
     */
    interface sendGiftCallback {
        void success();
        void error(String error);
    }

    /**
     * Success does not echo back userIds, type or time, so anything needed afterwards must be kept
     * by the caller.
     */
    interface muteCallback {
        void success();
        void error(String error);
    }
}

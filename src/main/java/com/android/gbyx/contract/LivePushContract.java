/*
 * Serves the broadcaster's screen: loading the live details and popularity count, ending the
 * stream, listing, adding and removing admins, paging gift history and muting users. Presenter
 * methods match the model's, and the model takes one extra trailing callback. Most callback
 * success signatures match the view's success methods, so results can be forwarded. The nested
 * callback names repeat those in LivePlayContract but are distinct types, so the outer interface
 * must be named when both are in scope.
 */
package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGiftHistoryDto;
import com.android.gbyx.bean.LiveGroupAdminDto;

import java.util.List;

public interface LivePushContract {
    interface View extends MVPContract.MVPView {
        // 直播详情
        void getLiveDetailSuccess(LiveDetailDto data);
        void getLiveDetailError(String error);
        // 人气值
        void getLiveDetailNumberSuccess(Integer number);
        void getLiveDetailNumberError(String error);
        // 结束直播
        void stopLiveSuccess();
        void stopLiveError(String error);
        // 管理列表
        void getAdminListSuccess(List<LiveGroupAdminDto> data);
        void getAdminListError(String error);
        // 添加管理
        void addAdminSuccess();
        void addAdminError(String error);
        // 移除管理
        void removeAdminSuccess();
        void removeAdminError(String error);
        // 礼物历史
        void getGiftHistorySuccess(List<LiveGiftHistoryDto> data);
        void getGiftHistoryError(String error);
    }

    /**
     * getGiftHistory puts page and size before liveId, unlike the other requests here, which lead
     * with liveId. Both ints are passed by position, so swapping them still compiles.
     */
    interface Presenter {
        // 直播详情
        void getLiveDetail(Long liveId);
        // 人气值
        void getLiveDetailNumber(Long liveId);
        // 结束直播
        void stopLive(Long liveId);
        // 管理列表
        void getAdminList(Long liveId);
        // 添加管理
        void addAdmin(Long liveId, String userId);
        // 移除管理
        void removeAdmin(Long liveId, String userId);
        // 礼物历史
        void getGiftHistory(int page, int size, Long liveId);
        // 禁言
        void mute(Long liveId, int type, List<String> userIds, int time);
    }

    interface Model {
        // 直播详情
        void getLiveDetail(Long liveId, getLiveDetailCallback callback);
        // 人气值
        void getLiveDetailNumber(Long liveId, getLiveDetailNumberCallback callback);
        // 结束直播
        void stopLive(Long liveId, stopLiveCallback callback);
        // 管理列表
        void getAdminList(Long liveId, getAdminListCallback callback);
        // 添加管理
        void addAdmin(Long liveId, String userId, addAdminCallback callback);
        // 移除管理
        void removeAdmin(Long liveId, String userId, removeAdminCallback callback);
        // 礼物历史
        void getGiftHistory(int page, int size, Long liveId, getGiftHistoryCallback callback);
        // 禁言
        void mute(Long liveId, int type, List<String> userIds, int time, muteCallback callback);
    }

    interface getLiveDetailCallback {
        void success(LiveDetailDto data);
        void error(String error);
    }

    interface getLiveDetailNumberCallback {
        void success(Integer number);
        void error(String error);
    }

    interface stopLiveCallback {
        void success();
        void error(String error);
    }

    interface getAdminListCallback {
        void success(List<LiveGroupAdminDto> data);
        void error(String error);
    }

    /**
     * Success carries no admin list; any refreshed list comes from a separate getAdminList call.
     */
    interface addAdminCallback {
        void success();
        void error(String error);
    }

    interface removeAdminCallback {
        void success();
        void error(String error);
    }

    /**
     * Returns one page as a List with no total, unlike LiveReplayContract's findList, so the count
     * alone cannot show that the last page has been reached.
     */
    interface getGiftHistoryCallback {
        void success(List<LiveGiftHistoryDto> data);
        void error(String error);
    }

    interface muteCallback {
        void success();
        void error(String error);
    }

}

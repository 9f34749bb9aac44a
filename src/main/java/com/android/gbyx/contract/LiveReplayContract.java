/*
 * Drives the replay screen: the presenter takes a liveId for the details, the viewer count and the
 * replay list. It hands each request to the model with a callback whose success arguments match
 * the view method it feeds.
 */
package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveHistoryItemDto;

import java.util.List;

public interface LiveReplayContract {
    interface View extends MVPContract.MVPView {
        // 直播详情
        void getLiveDetailSuccess(LiveDetailDto data);
        void getLiveDetailError(String error);
        // 直播人数
        void getLiveDetailNumberSuccess(Integer data);
        void getLiveDetailNumberError(String error);
        // 回放列表
        void findListSuccess(List<LiveHistoryItemDto> data, Integer total);
        void findListError(String error);
    }

    /**
     * findList passes no page or size, so any paging is left to the model.
     */
    interface Presenter {
        // 直播详情
        void getLiveDetail(Long liveId);
        // 直播人数
        void getLiveDetailNumber(Long liveId);
        // 回放列表
        void findList(Long liveId);
    }

    interface Model {
        // 直播详情
        void getLiveDetail(Long liveId, getLiveDetailCallback callback);
        // 直播人数
        void getLiveDetailNumber(Long liveId, getLiveDetailNumberCallback callback);
        // 回放列表
        void findList(Long liveId, findListCallback callback);
    }

    interface getLiveDetailCallback {
        void success(LiveDetailDto data);
        void error(String error);
    }

    /**
     * The count is a boxed Integer, and unboxing a null into an int throws.
     */
    interface getLiveDetailNumberCallback {
        void success(Integer data);
        void error(String error);
    }

    /**
     * total travels with the list all the way to findListSuccess, so the view reads it from
     * this reply.
     */
    interface findListCallback {
        void success(List<LiveHistoryItemDto> data, Integer total);
        void error(String error);
    }
}

package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.HomeLiveListDto;
import com.android.gbyx.bean.HomePageChildrenLiveDto;

import java.util.List;

/**
 * Booking and cancelling take the same liveId and position pair, and both success paths hand that
 * pair back to the view.
 */
public interface LiveContract {
    interface View extends MVPContract.MVPView {
        // 直播首页
        void findLiveHomePageSuccess(List<HomePageChildrenLiveDto> data);
        void findLiveHomePageError(String error);
        // 预约
        void subSuccess(Long liveId, int position);
        void subError(String error);
        // 取消预约
        void cancelSubSuccess(Long liveId, int position);

        // 直播列表
        void LiveIndexListSuccess(HomeLiveListDto data);
        void LiveIndexListError(String error);
    }

    interface Presenter {
        // 直播首页
        void findLiveHomePage();
        // 预约
        void sub(Long liveId, int position);
        // 取消预约
        void cancelSub(Long liveId, int position);

        // 直播列表
        void LiveIndexList();
    }

    interface Model {
        // 直播首页
        void findLiveHomePage(FindLiveHomePageCallback callback);
        // 预约
        void sub(Long liveId, int position, subCallback callback);
        // 取消预约
        void cancelSub(Long liveId, int position, cancelSubCallback callback);

        // 直播列表
        void LiveIndexList(LiveIndexListCallback callback);
    }

    interface FindLiveHomePageCallback {
        void success(List<HomePageChildrenLiveDto> data);
        void error(String error);
    }

    /**
     * success carries nothing, but View.subSuccess needs liveId and position. The presenter must
     * supply the values from its own request.
     */
    interface subCallback {
        void success();
        void error(String error);
    }

    interface cancelSubCallback {
        void success();
        void error(String error);
    }

    /**
     * Unlike the home-page call, this returns one HomeLiveListDto rather than a list.
     */
    interface LiveIndexListCallback {
        void success(HomeLiveListDto data);
        void error(String error);
    }
}

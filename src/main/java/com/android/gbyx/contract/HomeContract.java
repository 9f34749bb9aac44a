/*
 * Describes the home screen's four independent list queries: recommendations, newly settled
 * experts, materials and expert promotion. For each one, the presenter method takes no arguments
 * and the model method takes only a typed callback. That callback's success list type matches the
 * view's success method, so a result can be passed straight through. Nothing here orders the four
 * calls.
 */
package com.android.gbyx.contract;

import com.android.gbyx.base.MVPContract;
import com.android.gbyx.bean.HomeNewSettledDto;
import com.android.gbyx.bean.HomePageDto;
import com.android.gbyx.bean.HomeUserExpertDto;
import com.android.gbyx.bean.HomeZiliaotDto;

import java.util.List;

public interface HomeContract {
    interface View extends MVPContract.MVPView {
        // 首页推荐
        void findHomePageSuccess(List<HomePageDto> data);
        void findHomePageError(String error);
        // 新入驻专家公告
        void findNewSettledMessageSuccess(List<HomeNewSettledDto> data);
        void findNewSettledMessageError(String error);
        // 优质资料
        void findZiliaoSuccess(List<HomeZiliaotDto> data);
        void findZiliaoError(String error);
        // 专家推广
        void findExpertSuccess(List<HomeUserExpertDto> data);
        void findExpertError(String error);
    }

    interface Presenter {
        // 首页推荐
        void findHomePage();
        // 新入驻专家公告
        void findNewSettledMessage();
        // 优质资料
        void findZiliao();
        // 专家推广
        void findExpert();
    }

    interface Model {
        // 首页推荐
        void findHomePage(HomePageCallback callback);
        // 新入驻专家公告
        void findNewSettledMessage(findNewSettledMessageCallback callback);
        // 优质资料
        void findZiliao(findZiliaoCallback callback);
        // 专家推广
        void findExpert(findExpertCallback callback);
    }

    /**
     * The callback names differ in case (HomePageCallback against findZiliaoCallback), but all
     * four share the same success(List) and error(String) shape.
     */
    interface HomePageCallback {
        void success(List<HomePageDto> data);
        void error(String error);
    }

    interface findNewSettledMessageCallback {
        void success(List<HomeNewSettledDto> data);
        void error(String error);
    }

    interface findZiliaoCallback {
        void success(List<HomeZiliaotDto> data);
        void error(String error);
    }

    interface findExpertCallback {
        void success(List<HomeUserExpertDto> data);
        void error(String error);
    }
}

/*
 * Builds the live-broadcast page from four parts: a banner carousel, two entry images that open
 * pages of the bundled web app, a two-column grid, and three tabs that switch the grid among
 * upcoming, ongoing and finished rooms. onCreateView binds the views and listeners, attaches a
 * LivePresenter and fires two requests. The replies come back through the LiveContract.View
 * callbacks. Each of the four reply callbacks, success or error, increments refreshResultNum, and
 * the swipe spinner stops when it reaches 2. liveType holds the selected tab and homeLiveListDto
 * holds the last list reply, and each tab switch builds a new adapter from that reply.
 */
package com.android.gbyx.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gbyx.R;
import com.android.gbyx.adapter.LiveListAdapter;
import com.android.gbyx.adapter.LiveTopAdapter;
import com.android.gbyx.base.BaseFragment;
import com.android.gbyx.bean.HomeLiveDto;
import com.android.gbyx.bean.HomeLiveListDto;
import com.android.gbyx.bean.HomePageChildrenLiveDto;
import com.android.gbyx.contract.LiveContract;
import com.android.gbyx.model.LiveModel;
import com.android.gbyx.presenter.LivePresenter;
import com.android.gbyx.utils.CheckUserUtils;
import com.android.gbyx.view.activity.LivePlayActivity;
import com.android.gbyx.view.activity.LiveReplayActivity;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveFragment extends BaseFragment implements LiveContract.View {

    /**
     * Created and attached in onCreateView and detached in onDestroy, so the reply callbacks only
     * reach this fragment while it is alive.
     */
    private LivePresenter livePresenter;
    //    页面初始化要去请求两个接口，判断是否刷新过，过了两个就取消刷新
    private int refreshResultNum = 0;
    private SwipeRefreshLayout srlLive;
    private ImageView ivBPZB;
    private ImageView ivZJZB;
    private BannerViewPager bannerLive;
    private RecyclerView rvLiveList;
    private TextView tvUpComing;
    private TextView tvComing;
    private TextView tvFinish;
    private View viewUpComing;
    private View viewComing;
    private View viewFinish;
    /**
     * Null until the first LiveIndexListSuccess; until then the tab clicks return early and the
     * grid stays empty.
     */
    private HomeLiveListDto homeLiveListDto;
    /**
     * Holds "upcoming", "coming" or "finish" for the tab on screen, or "" when none is applied.
     * The empty value lets the repeat-click guard pass.
     */
    private String liveType = "";
    /**
     * Replaced on every tab switch. The subscribe callbacks redraw whichever adapter is current.
     */
    private LiveListAdapter liveListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, null);

        initView(view);

        initListener();

        // The presenter must be attached before refreshData runs, because the replies are
        // delivered to the attached view.
        livePresenter = new LivePresenter(new LiveModel(getActivity()));
        livePresenter.attachView(this);
        refreshData();

        return view;
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Fires both requests at once. The code does not depend on which one replies first, since
        // each reply only adds one to the shared counter.
        livePresenter.LiveIndexList();
        livePresenter.findLiveHomePage();
    }

    private void initView(View view) {
        srlLive = view.findViewById(R.id.srl_live);
        ivBPZB = view.findViewById(R.id.iv_bpzb);
        ivZJZB = view.findViewById(R.id.iv_zjzb);
        bannerLive = view.findViewById(R.id.banner_live);
        rvLiveList = view.findViewById(R.id.rv_live_list);
        tvUpComing = view.findViewById(R.id.tv_upcoming);
        tvComing = view.findViewById(R.id.tv_coming);
        tvFinish = view.findViewById(R.id.tv_finish);

        viewUpComing = view.findViewById(R.id.view_upcoming);
        viewComing = view.findViewById(R.id.view_coming);
        viewFinish = view.findViewById(R.id.view_finish);

        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvLiveList.setLayoutManager(gridLayoutManager);

    }

    private void initListener() {
        srlLive.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

//              刷新那就清空刷新请求次数，一定是要请求两个接口都完成的
                refreshResultNum = 0;
                // The counter is reset before the requests go out, so the spinner stops after two
                // more replies. A reply still pending from an earlier round also counts toward
                // those two.
                refreshData();
            }
        });

        tvUpComing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

//                这里去判断是否重复点击
                if (liveType.equals("upcoming") || homeLiveListDto == null) {
                    return;
                }
                liveType = "upcoming";
                // The selected tab is drawn at 16sp, bold and blue, with its underline visible.
                // The other two are drawn at 14sp, normal and grey, with their underlines hidden.
                // The same pattern repeats in the other two handlers.
                tvUpComing.setTextSize(Dimension.SP, 16);
                tvUpComing.setTextColor(Color.parseColor("#083A8D"));
                viewUpComing.setVisibility(View.VISIBLE);
                tvUpComing.setTypeface(null, Typeface.BOLD);

                tvComing.setTextSize(Dimension.SP, 14);
                tvComing.setTextColor(Color.parseColor("#333333"));
                viewComing.setVisibility(View.INVISIBLE);
                tvComing.setTypeface(null, Typeface.NORMAL);

                tvFinish.setTextSize(Dimension.SP, 14);
                tvFinish.setTextColor(Color.parseColor("#333333"));
                viewFinish.setVisibility(View.INVISIBLE);
                tvFinish.setTypeface(null, Typeface.NORMAL);

//                设置适配器
                liveListAdapter = new LiveListAdapter(getActivity(), homeLiveListDto.getUpcomingList(), liveType);
                liveListAdapter.setOnClickListener(new LiveListAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The sub flag comes from LiveIndexListSuccess and is later flipped by
                        // subSuccess or cancelSubSuccess. The position is passed along so that
                        // those callbacks update the same item.
                        if (homeLiveListDto.getUpcomingList().get(position).getSub()) {
                            livePresenter.cancelSub(homeLiveListDto.getUpcomingList().get(position).getId(), position);
                        } else {
                            livePresenter.sub(homeLiveListDto.getUpcomingList().get(position).getId(), position);
                        }
                    }
                });
                rvLiveList.setAdapter(liveListAdapter);

            }
        });

        tvComing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveType.equals("coming") || homeLiveListDto == null) {
                    return;
                }
                liveType = "coming";
                tvUpComing.setTextSize(Dimension.SP, 14);
                tvUpComing.setTextColor(Color.parseColor("#333333"));
                viewUpComing.setVisibility(View.INVISIBLE);
                tvUpComing.setTypeface(null, Typeface.NORMAL);

                tvComing.setTextSize(Dimension.SP, 16);
                tvComing.setTextColor(Color.parseColor("#083A8D"));
                viewComing.setVisibility(View.VISIBLE);
                tvComing.setTypeface(null, Typeface.BOLD);

                tvFinish.setTextSize(Dimension.SP, 14);
                tvFinish.setTextColor(Color.parseColor("#333333"));
                viewFinish.setVisibility(View.INVISIBLE);
                tvFinish.setTypeface(null, Typeface.NORMAL);

//              设置适配器
                liveListAdapter = new LiveListAdapter(getActivity(), homeLiveListDto.getComingList(), liveType);
                liveListAdapter.setOnClickListener(new LiveListAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Ongoing rooms open the live player through the user check in toLivePlay.
                        toLivePlay(homeLiveListDto.getComingList().get(position).getId());
                    }
                });
                rvLiveList.setAdapter(liveListAdapter);
            }
        });

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveType.equals("finish") || homeLiveListDto == null) {
                    return;
                }
                liveType = "finish";
                tvUpComing.setTextSize(Dimension.SP, 14);
                tvUpComing.setTextColor(Color.parseColor("#333333"));
                viewUpComing.setVisibility(View.INVISIBLE);
                tvUpComing.setTypeface(null, Typeface.NORMAL);

                tvComing.setTextSize(Dimension.SP, 14);
                tvComing.setTextColor(Color.parseColor("#333333"));
                viewComing.setVisibility(View.INVISIBLE);
                tvComing.setTypeface(null, Typeface.NORMAL);

                tvFinish.setTextSize(Dimension.SP, 16);
                tvFinish.setTextColor(Color.parseColor("#083A8D"));
                viewFinish.setVisibility(View.VISIBLE);
                tvFinish.setTypeface(null, Typeface.BOLD);

                //              设置适配器
                liveListAdapter = new LiveListAdapter(getActivity(), homeLiveListDto.getFinishList(), liveType);
                rvLiveList.setAdapter(liveListAdapter);

                liveListAdapter.setOnClickListener(new LiveListAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Finished rooms open the replay screen directly, with the room's title
                        // and id.
                        toLiveReplay(homeLiveListDto.getFinishList().get(position).getRoomTitle(), homeLiveListDto.getFinishList().get(position).getId());
                    }
                });
            }
        });

        ivBPZB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Points the web bridge at the "dist" folder under the app's files directory and
                // asks it to open the partsLive route. The route gets the parameter id "86" and
                // the bar title shown. The completion callbacks are empty, so the result of the
                // navigation is ignored.
                NavigationJsApi navigationJsApi = new NavigationJsApi(LiveFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                NavigationBean navigationBean = new NavigationBean();
                navigationBean.setUrl("/index.html#/liveBroadcast/partsLive");
                Map<String, Object> param = new HashMap<>();
                param.put("id", "86");
                navigationBean.setParams(param);
                navigationBean.setPath("/web/common");
                NavigationBean.NavigateBarBean navigateBarBean = new NavigationBean.NavigateBarBean("部品直播");
                navigationBean.setNavigateBar(navigateBarBean);
                navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                    @Override
                    public void complete() {

                    }

                    @Override
                    public void complete(Object o) {

                    }

                    @Override
                    public void setProgressData(Object o) {

                    }
                });

            }
        });

        ivZJZB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same navigation as the image above, differing only in the parameter id "87" and
                // the bar title.
                NavigationJsApi navigationJsApi = new NavigationJsApi(LiveFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                NavigationBean navigationBean = new NavigationBean();
                navigationBean.setUrl("/index.html#/liveBroadcast/partsLive");
                Map<String, Object> param = new HashMap<>();
                param.put("id", "87");
                navigationBean.setParams(param);
                navigationBean.setPath("/web/common");
                NavigationBean.NavigateBarBean navigateBarBean = new NavigationBean.NavigateBarBean("专家直播");
                navigationBean.setNavigateBar(navigateBarBean);
                navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                    @Override
                    public void complete() {

                    }

                    @Override
                    public void complete(Object o) {

                    }

                    @Override
                    public void setProgressData(Object o) {

                    }
                });


            }
        });
    }

    /**
     * Only a success callback is given to the check, and the room id reaches LivePlayActivity as
     * the Long extra "id" only from inside that callback.
     */
    private void toLivePlay(Long id) {

        CheckUserUtils.check(getActivity(), 12, null, null, new CheckUserUtils.checkCallback() {
            @Override
            public void success() {
                Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });


    }

    /**
     * Unlike toLivePlay, this runs no user check. It passes the extras "roomTitle" and "id".
     */
    private void toLiveReplay(String roomTitle, Long id) {
        Intent intent = new Intent(getActivity(), LiveReplayActivity.class);
        intent.putExtra("roomTitle", roomTitle);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void LiveIndexListSuccess(HomeLiveListDto homeLiveListDto) {
        // The reply is stored first because the tab click fired below reads it.
        LiveFragment.this.homeLiveListDto = homeLiveListDto;
        // Used as a set of subscribed room ids; the "" value only marks presence. For example,
        // with subscribeRoomIds [5, 9] and upcoming ids 5 and 7, item 5 gets sub true and item 7
        // gets sub false. A null id list leaves every flag false.
        Map<Long, String> idMap = new HashMap<>();
        if (homeLiveListDto.getSubscribeRoomIds()!=null){
            for (Long id : homeLiveListDto.getSubscribeRoomIds()
            ) {
                idMap.put(id, "");
            }

        }

        // A null upcoming list is skipped here.
        if (homeLiveListDto.getUpcomingList()!=null){
            for (HomeLiveDto upDto : homeLiveListDto.getUpcomingList()
            ) {
                upDto.setSub(idMap.get(upDto.getId()) != null);
            }
        }

        // 刷新后重建当前所选的列表
        String current = liveType;
        // Clearing liveType lets the tab handler's guard pass. Both "" and "upcoming" fall through
        // to the upcoming tab, so the first load shows upcoming and later refreshes keep the tab
        // the user had chosen.
        liveType = "";
        (current.equals("coming") ? tvComing : current.equals("finish") ? tvFinish : tvUpComing).performClick();
        // 第一次获取完成刷新完成，或者第二次获取到轮播图数据也可以表示刷新完成
        refreshResultNum++;
        // The equality test stops the spinner exactly at the second reply of a round. On the first
        // load this also runs, although no swipe started the spinner.
        if (refreshResultNum == 2) {
            srlLive.setRefreshing(false);

        }
    }

    @Override
    public void LiveIndexListError(String error) {
        // homeLiveListDto keeps its previous value here, so the tabs go on showing the last good
        // data.
        ToastUtils.show("获取直播列表失败：" + error);

        // 第一次获取完成刷新完成，或者第二次获取到轮播图失败数据也可以表示刷新完成
        refreshResultNum++;
        if (refreshResultNum == 2) {
            srlLive.setRefreshing(false);
        }
    }

    /**
     * Rebuilds the banner on every success. The carousel auto-plays every 3000 ms with a 500 ms
     * scroll, and it is bound to this fragment's lifecycle. The page click handler indexes into
     * the same list that create receives.
     */
    @Override
    public void findLiveHomePageSuccess(List<HomePageChildrenLiveDto> list) {
//        设置轮播图
        bannerLive.setAutoPlay(true)
                .setScrollDuration(500)
                .stopLoopWhenDetachedFromWindow(false)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorGravity(4)
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setInterval(3000)
                .setIndicatorStyle(4)
                .setIndicatorMargin(0, 0, BannerUtils.dp2px(9), BannerUtils.dp2px(184))
                .setIndicatorHeight(BannerUtils.dp2px(6))
                .setIndicatorSliderWidth(BannerUtils.dp2px(6), BannerUtils.dp2px(16))
                .setIndicatorSliderColor(Color.parseColor("#50000000"), Color.parseColor("#FFFFFF"))
                .setAdapter(new LiveTopAdapter())
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {

                        HomePageChildrenLiveDto homePageChildrenLiveDto = list.get(position);
                        // A status of 2 opens the replay screen and a status of 1 opens the live
                        // player through the user check. A null status or any other value does
                        // nothing.
                        if (homePageChildrenLiveDto.getDirectBroadcastingStatus()!=null&& homePageChildrenLiveDto.getDirectBroadcastingStatus() == 2) {
                            toLiveReplay(homePageChildrenLiveDto.getRoomTitle(), homePageChildrenLiveDto.getId());
                        } else if (homePageChildrenLiveDto.getDirectBroadcastingStatus()!=null&&homePageChildrenLiveDto.getDirectBroadcastingStatus() == 1) {
                            toLivePlay(homePageChildrenLiveDto.getId());

                        }
                    }
                }).create(list);


        // 第一次获取完成刷新完成，或者第二次获取到直播列表数据也可以表示刷新完成
        refreshResultNum++;
        if (refreshResultNum == 2) {
            srlLive.setRefreshing(false);
        }
    }

    @Override
    public void findLiveHomePageError(String error) {
        ToastUtils.show("获取直播轮播图失败：" + error);
        // 第一次获取完成刷新完成，或者第二次获取到轮播图数据也可以表示刷新完成
        refreshResultNum++;
        if (refreshResultNum == 2) {
            srlLive.setRefreshing(false);
        }
    }

    @Override
    public void cancelSubSuccess(Long roomId, int position) {
        // Flips the flag on the item at the tapped position of the current upcoming list, then
        // redraws the current adapter.
        homeLiveListDto.getUpcomingList().get(position).setSub(false);
        liveListAdapter.notifyDataSetChanged();
        ToastUtils.show("取消成功");
    }

    @Override
    public void subSuccess(Long roomId, int position) {
        homeLiveListDto.getUpcomingList().get(position).setSub(true);
        liveListAdapter.notifyDataSetChanged();
        ToastUtils.show("预约成功");
    }

    @Override
    public void subError(String error) {

        ToastUtils.show(error);
        // Redraws on failure too, so the item is drawn again from its unchanged flag.
        liveListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so that replies arriving after destruction do not reach this
        // fragment.
        livePresenter.detachView();
    }
}

/*
 * Builds the home screen: a banner, live rooms, two goods tabs, three news tabs, a newly settled
 * feed, experts and a materials library, all filled from four requests made through HomePresenter.
 * onCreateView finds the views, wires the listeners, attaches the presenter and starts the four
 * requests; each request answers once through a success or error callback, and each callback bumps
 * refreshResultNum so the pull-to-refresh spinner stops after the fourth answer.
 * findHomePageSuccess chooses a section by layoutType and keeps the goods and news lists in fields
 * that the tab click handlers read later. Taps on "more" links and items build a NavigationBean,
 * serialize it with Gson and pass it to NavigationJsApi.navigateTo. Each of these web page
 * openings first needs storage permission from doByPermission.
 */
package com.android.gbyx.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.gbyx.R;
import com.android.gbyx.adapter.HomeExpertAdapter;
import com.android.gbyx.adapter.HomeGoodsAdapter;
import com.android.gbyx.adapter.HomeLiveAdapter;
import com.android.gbyx.adapter.HomeNewsAdapter;
import com.android.gbyx.adapter.HomeTopAdapter;
import com.android.gbyx.adapter.HomeZiliaoAdapter;
import com.android.gbyx.adapter.NewSettledAdapter;
import com.android.gbyx.base.BaseFragment;
import com.android.gbyx.bean.HomeNewSettledDto;
import com.android.gbyx.bean.HomePageChildrenDto;
import com.android.gbyx.bean.HomePageChildrenLiveDto;
import com.android.gbyx.bean.HomePageDto;
import com.android.gbyx.bean.HomeUserExpertDto;
import com.android.gbyx.bean.HomeZiliaotDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.HomeContract;
import com.android.gbyx.model.HomeModel;
import com.android.gbyx.presenter.HomePresenter;
import com.android.gbyx.utils.CheckUserUtils;
import com.android.gbyx.utils.DateUtils;
import com.android.gbyx.view.activity.LivePlayActivity;
import com.android.gbyx.view.activity.LiveReplayActivity;
import com.android.gbyx.view.activity.MainActivity;
import com.android.gbyx.view.activity.WebActivity;
import com.android.gbyx.view.custom.AutoRecyclerview;
import com.android.gbyx.view.custom.HeadAdapterWrapper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.galvera.android.base.utils.JsonUtils;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.tencent.mmkv.MMKV;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as HomeContract.View, so the presenter reports each of the four home requests through the
 * paired find...Success and find...Error methods below.
 */
public class HomeFragment extends BaseFragment implements HomeContract.View {

    /**
     * Set from getActivity() in onCreateView; doByPermission returns false while it is null, so no
     * web page opens before it is set.
     */
    private MainActivity mainActivity;

    // 推荐部品入驻按钮、暂未开通按钮
    private TextView tvBP, tvHZ;
    // 大牌精选&黑马新品
    private TextView tvDP, tvHM;
    /**
     * Underline bars under the 黑马新品 and 大牌精选 tabs; the selected tab's bar is VISIBLE and the other
     * INVISIBLE, which keeps its space so the tabs do not shift.
     */
    private View viewHM, viewDP;
    // 点击大牌精选&黑马新品更多
    private TextView tvDpMore;
    // 专家团队更多
    private TextView tvExpertMore;
    // 首页刷新视图
    private SwipeRefreshLayout srlHome;
    private BannerViewPager bannerHome;
    // 直播列表
    private RecyclerView rvLive, rvGoods;
    private TextView tvLiveMore, tvNewsMore, tvZiliaoMore;
    /**
     * Refilled by the layoutType 4 section of the home data; goods adapters are built over these
     * same list objects and their click handlers index into them, so positions line up with what
     * is shown.
     */
    private List<HomePageChildrenLiveDto> listGoodsHM = new ArrayList<>(), listGoodsDP = new ArrayList<>();
    // GoodsAdapter
    private HomeGoodsAdapter homeGoodsAdapter;
    // 商品部品类型
    private String goodsType = "";
    /**
     * Set through setListener; tvLiveMore does nothing while it is null.
     */
    private ToLiveListener listener;
    /**
     * Read from MMKV in initView only while null; its role set decides whether the 推荐部品入驻 button
     * is shown.
     */
    UserDto userDto;
    // 各资讯类型对应的 id，点击资讯更多时使用
    private Map<String, Long> newsALL = new HashMap<>();

    /**
     * Holds the single callback that the 直播 "more" link calls; setting it again replaces the
     * previous one.
     */
    public void setListener(ToLiveListener listener) {
        this.listener = listener;
    }

    // 热门资讯tv，工部资讯，行业精选
    private TextView tvRD, tvGB, tvHY;
    /**
     * Underline bars for the three news tabs, toggled the same way as viewHM and viewDP.
     */
    private View viewRD, viewGB, viewHY;
    // 新闻列表
    private RecyclerView rvNews;
    /**
     * Feed of newly settled entries; findNewSettledMessageSuccess gives it a new adapter on every
     * load and then calls start on it.
     */
    private AutoRecyclerview rvNewSettled;
    // HomeNewsAdapter
    private HomeNewsAdapter homeNewsAdapter;
    /**
     * listNewsRD, listNewsGB and listNewsHY hold each news category as loaded. listNews is one
     * shared working list that every news tab clears and refills without the category's first
     * item, and the current HomeNewsAdapter reads it.
     */
    private List<HomePageChildrenLiveDto> listNewsRD = new ArrayList<>(), listNewsGB = new ArrayList<>(), listNewsHY = new ArrayList<>(), listNews = new ArrayList<>();
    // 新闻类型
    private String newsType = "";
    // 专家团队
    private RecyclerView rvExpert;
    // 专业资料库
    private RecyclerView rvZiliao;
    // 首页接口返回次数（成功或失败）
    private int refreshResultNum = 0;

    /**
     * Created and attached in onCreateView and detached in onDestroy, so the four find calls in
     * refreshData need onCreateView to have run first.
     */
    private HomePresenter homePresenter;

    /**
     * An empty public no-argument constructor, which the Android framework needs to recreate a
     * fragment.
     */
    public HomeFragment() {
    }

    /**
     * Order matters here: views must exist before initListener sets their listeners, and the
     * presenter must be attached before refreshData so that responses have a view to report to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, null);
        // Opens the MMKV store with ID "gbyx"; initView reads the saved user JSON from it.
        mmkv = MMKV.mmkvWithID("gbyx");
        initView(view);
        initListener();
        homePresenter = new HomePresenter(new HomeModel(getActivity()));
        homePresenter.attachView(this);
        // The cast assumes the host activity is a MainActivity, since doByPermission calls
        // requestPermissionSTORAGE on it.
        mainActivity = (MainActivity) getActivity();
        // Starts the first load. refreshResultNum is still 0 here, so the fourth callback will
        // stop the spinner.
        refreshData();
        return view;
    }

    /**
     * Sends the four home requests. Each one is expected to end in exactly one success or error
     * callback, and every callback adds one to refreshResultNum; the spinner stops only when that
     * count equals exactly 4.
     */
    private void refreshData() {
        homePresenter.findHomePage();
        homePresenter.findNewSettledMessage();
        homePresenter.findExpert();
        homePresenter.findZiliao();
    }

    /**
     * Looks up every view and gives each RecyclerView its own LinearLayoutManager. Live, goods,
     * expert and materials rows scroll horizontally, while news and the newly settled feed scroll
     * vertically.
     */
    private void initView(View view) {
        tvBP = view.findViewById(R.id.tv_bp);
        tvHZ = view.findViewById(R.id.tv_hz);
        tvDpMore = view.findViewById(R.id.tv_dp_more);
        tvExpertMore = view.findViewById(R.id.tv_expert_more);
        srlHome = view.findViewById(R.id.srl_home);
        bannerHome = view.findViewById(R.id.banner_home);
        tvHM = view.findViewById(R.id.tv_hm);
        tvDP = view.findViewById(R.id.tv_dp);
        viewHM = view.findViewById(R.id.view_hm);
        viewDP = view.findViewById(R.id.view_dp);
        rvLive = view.findViewById(R.id.rv_live);
        rvGoods = view.findViewById(R.id.rv_goods);
        tvLiveMore = view.findViewById(R.id.tv_live_more);
        tvNewsMore = view.findViewById(R.id.tv_news_more);
        tvZiliaoMore = view.findViewById(R.id.tv_ziliaoku_more);

        // A RecyclerView needs its own layout manager instance, so one is created per list rather
        // than shared.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLive.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManagerBP = new LinearLayoutManager(getActivity());
        linearLayoutManagerBP.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGoods.setLayoutManager(linearLayoutManagerBP);

        //news
        tvRD = view.findViewById(R.id.tv_rd);
        tvGB = view.findViewById(R.id.tv_gb);
        tvHY = view.findViewById(R.id.tv_hy);
        viewRD = view.findViewById(R.id.view_rd);
        viewGB = view.findViewById(R.id.view_gb);
        viewHY = view.findViewById(R.id.view_hy);
        rvNews = view.findViewById(R.id.rv_news);
        LinearLayoutManager linearLayoutManagerNews = new LinearLayoutManager(getActivity());
        linearLayoutManagerNews.setOrientation(LinearLayoutManager.VERTICAL);
        rvNews.setLayoutManager(linearLayoutManagerNews);
        rvNewSettled = view.findViewById(R.id.rv_new_settled);
        LinearLayoutManager linearLayoutManagerNewSettled = new LinearLayoutManager(getActivity());
        linearLayoutManagerNewSettled.setOrientation(LinearLayoutManager.VERTICAL);
        rvNewSettled.setLayoutManager(linearLayoutManagerNewSettled);

        //expert
        rvExpert = view.findViewById(R.id.rv_expert);
        LinearLayoutManager linearLayoutManagerExpert = new LinearLayoutManager(getActivity());
        linearLayoutManagerExpert.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvExpert.setLayoutManager(linearLayoutManagerExpert);

        //ziliao
        rvZiliao = view.findViewById(R.id.rv_ziliao);
        LinearLayoutManager linearLayoutManagerZiliao = new LinearLayoutManager(getActivity());
        linearLayoutManagerZiliao.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvZiliao.setLayoutManager(linearLayoutManagerZiliao);

        // Loads the user only once: the JSON saved under "userDto" is parsed into UserDto, and a
        // missing or empty string leaves userDto null.
        if (userDto == null) {
            mmkv = MMKV.mmkvWithID("gbyx");
            String userDtoStr = mmkv.decodeString("userDto");
            if (!TextUtils.isEmpty(userDtoStr)) {
                userDto = JsonUtils.fromJson(userDtoStr, UserDto.class);
            }
        }
        // The role set is serialized back to JSON and searched for the text "counselor_role". Only
        // a match makes tvBP VISIBLE; a null user, a null role set or no match leaves the
        // visibility that the layout gives it.
        if (userDto == null || userDto.getRoleSet() == null || !JsonUtils.toJson(userDto.getRoleSet()).contains("counselor_role")) {

        } else {
            tvBP.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Wires pull-to-refresh, the goods and news tab switches, every "more" link and the two
     * settlement buttons. Most handlers that open a page first pass doByPermission.
     */
    private void initListener() {
        srlHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter has to go back to 0 before the new round of requests; otherwise it
                // would run on past 4 to 5 through 8 and never equal 4, and the spinner would
                // never be turned off.
                refreshResultNum = 0;
                refreshData();
            }
        });
        tvDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsType doubles as the selected-tab marker, so tapping the tab that is already
                // selected does nothing. It starts as "", so the first tap on either tab always
                // gets through.
                if (goodsType.equals("DP")) {
                    return;
                }
                // Selected style is 16sp, bold and #083A8D with a visible underline; unselected is
                // 14sp, normal and #333333 with the underline hidden.
                tvDP.setTextSize(16);
                tvDP.setTextColor(Color.parseColor("#083A8D"));
                tvDP.setTypeface(null, Typeface.BOLD);
                viewDP.setVisibility(View.VISIBLE);
                tvHM.setTextSize(14);
                tvHM.setTextColor(Color.parseColor("#333333"));
                tvHM.setTypeface(null, Typeface.NORMAL);
                viewHM.setVisibility(View.INVISIBLE);

                // A new adapter and click listener over listGoodsDP replace the previous ones; the
                // click handler reads the list when tapped, so the tapped position maps to the
                // current data.
                homeGoodsAdapter = new HomeGoodsAdapter(getActivity(), listGoodsDP);
                homeGoodsAdapter.setOnClickListener(new HomeGoodsAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        navigateTo(listGoodsDP.get(position).getId());
                    }
                });
                rvGoods.setAdapter(homeGoodsAdapter);
                // Recorded last, after the adapter is in place; tvDpMore reads it to pick the
                // "big" or "black" parameter.
                goodsType = "DP";
            }
        });
        tvHM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsType.equals("HM")) {
                    return;
                }
                tvHM.setTextSize(16);
                tvHM.setTextColor(Color.parseColor("#083A8D"));
                viewHM.setVisibility(View.VISIBLE);
                tvHM.setTypeface(null, Typeface.BOLD);
                tvDP.setTextSize(14);
                tvDP.setTextColor(Color.parseColor("#333333"));
                viewDP.setVisibility(View.INVISIBLE);
                tvDP.setTypeface(null, Typeface.NORMAL);

                // Same switch as the 大牌精选 tab, but over listGoodsHM, and it records "HM".
                homeGoodsAdapter = new HomeGoodsAdapter(getActivity(), listGoodsHM);
                homeGoodsAdapter.setOnClickListener(new HomeGoodsAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        navigateTo(listGoodsHM.get(position).getId());
                    }
                });
                rvGoods.setAdapter(homeGoodsAdapter);
                goodsType = "HM";
            }
        });
        // Selects 热门资讯. Like the other two news tabs, it restyles all three tabs and then rebuilds
        // the news list from its category, with the first item as a separate header row.
        tvRD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsType.equals("RD")) {
                    return;
                }
                tvRD.setTextSize(16);
                tvRD.setTextColor(Color.parseColor("#083A8D"));
                tvRD.setTypeface(null, Typeface.BOLD);
                viewRD.setVisibility(View.VISIBLE);
                tvGB.setTextSize(14);
                tvGB.setTextColor(Color.parseColor("#333333"));
                tvGB.setTypeface(null, Typeface.NORMAL);
                viewGB.setVisibility(View.INVISIBLE);
                tvHY.setTextSize(14);
                tvHY.setTextColor(Color.parseColor("#333333"));
                tvHY.setTypeface(null, Typeface.NORMAL);
                viewHY.setVisibility(View.INVISIBLE);

                // listNews is cleared and refilled in place, so any older adapter that still holds
                // it now shows this category's data as well.
                listNews.clear();
                HomePageChildrenLiveDto head = null;
                // With 5 RD items, head becomes item 0 and listNews ends up holding items 1
                // through 4. With none, head stays null and the list is shown with no header.
                if (listNewsRD.size() > 0) {
                    head = listNewsRD.get(0);
                    listNews.addAll(listNewsRD);
                    listNews.remove(0);
                }

                homeNewsAdapter = new HomeNewsAdapter(getActivity(), listNews);
                // The click handler subtracts one from the position it receives before indexing
                // listNews, which already excludes the item moved into the header.
                homeNewsAdapter.setOnClickListener((position) -> navigateToNew(listNews.get(position - 1).getId()));
                // With a head item, sethead wraps the adapter and sets the wrapper on rvNews;
                // otherwise the plain adapter is set.
                if (head != null) {
                    sethead(head, homeNewsAdapter);
                } else {
                    rvNews.setAdapter(homeNewsAdapter);
                }

                // Stored after the list is built; tvNewsMore uses it as the key into newsALL.
                newsType = "RD";
            }
        });
        // Selects 工部资讯 with the same header-plus-list build over listNewsGB.
        tvGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsType.equals("GB")) {
                    return;
                }
                tvRD.setTextSize(14);
                tvRD.setTextColor(Color.parseColor("#333333"));
                tvRD.setTypeface(null, Typeface.NORMAL);
                viewRD.setVisibility(View.INVISIBLE);
                tvGB.setTextSize(16);
                tvGB.setTextColor(Color.parseColor("#083A8D"));
                tvGB.setTypeface(null, Typeface.BOLD);
                viewGB.setVisibility(View.VISIBLE);
                tvHY.setTextSize(14);
                tvHY.setTextColor(Color.parseColor("#333333"));
                tvHY.setTypeface(null, Typeface.NORMAL);
                viewHY.setVisibility(View.INVISIBLE);

                listNews.clear();
                HomePageChildrenLiveDto head = null;
                if (listNewsGB.size() > 0) {
                    head = listNewsGB.get(0);
                    listNews.addAll(listNewsGB);
                    listNews.remove(0);
                }

                homeNewsAdapter = new HomeNewsAdapter(getActivity(), listNews);
                homeNewsAdapter.setOnClickListener((position) -> navigateToNew(listNews.get(position - 1).getId()));
                if (head != null) {
                    sethead(head, homeNewsAdapter);
                } else {
                    rvNews.setAdapter(homeNewsAdapter);
                }
                newsType = "GB";
            }
        });
        // Selects 行业精选 with the same build over listNewsHY; findHomePageSuccess clears newsType
        // and then calls performClick on this tab to make it the default.
        tvHY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsType.equals("HY")) {
                    return;
                }
                tvRD.setTextSize(14);
                tvRD.setTextColor(Color.parseColor("#333333"));
                tvRD.setTypeface(null, Typeface.NORMAL);
                viewRD.setVisibility(View.INVISIBLE);
                tvGB.setTextSize(14);
                tvGB.setTextColor(Color.parseColor("#333333"));
                tvGB.setTypeface(null, Typeface.NORMAL);
                viewGB.setVisibility(View.INVISIBLE);
                tvHY.setTextSize(16);
                tvHY.setTextColor(Color.parseColor("#083A8D"));
                tvHY.setTypeface(null, Typeface.BOLD);
                viewHY.setVisibility(View.VISIBLE);

                listNews.clear();
                HomePageChildrenLiveDto head = null;
                if (listNewsHY.size() > 0) {
                    head = listNewsHY.get(0);
                    listNews.addAll(listNewsHY);
                    listNews.remove(0);
                }

                homeNewsAdapter = new HomeNewsAdapter(getActivity(), listNews);
                homeNewsAdapter.setOnClickListener((position) -> navigateToNew(listNews.get(position - 1).getId()));
                if (head != null) {
                    sethead(head, homeNewsAdapter);
                } else {
                    rvNews.setAdapter(homeNewsAdapter);
                }

                newsType = "HY";
            }
        });

        // Opens the 大牌精选 or 黑马新品 web list that matches the selected tab. While goodsType is still
        // "", no active parameter and no title bar are set.
        tvDpMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doByPermission()) {
                    // The base handed to NavigationJsApi is a file URL to the dist folder under
                    // the app's files directory; setUrl below gives the hash route within it.
                    NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setUrl("/index.html#/preferred");
                    navigationBean.setPath("/web/common");
                    Map<String, Object> param = new HashMap<>();
                    // "big" and "black" are the values sent as the "active" parameter of the
                    // preferred page for the two tabs.
                    if (goodsType.equals("DP")) {
                        param.put("active", "big");
                        navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("大牌精选"));
                    } else if (goodsType.equals("HM")) {
                        param.put("active", "black");
                        navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("黑马新品"));
                    }
                    navigationBean.setParams(param);
                    // The CompletionHandler methods are left empty, so nothing that navigateTo
                    // reports back is used.
                    navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                        @Override
                        public void complete() {
                        }

                        @Override
                        public void complete(Object retValue) {
                        }

                        @Override
                        public void setProgressData(Object value) {

                        }
                    });
                }

            }
        });

        // Opens the expert team page with no parameters.
        tvExpertMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doByPermission()) {
                    NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setUrl("/index.html#/expert");
                    navigationBean.setPath("/web/common");
                    navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("专家团队"));
                    navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                        @Override
                        public void complete() {
                        }

                        @Override
                        public void complete(Object retValue) {
                        }

                        @Override
                        public void setProgressData(Object value) {

                        }
                    });
                }
            }
        });

        // Opens no page itself and hands the jump to the live list over to whoever called
        // setListener.
        tvLiveMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.toLive();
                }
            }
        });

        // A permission pass is followed by CheckUserUtils.check with code 3, and only its success
        // callback opens the recommend-add page. The page opens only when both checks pass.
        tvBP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doByPermission()) {
                    CheckUserUtils.check(getActivity(), 3, null, null, new CheckUserUtils.checkCallback() {
                        @Override
                        public void success() {
                            NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null,
                                    "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                            NavigationBean navigationBean = new NavigationBean();
                            navigationBean.setUrl("/index.html#/recommend/add");
                            navigationBean.setPath("/web/common");
                            navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("推荐部品入驻"));
                            String json = new Gson().toJson(navigationBean);
                            navigationJsApi.navigateTo(json, new CompletionHandler() {
                                @Override
                                public void complete() {
                                }

                                @Override
                                public void complete(Object retValue) {
                                }

                                @Override
                                public void setProgressData(Object value) {

                                }
                            });
                        }
                    });
                }

            }
        });
        // Only shows a "not yet available" toast.
        tvHZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("暂未开通，尽情期待。");
            }
        });
        // Opens the full list for the selected news category, using the id kept in newsALL for
        // that tab.
        tvNewsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when the selected tab has no stored id, as when newsType is still
                // "" before the first load or the home data had no such category.
                if (newsALL.get(newsType) == null) {
                    return;
                }
                if (doByPermission()) {
                    NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setUrl("/index.html#/consultingService");
                    navigationBean.setPath("/web/common");
                    Map<String, Object> param = new HashMap<>();
                    // The value sent is the category's childrenType from the home data, not a news
                    // item id.
                    param.put("id", newsALL.get(newsType));
                    navigationBean.setParams(param);

                    if (newsType.equals("RD")) {
                        navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("热门资讯"));
                    } else if (newsType.equals("HY")) {
                        navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("行业精选"));
                    } else if (newsType.equals("GB")) {
                        navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("工部资讯"));
                    }
                    navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                        @Override
                        public void complete() {
                        }

                        @Override
                        public void complete(Object retValue) {
                        }

                        @Override
                        public void setProgressData(Object value) {

                        }
                    });
                }

            }
        });
        // Opens the materials library page with no parameters.
        tvZiliaoMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doByPermission()) {
                    NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setUrl("/index.html#/database");
                    navigationBean.setPath("/web/common");
                    navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("专业资料库"));
                    navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                        @Override
                        public void complete() {
                        }

                        @Override
                        public void complete(Object retValue) {
                        }

                        @Override
                        public void setProgressData(Object value) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the goods detail page for one item. It passes the permission check first, then
     * CheckUserUtils.check with code 4 and the goods id, and it builds the page only in the
     * success callback.
     */
    private void navigateTo(Long goodsId) {
        if (doByPermission()) {
            CheckUserUtils.check(getActivity(), 4, goodsId, null, new CheckUserUtils.checkCallback() {
                @Override
                public void success() {
                    NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null,
                            "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setUrl("/index.html#/preferred/allBrands/brandDetails");
                    navigationBean.setPath("/web/common");
                    Map<String, Object> param = new HashMap<>();
                    param.put("id", goodsId);
                    navigationBean.setParams(param);
                    navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("部品详情"));
                    navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                        @Override
                        public void complete() {
                        }

                        @Override
                        public void complete(Object retValue) {
                        }

                        @Override
                        public void setProgressData(Object value) {

                        }
                    });
                }
            });
        }

    }

    /**
     * Opens the detail page for a news item after only the storage permission check, with no
     * CheckUserUtils step, and sends the item id as "id".
     */
    private void navigateToNew(Long newsId) {
        if (doByPermission()) {
            NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null,
                    "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
            NavigationBean navigationBean = new NavigationBean();
            navigationBean.setUrl("/index.html#/consultingService/details");
            navigationBean.setPath("/web/common");
            Map<String, Object> param = new HashMap<>();
            param.put("id", newsId);
            navigationBean.setParams(param);
            navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("资讯详情"));
            navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                @Override
                public void complete() {
                }

                @Override
                public void complete(Object retValue) {
                }

                @Override
                public void setProgressData(Object value) {

                }
            });
        }

    }

    /**
     * Uses the first item of a news category as a header row. It inflates the header, fills in the
     * title, image and date, gives it its own click to the detail page, and sets a
     * HeadAdapterWrapper around the list adapter on rvNews.
     */
    private void sethead(HomePageChildrenLiveDto head, HomeNewsAdapter homeNewsAdapter) {
        HeadAdapterWrapper headAdapterWrapper = new HeadAdapterWrapper(homeNewsAdapter);
        // Inflating with rvNews as parent but attachToRoot false applies the RecyclerView's layout
        // params without adding the view itself, since the wrapper owns it.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_news_top, rvNews, false);
        LinearLayout llNews = headView.findViewById(R.id.ll_news);
        TextView tvTime = headView.findViewById(R.id.tv_time);
        TextView tvTitle = headView.findViewById(R.id.tv_title);
        ImageView ivNews = headView.findViewById(R.id.iv_news);
        // A null or empty title is shown as "" instead of being passed straight to setText.
        tvTitle.setText(TextUtils.isEmpty(head.getTitle()) ? "" : head.getTitle());
        Glide.with(getActivity()).load(head.getImgUrlSrc()).into(ivNews);
        // The publish date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as
        // yyyy.MM.dd; an empty or missing date clears the text.
        if (!TextUtils.isEmpty(head.getPublishDate())) {
            tvTime.setText(DateUtils.convertToString(DateUtils.convertToLong(head.getPublishDate(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy.MM.dd"));
        } else {
            tvTime.setText("");
        }
        // The header is not part of listNews, so it needs its own click listener using head's id.
        llNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToNew(head.getId());
            }
        });
        headAdapterWrapper.addHeadView(headView);
        rvNews.setAdapter(headAdapterWrapper);
    }

    /**
     * Called with every section of the home layout. The counter is bumped first, whatever the list
     * holds, so even an empty list counts toward stopping the spinner.
     */
    @Override
    public void findHomePageSuccess(List<HomePageDto> list) {
        // This is one of eight callbacks that share this counter. Once all four requests have
        // answered, it reaches exactly 4 and the spinner is turned off.
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }

        // Each section is handled by its layoutType: 1 is the banner, 6 is the live rooms, 4 is
        // the goods tabs and 2 is the news tabs. A null or unknown type is skipped.
        for (HomePageDto homePageDto : list) {
            // The banner plays on its own every 3000 ms with a 500 ms scroll and a dot indicator
            // that is 6dp tall and grows from 6dp to 16dp when selected. create then gives it the
            // section's children as pages.
            if (null != homePageDto.getLayoutType() && homePageDto.getLayoutType() == 1) {
                //首页轮播图
                bannerHome
                        .setAutoPlay(true)
                        .setScrollDuration(500)
                        .stopLoopWhenDetachedFromWindow(false)
                        .setLifecycleRegistry(getLifecycle())
                        .setIndicatorGravity(0)
                        .setOrientation(0)
                        .setInterval(3000)
                        .setIndicatorStyle(4)
                        .setIndicatorMargin(0, 0, 0, BannerUtils.dp2px(10))
                        .setIndicatorHeight(BannerUtils.dp2px(6))
                        .setIndicatorSliderWidth(BannerUtils.dp2px(6), BannerUtils.dp2px(16))
                        .setIndicatorSliderColor(Color.parseColor("#50000000"), Color.parseColor("#FF9500"))
                        .setAdapter(new HomeTopAdapter(getActivity()))
                        .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                            @Override
                            public void onPageClick(View clickedView, int position) {
                                // 关联类型 1 为网页链接
                                if (homePageDto.getChildrenLayout().get(position).getCorrelationType() != null && homePageDto.getChildrenLayout().get(position).getCorrelationType().intValue() != 0) {
                                    if (homePageDto.getChildrenLayout().get(position).getCorrelationType() != null && homePageDto.getChildrenLayout().get(position).getCorrelationType().intValue() == 1) {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("url", homePageDto.getChildrenLayout().get(position).getCorrelationUrl());
                                        startActivity(intent);
                                    }
                                }
                            }
                        })
                        .create(homePageDto.getChildrenLayout());
            } else if (null != homePageDto.getLayoutType() && homePageDto.getLayoutType() == 6) {
                // Skips the section when there are no children or the first child has no list;
                // only the first child's list is shown as live rooms.
                if (homePageDto.getChildrenLayout() == null || homePageDto.getChildrenLayout().size() <= 0 || homePageDto.getChildrenLayout().get(0).getList() == null) {
                    continue;
                }
                // The live adapter reads the first child's list directly, and the click handler
                // looks up the same list by position.
                HomeLiveAdapter homeLiveAdapter = new HomeLiveAdapter(getActivity(), homePageDto.getChildrenLayout().get(0).getList());
                // The adapter reports the tapped position along with a status label. Opening a
                // room passes doByPermission and then CheckUserUtils.check with code 12.
                homeLiveAdapter.setOnClickListener((position, type) -> {
                    if (doByPermission()) {
                        CheckUserUtils.check(getActivity(), 12, null, null, new CheckUserUtils.checkCallback() {
                            @Override
                            public void success() {
                                // "直播中" opens LivePlayActivity with the room id, and "直播回放" opens
                                // LiveReplayActivity with roomTitle and id; any other label does
                                // nothing.
                                if (type.equals("直播中")) {
                                    Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                                    intent.putExtra("id", homePageDto.getChildrenLayout().get(0).getList().get(position).getId());
                                    startActivity(intent);
                                } else if (type.equals("直播回放")) {
                                    Intent intent = new Intent(getActivity(), LiveReplayActivity.class);
                                    intent.putExtra("roomTitle", homePageDto.getChildrenLayout().get(0).getList().get(position).getRoomTitle());
                                    intent.putExtra("id", homePageDto.getChildrenLayout().get(0).getList().get(position).getId());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });
                rvLive.setAdapter(homeLiveAdapter);
            } else if (null != homePageDto.getLayoutType() && homePageDto.getLayoutType() == 4) {
                // Skips the section when it has no children, which leaves the goods lists as they
                // were.
                if (homePageDto.getChildrenLayout() == null || homePageDto.getChildrenLayout().size() <= 0) {
                    continue;
                }
                // Children are matched by layoutName. A category is replaced only when a child
                // with its name appears, so a missing category keeps the items from the previous
                // load.
                for (HomePageChildrenDto homePageChildrenDto : homePageDto.getChildrenLayout()) {
                    if (homePageChildrenDto.getLayoutName().equals("大牌精选")) {
                        listGoodsDP.clear();
                        listGoodsDP.addAll(homePageChildrenDto.getList());
                    } else if (homePageChildrenDto.getLayoutName().equals("黑马新品")) {
                        listGoodsHM.clear();
                        listGoodsHM.addAll(homePageChildrenDto.getList());
                    }
                }

                // After every load, the goods row goes back to the 大牌精选 tab with the same styling
                // that the tvDP click handler applies.
                homeGoodsAdapter = new HomeGoodsAdapter(getActivity(), listGoodsDP);
                rvGoods.setAdapter(homeGoodsAdapter);
                tvDP.setTextSize(16);
                tvDP.setTextColor(Color.parseColor("#083A8D"));
                tvDP.setTypeface(null, Typeface.BOLD);
                viewDP.setVisibility(View.VISIBLE);
                tvHM.setTextSize(14);
                tvHM.setTextColor(Color.parseColor("#333333"));
                tvHM.setTypeface(null, Typeface.NORMAL);
                viewHM.setVisibility(View.INVISIBLE);

                // The adapter that stays in place is this one, over listGoodsDP, with a click
                // handler that opens goods details.
                homeGoodsAdapter = new HomeGoodsAdapter(getActivity(), listGoodsDP);
                homeGoodsAdapter.setOnClickListener(new HomeGoodsAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        navigateTo(listGoodsDP.get(position).getId());
                    }
                });
                rvGoods.setAdapter(homeGoodsAdapter);
                // Set directly rather than through tvDP.performClick, which would return at once
                // when goodsType is already "DP".
                goodsType = "DP";
            } else if (null != homePageDto.getLayoutType() && homePageDto.getLayoutType() == 4) {
                if (homePageDto.getChildrenLayout() == null || homePageDto.getChildrenLayout().size() <= 0) {
                    continue;
                }
                for (HomePageChildrenDto homePageChildrenDto : homePageDto.getChildrenLayout()) {
                    if (homePageChildrenDto.getLayoutName().equals("大牌精选")) {
                        listGoodsDP.clear();
                        listGoodsDP.addAll(homePageChildrenDto.getList());
                    } else if (homePageChildrenDto.getLayoutName().equals("黑马新品")) {
                        listGoodsHM.clear();
                        listGoodsHM.addAll(homePageChildrenDto.getList());
                    }
                }
                tvDP.performClick();
            } else if (null != homePageDto.getLayoutType() && homePageDto.getLayoutType() == 2) {
                // Skips the section when it has no children, which leaves the news lists and
                // newsALL as they were.
                if (homePageDto.getChildrenLayout() == null || homePageDto.getChildrenLayout().size() <= 0) {
                    continue;
                }
                // The category ids are rebuilt from this load only, so a category missing from the
                // response loses its "more" link.
                newsALL.clear();
                // Each recognised category refills its own list and stores its childrenType in
                // newsALL under the same key its tab uses: RD, GB or HY.
                for (HomePageChildrenDto homePageChildrenDto : homePageDto.getChildrenLayout()) {
                    if (homePageChildrenDto.getLayoutName().equals("热门资讯")) {
                        listNewsRD.clear();
                        listNewsRD.addAll(homePageChildrenDto.getList());
                        newsALL.put("RD", homePageChildrenDto.getChildrenType());
                    } else if (homePageChildrenDto.getLayoutName().equals("工部资讯")) {
                        listNewsGB.clear();
                        listNewsGB.addAll(homePageChildrenDto.getList());
                        newsALL.put("GB", homePageChildrenDto.getChildrenType());
                    } else if (homePageChildrenDto.getLayoutName().equals("行业精选")) {
                        listNewsHY.clear();
                        listNewsHY.addAll(homePageChildrenDto.getList());
                        newsALL.put("HY", homePageChildrenDto.getChildrenType());
                    }
                }
                // Selects 行业精选 as the default tab and builds its header and list from the lists
                // filled above, also when it is already the selected one.
                newsType = "";
                tvHY.performClick();

            }

        }


    }

    /**
     * Counts toward the four answers so the spinner can still stop, then shows the error message.
     */
    @Override
    public void findHomePageError(String msg) {
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }
        ToastUtils.show("获取首页数据失败：" + msg);

    }

    /**
     * Counts toward the four answers, then puts a new adapter over the given list into the newly
     * settled feed.
     */
    @Override
    public void findNewSettledMessageSuccess(List<HomeNewSettledDto> list) {
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }
        NewSettledAdapter newSettledAdapter = new NewSettledAdapter(getActivity(), list);
        rvNewSettled.setAdapter(newSettledAdapter);
        // start is called only after the new adapter has been set on rvNewSettled.
        rvNewSettled.start();
    }

    /**
     * Counts toward the four answers, then shows the error message.
     */
    @Override
    public void findNewSettledMessageError(String msg) {
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }
        ToastUtils.show("获取推荐动态失败：" + msg);

    }

    /**
     * Counts toward the four answers, then shows the experts. Each tap opens the detail page for
     * the expert at that position in the list passed in.
     */
    @Override
    public void findExpertSuccess(List<HomeUserExpertDto> list) {
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }
        HomeExpertAdapter homeExpertAdapter = new HomeExpertAdapter(getActivity(), list);
        homeExpertAdapter.setOnClickListener(new HomeExpertAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (doByPermission()) {
                    NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setUrl("/index.html#/expertDetail");
                    navigationBean.setPath("/web/common");
                    Map<String, Object> params = new HashMap<>();
                    // The click handler closes over the list passed to this call, so its positions
                    // match the adapter built from that same list.
                    params.put("id", list.get(position).getId());
                    navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("专家详情"));
                    navigationBean.setParams(params);
                    navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                        @Override
                        public void complete() {
                        }

                        @Override
                        public void complete(Object retValue) {
                        }

                        @Override
                        public void setProgressData(Object value) {

                        }
                    });
                }
            }
        });
        rvExpert.setAdapter(homeExpertAdapter);
    }

    /**
     * Counts toward the four answers, then shows the error message.
     */
    @Override
    public void findExpertError(String msg) {
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }
        ToastUtils.show("获取专家团队失败：" + msg);

    }

    /**
     * Counts toward the four answers, then shows the materials. Each tap opens the detail page for
     * the material at that position in the list passed in.
     */
    @Override
    public void findZiliaoSuccess(List<HomeZiliaotDto> list) {
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }
        HomeZiliaoAdapter homeZiliaoAdapter = new HomeZiliaoAdapter(getActivity(), list);
        homeZiliaoAdapter.setOnClickListener(new HomeZiliaoAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (doByPermission()) {
                    NavigationJsApi navigationJsApi = new NavigationJsApi(HomeFragment.this, null, "file:///" + getActivity().getFilesDir().getAbsolutePath() + "/dist");
                    NavigationBean navigationBean = new NavigationBean();
                    navigationBean.setUrl("/index.html#/database/material/detail");
                    navigationBean.setPath("/web/common");
                    Map<String, Object> params = new HashMap<>();
                    // The item id at the tapped position is sent as "id" to the material detail
                    // page.
                    params.put("id", list.get(position).getId());
                    navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("资料详情"));
                    navigationBean.setParams(params);
                    navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                        @Override
                        public void complete() {
                        }

                        @Override
                        public void complete(Object retValue) {
                        }

                        @Override
                        public void setProgressData(Object value) {

                        }
                    });
                }
            }
        });
        rvZiliao.setAdapter(homeZiliaoAdapter);
    }

    /**
     * Counts toward the four answers, then shows the error message.
     */
    @Override
    public void findZiliaoError(String msg) {
        refreshResultNum += 1;
        if (refreshResultNum == 4) {
            srlHome.setRefreshing(false);
        }
        ToastUtils.show("获取专业资料库失败：" + msg);

    }

    /**
     * Detaching here pairs with attachView in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        homePresenter.detachView();
    }

    /**
     * Gates every page opening on WRITE_EXTERNAL_STORAGE. It returns false with no host activity;
     * when the permission is missing, it shows a toast, asks MainActivity to request it and
     * returns false. The tapped action is not retried, so the user must tap again after granting.
     */
    private boolean doByPermission() {
        if (null == mainActivity) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(mainActivity.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            com.galvera.android.base.utils.ToastUtils.showToast("该功能需要下载一些资源,请允许存储权限");
            mainActivity.requestPermissionSTORAGE();
            return false;
        }
    }

    /**
     * Callback for handing the jump to the live list to the host; HomeFragment calls it only from
     * tvLiveMore.
     */
    public interface ToLiveListener {
        void toLive();
    }
}

/*
 * Hosts a QDCWeb page inside an abstract fragment. The url, group, navigation bar and JSON params
 * come from the fragment arguments, and the params are appended to the url. The toolbar is given a
 * title but kept hidden. Page show/hide events go to the page through the JS bridge on resume and
 * pause, and again when the user-visible hint changes. Activity results are routed to the
 * navigation and media APIs. Subclasses supply getNavigationJsApi and may register their own JS
 * APIs in loadJsBridgeApi.
 */
package com.galvera.client.qdcweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galvera.android.base.BaseP;
import com.galvera.android.base.decorator.QDCEventBus;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.base.utils.ToastUtils;
import com.galvera.client.qdcweb.js.media.MediaJsApi;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.qdcweb.web.base.BaseQDCWebFragment;
import com.galvera.client.qdcweb.web.utils.WebViewUtils;
import com.galvera.client.webcore.jsbridge2.QDCJSBridge2;

import java.util.List;
import java.util.Map;

/**
 * @describe 混合 加载Fragment的配置性
 */
public abstract class HybridFragment extends BaseQDCWebFragment {
    /**
     * True only when the navigation bar carries a non-empty menu list.
     */
    protected boolean VALUE_SHOW_MENU;
    private NavigationBean.NavigateBarBean navigateBarBean;
    private String URL_VALUE;
    private String navigateTitle;
    private Map<String, Object> params;
    private static final String TAG = HybridFragment.class.getSimpleName();
    protected Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Holds the "group" argument.
     */
    protected String currentWebManagerKey;
    private List<NavigationBean.NavigateBarBean.NavigateMenuBean> menuBeanList;
    /**
     * Container the web view is inserted into, returned by getQDCWebParent.
     */
    private LinearLayout web_room;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_common, null, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up before the web view is built, because getQDCWebParent returns it.
        web_room = view.findViewById(R.id.web_room);
        try {
            initParam(view);

            // Built after initParam so getUrl already returns the url with its params.
            buidQDCWeb();

            //加载JSBridge
            loadJsBridgeApi(mQDCWeb.getJsBridge2());

            // Applied after the build because it needs the created WebView.
            WebViewUtils.setDrawDuringWindowsAnimating(mQDCWeb.getWebView());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(TAG, e.getMessage());
        }
    }

    private void initParam(View view) {
        //初始化数据..
        if (getArguments() != null) {
            URL_VALUE = getArguments().getString("url");
            currentWebManagerKey = getArguments().getString("group");
        }
        if (TextUtils.isEmpty(URL_VALUE)) {
            // An empty url only shows a toast; unlike the activity, the fragment keeps running.
            ToastUtils.showToast("URL为空,请稍后重试~");
        }
        //导航栏信息解析
        navigateBarBean = (NavigationBean.NavigateBarBean) getArguments().getSerializable("navigationbar");
        //初始化参数显示...
        if (navigateBarBean != null) {
            toolbar = view.findViewById(R.id.toolbar);
            navigateTitle = navigateBarBean.getTitle();

            if (navigateBarBean.getMenu() != null && navigateBarBean.getMenu().size() > 0) {
                menuBeanList = navigateBarBean.getMenu();
                VALUE_SHOW_MENU = true;
            } else {
                VALUE_SHOW_MENU = false;
            }

            // The title is written only when both the toolbar and a non-empty title exist.
            if (toolbar != null && !TextUtils.isEmpty(navigateTitle)) {
                toolbar_title = view.findViewById(R.id.toolbar_title);
                toolbar_title.setText(navigateTitle);
            }
            if (toolbar != null) {
                // The toolbar is hidden even when it has a title; its back arrow, if shown,
                // delegates to the host activity's back handling.
                toolbar.setVisibility(View.GONE);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }
        String paramsJson = getArguments().getString("params");
        LogUtil.logError(TAG, "paramsJson参数为:" + paramsJson);
        if (!TextUtils.isEmpty(paramsJson)) {
            try {
                params = GsonUtils.buildGson().fromJson(paramsJson, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                LogUtil.logError(TAG, "JsonSyntaxException:");
            }
        }
        LogUtil.logError(TAG, "map参数为:" + params);
        // URL_VALUE is replaced by the result, so getUrl returns the url with its params.
        URL_VALUE = WebUrlUtils.appendParams(URL_VALUE, params);
        LogUtil.logError(TAG, URL_VALUE);
    }


    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logError(TAG, "onActivityResult");

        // Each result is offered to both handlers in turn, and each one checks the request code
        // itself.
        NavigationJsApi.handleNavigateBack(requestCode, resultCode, data, mQDCWeb, getNavigationJsApi());
        MediaJsApi.handleMediaBack(requestCode, resultCode, data, mQDCWeb);
    }

    abstract protected NavigationJsApi getNavigationJsApi();


    //子类可以加载派发自己的JsApi
    public void loadJsBridgeApi(QDCJSBridge2 jsBridge2) {
    }

    @Override
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
    }

    @Override
    public void OnBeforeLoadUrlListener(WebView view, String url) {
    }

    /**
     * 是否开启web debug 内部log
     *
     * @return
     */
    @Override
    protected boolean getWebDebug() {
        return BaseP.LOG_ON;
    }

    @Override
    protected String getUrl() {
        return URL_VALUE;
    }


    /**
     * 设置QDCWeb的容器
     *
     * @return
     */
    @Override
    public ViewGroup getQDCWebParent() {
        return web_room;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The show event is sent only when the fragment is marked visible to the user, with
        // "EVENT_ON_RESUME" as its argument.
        if (getUserVisibleHint()) {
            LogUtil.logDebug("On Resume on %s Fragment Visible", getClass().getSimpleName());
            if (mQDCWeb != null && mQDCWeb.getJsBridge2() != null) {
                mQDCWeb.getJsBridge2().callHandler("onPageShow", new Object[]{"EVENT_ON_RESUME"});
                LogUtil.logError(TAG, "callHandler(JSConstant.EVENT_ON_RESUME,");
            }
        }


    }

    @Override
    public void onPause() {
        // The hide event is sent on every pause, with no check of the visibility hint.
        if (mQDCWeb != null && mQDCWeb.getJsBridge2() != null) {
            mQDCWeb.getJsBridge2().callHandler("onPageHide", new Object[]{"EVENT_ON_PAUSE"});
            LogUtil.logError(TAG, "callHandler(JSConstant.EVENT_ON_PAUSE,");
        }

        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while resumed reruns onResume, which sends onPageShow. Becoming
        // invisible runs onPause, which sends onPageHide, whatever the lifecycle state is.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            LogUtil.logDebug("On Pause on %s Fragment Invisble", getClass().getSimpleName());
            onPause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // JS objects are removed from the bridge and the event bus registration is dropped after
        // the base class has torn down.
        if (mQDCWeb != null && mQDCWeb.getJsBridge2() != null) {
            mQDCWeb.getJsBridge2().removeAllJsObject();
        }
        QDCEventBus.getDefault().unregister(this);
    }
}

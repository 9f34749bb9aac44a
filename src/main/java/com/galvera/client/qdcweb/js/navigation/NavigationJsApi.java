/*
 * Lets a web page drive native navigation through the JavaScript bridge. Each payload is parsed
 * into a NavigationBean and turned into an ARouter Postcard by buildPostcard, then started from
 * the held Activity, the Fragment, or ARouter's own context, with that choice made by
 * startNavigate. Navigation runs on a pooled worker thread, while finishing or backing out of the
 * current page is posted to the main thread. navigateBack returns the raw payload as an activity
 * result, and the host's onActivityResult must pass it to handleNavigateBack, which keeps going
 * back until the WebView URL contains the target url. Menu and tab requests are only posted as
 * events on QDCEventBus.
 */
package com.galvera.client.qdcweb.js.navigation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galvera.android.base.decorator.QDCEventBus;
import com.galvera.android.base.threads.QDCPoolExecutor;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.galvera.client.webcore.jsbridge2.OnReturnValue;

import java.util.Map;

/**
 * @description 路由跳转逻辑
 */

public class NavigationJsApi extends BaseJSApi {
    private final static String TAG = "NavigationJsApi";
    private QDCWeb qdcWeb;
    private Activity activity;
    /**
     * Consulted twice per navigation: interceptRequest with the bean before anything is built,
     * where true cancels it, and interceptResult with postcard.toString() after the start, where
     * true only keeps the current page open.
     */
    private JSInterceptor<NavigationBean, String> interceptor;
    private Fragment fragment;
    /**
     * Prefix for page urls that do not start with "http"; when empty, every url is used as given.
     */
    private String urlHost;
    public static final String RESULT_KEY_JS_NAVIGATE_BACK = "navigateBack";
    /**
     * Request code passed to every start, and the only code handleNavigateBack reacts to;
     * resultCode is not checked there.
     */
    public static final int REQUEST_CODE_JS_NAVIGATE_BACK=0x10;
    public static final int RESULT_CODE_JS_NAVIGATE_BACK = 0x11;
    public static final String URL_PATH = "path";
    public static final String URL_NAVIGATION_BAR = "navigationbar";
    public static final String URL_PARAMS = "params";
    public static final String URL_KEY = "url";
    public static final String URL_GROUP = "group";


    /**
     * 默认构造方法
     * @param urlHost
     */
    public NavigationJsApi(String urlHost) {
        init(null, null,null, urlHost, null);
    }

    /**
     * 适用于Activity中处理
     * @param activity
     * @param qdcWeb
     * @param urlHost
     */
    public NavigationJsApi(Activity activity, QDCWeb qdcWeb,String urlHost) {
        init(activity, null,qdcWeb, urlHost, null);
    }

    /**
     * 适用于Fragment中处理
     * @param fragment
     * @param qdcWeb
     * @param urlHost
     */
    public NavigationJsApi(Fragment fragment, QDCWeb qdcWeb,String urlHost) {
        init(null, fragment,qdcWeb, urlHost, null);
    }


    /**
     * 默认构造方法
     * @param urlHost
     * @param interceptor
     */
    public NavigationJsApi(String urlHost, JSInterceptor interceptor) {
        init(null, null,null, urlHost, interceptor);
    }

    /**
     * 适用于Activity中处理
     * @param activity
     * @param qdcWeb
     * @param urlHost
     * @param interceptor
     */
    public NavigationJsApi(Activity activity, QDCWeb qdcWeb,String urlHost, JSInterceptor interceptor) {
        init(activity, null,qdcWeb, urlHost, interceptor);
    }


    /**
     * 适用于Fragment中处理
     * @param fragment
     * @param qdcWeb
     * @param urlHost
     * @param interceptor
     */
    public NavigationJsApi(Fragment fragment, QDCWeb qdcWeb,String urlHost, JSInterceptor interceptor) {
        init(null, fragment,qdcWeb, urlHost, interceptor);
    }


    /**
     * The constructors set at most one of activity and fragment, and activity wins wherever both
     * are checked. With neither set, pages start through ARouter's default context and closing the
     * current page does nothing.
     */
    private void init(Activity activity, Fragment fragment,QDCWeb qdcWeb, String urlHost, JSInterceptor interceptor) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
        this.fragment = fragment;
        this.urlHost = urlHost;
        this.interceptor = interceptor;
    }

    /**
     * 异步线程处理Navigation
     * @param appContent
     * @param clearTop
     */
    private void doNavigation(Object appContent, boolean clearTop) {
        // Exceptions from parsing or routing are caught and logged here on the worker, so they
        // never reach the JavaScript caller, which is already answered once the task is queued.
        QDCPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    _doNavigate(appContent, clearTop);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logError(TAG, "doNavigation->" + e.getMessage());
                }
            }
        });
    }

    /**
     * 处理路由对应跳转逻辑
     * @param destURL
     * @param clearTop
     */
    private void _doNavigate(Object destURL, boolean clearTop) {
        LogUtil.logError(TAG, "doNavigation->" + destURL);
        LogUtil.logError(TAG, "currentThread->" + Thread.currentThread().getName());
        // Parsing goes through destURL.toString(), so a null payload fails inside this worker and
        // is logged by doNavigation.
        NavigationBean bean = GsonUtils.buildGson().fromJson(destURL.toString(), NavigationBean.class);
        if (bean == null) {
            LogUtil.logError(TAG, "bean-不存在->" + destURL);
            return;
        }
        /*进行重定向拦截检测*/
        if (interceptor != null) {
            if (interceptor.interceptRequest(bean, null)) {
                return;
            }
        }

        /*重定向原始Url，进行路由跳转*/
        final Postcard postcard = buildPostcard(bean.getGroup(), urlHost, bean);
        if (postcard == null) {
            return;
        }
        // The page is started before the second interceptor check, so interceptResult can only
        // stop the finishing step below, not the navigation itself.
        startNavigate(clearTop, postcard, REQUEST_CODE_JS_NAVIGATE_BACK);

        /*进行拦截检测*/
        if (interceptor != null) {
            if (interceptor.interceptResult(postcard.toString(), null)) {
                return;
            }
        }
        /*close on Main*/
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (bean.isNoHistory()) {
                        getActivity().finish();
                    } else if (clearTop) {
                        getActivity().finish();
                    }
                }

            }
        });
    }

    /**
     * Starts the prepared postcard from whichever host this instance holds, so results come back
     * to that host's onActivityResult.
     */
    public void startNavigate(boolean clearTop, Postcard postcard, int requestCode) {
        if (postcard == null) {
            return;
        }
        /*进行路由跳转*/
        if (clearTop) {
            // These flags clear the whole task, so the new page becomes the root of a fresh task.
            postcard.withFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
        }
        Intent intent = null;
        // A Fragment cannot be handed to postcard.navigation, so an explicit Intent is rebuilt
        // from the postcard's destination, extras and flags. The destination is only set once
        // LogisticsCenter.completion has run, as buildPostcard does.
        if (activity == null && fragment != null) {
            intent = new Intent(fragment.getActivity(), postcard.getDestination());
            intent.putExtras(postcard.getExtras());
            intent.addFlags(postcard.getFlags());
        }

        if (activity != null) {
            postcard.navigation(activity, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent,requestCode);
        } else {
            // Without a host the route starts with no request code, so no result can come back.
            postcard.navigation();
        }
    }

    /**
     * Builds a routed, completed postcard, or null when the bean or its path is missing. With
     * urlHost "H/", a url "a.html" becomes "H/a.html", while any url beginning with "http" (which
     * covers "https") is kept unchanged.
     */
    public static Postcard buildPostcard(String group, String urlHost, NavigationBean bean) {
        if (bean == null) {
            LogUtil.logError(TAG, "bean-不存在,保持原状->" + bean);
            return null;
        }
        String destUrl = "";
        if (TextUtils.isEmpty(urlHost)) {
            destUrl = bean.getUrl();
            LogUtil.logError(TAG, "urlHost-不存在,保持原状->" + destUrl);
        } else if (TextUtils.isEmpty(bean.getUrl()) || (!bean.getUrl().startsWith("https") && !bean.getUrl().startsWith("http"))) {
            destUrl = urlHost + bean.getUrl();
            LogUtil.logError(TAG, "url为本地html->" + destUrl);
        } else {
            destUrl = bean.getUrl();
            LogUtil.logError(TAG, "url为http路径,保持原状->" + destUrl);
        }

        String path = bean.getPath();
        if (TextUtils.isEmpty(path)) {
            LogUtil.logError(TAG, "path-不存在->" + bean);
            return null;
        }
        // A dedicated Gson serializes params with MapTypeAdapter registered for Map<String,
        // Object>, so the "params" extra holds the whole map as one JSON string.
        Gson gson = new GsonBuilder()
                // 不转换特殊字符，如：< >
                .disableHtmlEscaping()
                .registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(), new MapTypeAdapter())
                .create();
        String params = gson.toJson(bean.getParams());
        LogUtil.logError(TAG, "_doNavigate bean.getParams()-->" + bean.getParams());
        LogUtil.logError(TAG, "_doNavigate HttpGsonUtils.getParams()-->" + params);
        NavigationBean.NavigateBarBean navigationbar = bean.getNavigateBar();
        String targetPath;
        // path is known to be non-empty here, so substring(0, 1) is safe. For example,
        // "web/detail" becomes "/web/detail", and a path already starting with "/" is used as is.
        if (!path.substring(0, 1).equals("/")) {
            targetPath = "/" + path;
        } else {
            targetPath = path;
        }
        // Fixed extras for the target page: group, the normalized path, the resolved url ("" when
        // empty), the navigation bar bean and the params JSON.
        final Postcard postcard = ARouter.getInstance().build(targetPath)
                .withString(URL_GROUP, group)
                .withString(URL_PATH, targetPath)
                .withString(URL_KEY, TextUtils.isEmpty(destUrl) ? "" : destUrl)
                .withSerializable(URL_NAVIGATION_BAR,navigationbar)
                .withString(URL_PARAMS, params);
        // Each param is also put as its own typed extra, tested in the order shown, with unmatched
        // types going to withObject and null values skipped. Since this runs after the fixed
        // extras, a param named "url", "path", "group" or "params" replaces that extra.
        if (bean.getParams() != null) {
            for (Map.Entry<String, Object> entry : bean.getParams().entrySet()) {
                String key = entry.getKey();
                Object valueObject = entry.getValue();
                if (valueObject == null) {
                    continue;
                }
                if (valueObject instanceof String) {
                    postcard.withString(key, (String) valueObject);
                } else if (valueObject instanceof Integer) {
                    postcard.withInt(key, (Integer) valueObject);
                } else if (valueObject instanceof Boolean) {
                    postcard.withBoolean(key, (Boolean) valueObject);
                } else if (valueObject instanceof Long) {
                    postcard.withLong(key, (Long) valueObject);
                } else if (valueObject instanceof Double) {
                    postcard.withDouble(key, (Double) valueObject);
                } else if (valueObject instanceof Byte) {
                    postcard.withByte(key, (Byte) valueObject);
                } else if (valueObject instanceof Float) {
                    postcard.withFloat(key, (Float) valueObject);
                } else {
                    postcard.withObject(key, valueObject);
                }
            }
        }
        /*后续处理*/
        LogisticsCenter.completion(postcard);
        return postcard;
    }

    /**
     * Returns the held Activity, else the fragment's Activity, which is null while the fragment is
     * detached.
     */
    private Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        if (fragment != null) {
            return fragment.getActivity();
        }
        return null;
    }

    /**
     * @param appContent
     * @param callBack
     */
    @JavascriptInterface
    public void navigateTo(Object appContent, CompletionHandler callBack) {
        LogUtil.logError(TAG, "navigateTo->" + appContent);
        LogUtil.logError(TAG, "currentThread->" + Thread.currentThread().getName());
        try {
            doNavigation(appContent, false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(TAG, "navigateTo->" + e.getMessage());
        }
        /*请求返回*/
        if (callBack != null) {
            callBack.complete(200);
        }
    }

    @JavascriptInterface
    public void navigateBack(Object appContent, CompletionHandler callBack) {
        LogUtil.logError(TAG, "navigateBack: " + appContent);
        final Intent intent = new Intent();
        //获取onActivityResult回调事件
        if(appContent !=null) {
            NavigationBean bean = GsonUtils.buildGson().fromJson(appContent.toString(), NavigationBean.class);
            if(bean != null) {
                intent.putExtra(RESULT_KEY_JS_NAVIGATE_BACK, appContent.toString());
            }
        }
        // setResult and finish run on the main thread, because bridge calls arrive on another
        // thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.setResult(RESULT_CODE_JS_NAVIGATE_BACK, intent);
                    activity.finish();
                } else if (fragment != null && fragment.getActivity() != null) {
                    fragment.getActivity().setResult(RESULT_CODE_JS_NAVIGATE_BACK, intent);
                    fragment.getActivity().finish();
                }
            }
        });
    }

    /**
     * Before a native back press, asks the page's "onRequestBack" handler; only a reply of TRUE
     * means the page handled it, and any other reply falls through to activity.onBackPressed.
     */
    public void onRequestBack(QDCWeb qdcWeb, Activity activity) {
        LogUtil.logError(TAG, "onRequestBack: ");
        //按返回键之前先询问H5页面是否自行处理返回
        qdcWeb.getJsBridge2().callHandler(
                "onRequestBack", new Object[]{}, new OnReturnValue<Boolean>() {
                    @Override
                    public void onValue(Boolean b) {
                        if (!Boolean.TRUE.equals(b)) {
                            activity.onBackPressed();
                        }
                    }
                });
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @param qdcWeb
     * @param navigationJsApi
     */
    public static void handleNavigateBack(int requestCode,int resultCode,Intent data, QDCWeb qdcWeb, NavigationJsApi navigationJsApi) {
        if (requestCode == REQUEST_CODE_JS_NAVIGATE_BACK && data !=null) {
            String navigateBack = data.getStringExtra(RESULT_KEY_JS_NAVIGATE_BACK);
            if(TextUtils.isEmpty(navigateBack)) {
                navigateBack = "";
            }else {
                NavigationBean navigationBean = GsonUtils.buildGson().fromJson(navigateBack, NavigationBean.class);
                if(navigationBean !=null) {
                    if (qdcWeb != null && navigationJsApi != null && !TextUtils.isEmpty(navigationBean.getUrl())) {
                        String currentUrl = qdcWeb.getWebView().getUrl();
                        // Matching is a substring test, so a short url can match several pages.
                        if(!currentUrl.contains(navigationBean.getUrl())){//不在目标页
                            LogUtil.logError(TAG, "navigateBack onNavigateBack,currentUrl="+currentUrl);
                            LogUtil.logError(TAG, "navigateBack onNavigateBack,org="+navigateBack);
                            navigationJsApi.navigateBack(navigateBack, null);
                            return;
                        }
                    }
                }
            }
            if (qdcWeb != null && qdcWeb.getJsBridge2() != null) {
                qdcWeb.getJsBridge2().callHandler("onNavigateBack", new Object[]{navigateBack});
                LogUtil.logError(TAG, "handleNavigateBack onNavigateBack,org="+navigateBack);
            }
        }
    }

    /**
     * @param appContent
     * @param callBack
     */
    @JavascriptInterface
    public void navigateResult(Object appContent, CompletionHandler callBack) {
        // Same as navigateTo with clearTop false, but the callback completes with no value.
        doNavigation(appContent, false);
        callBack.complete();
    }


    /**
     * Calls onBackPressed on the main thread on the held Activity, or on the fragment's Activity
     * when that is attached.
     */
    private void doBackPressed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.onBackPressed();
                } else if (fragment != null && fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * 关闭当前页面，重定向到指定页面
     * @param appContent
     * @param callBack
     */
    @JavascriptInterface
    public void redirectTo(Object appContent, CompletionHandler callBack) {
        // The back press is posted to the main thread while navigation runs on the worker, so the
        // current page may go back before or after the new page starts.
        doNavigation(appContent, false);
        doBackPressed();
        callBack.complete(200);
    }

    /**
     * 关闭所有页面，重定向到指定页面
     * @param appContent
     * @param callBack
     */
    @JavascriptInterface
    public void reLaunch(Object appContent, CompletionHandler callBack) {
        // clearTop makes startNavigate clear the task and makes _doNavigate finish the current
        // Activity after the start.
        doNavigation(appContent, true);
        callBack.complete(200);
    }

    @JavascriptInterface
    public void openLeftMenu(Object object, CompletionHandler callBack) {
        // A null payload, or one that parses to null, opens the menu with the default
        // LeftMenuBean(true).
        if (object == null) {
            QDCEventBus.getDefault().post(new LeftMenuBean(true));
            return;
        }
        LeftMenuBean leftMenuBean =
                GsonUtils.buildGson().fromJson(object.toString(), LeftMenuBean.class);
        if (leftMenuBean != null) {
            QDCEventBus.getDefault().post(leftMenuBean);
        } else {
            QDCEventBus.getDefault().post(new LeftMenuBean(true));
        }
    }

    @JavascriptInterface
    public void closeLeftMenu(Object object, CompletionHandler callBack) {
        // A null payload posts a close event, but a payload that parses to null posts nothing,
        // unlike openLeftMenu.
        if (object == null) {
            QDCEventBus.getDefault().post(new LeftMenuBean(false));
            return;
        }
        LeftMenuBean leftMenuBean =
                GsonUtils.buildGson().fromJson(object.toString(), LeftMenuBean.class);
        if (leftMenuBean != null) {
            QDCEventBus.getDefault().post(leftMenuBean);
        }
    }

    @JavascriptInterface
    public void switchTab(Object object, CompletionHandler callBack) {
        // A negative index is ignored yet still answered with 200; only the index is copied into a
        // new event.
        try {
            SwitchTabEvent tabEvent =
                    GsonUtils.buildGson().fromJson(object.toString(), SwitchTabEvent.class);
            if (tabEvent != null) {
                int selfIndex = tabEvent.getIndex();
                if (selfIndex >= 0) {
                    QDCEventBus.getDefault().post(new SwitchTabEvent(selfIndex));
                }
            }
            callBack.complete(200);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // On malformed JSON the exception message is returned to the page instead of 200.
            callBack.complete(e.getMessage());
        }

    }

    @JavascriptInterface
    public void setTabColor(Object object, CompletionHandler callBack) {
        // Like switchTab, but the posted event also carries the tab bar color from the payload.
        try {
            SwitchTabEvent tabEvent =
                    GsonUtils.buildGson().fromJson(object.toString(), SwitchTabEvent.class);
            if (tabEvent != null) {
                int selfIndex = tabEvent.getIndex();
                if (selfIndex >= 0) {
                    QDCEventBus.getDefault().post(
                            new SwitchTabEvent(selfIndex, tabEvent.getTabBarColor()));
                }
            }
            callBack.complete(200);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            callBack.complete(e.getMessage());
        }
    }


    @Override
    public void destory() {
        QDCEventBus.getDefault().unregister(this);
    }
}

/*
 * Hosts a QDCWeb page in an abstract activity. It reads the url, group, navigation bar and JSON
 * params from the launching intent, appends the params to the url, and syncs cookies before each
 * load. The native options menu is built from up to four menu beans taken from the navigation bar.
 * Menu clicks and page show/hide events are forwarded to the page through the JS bridge, and
 * activity results go to the navigation and media APIs. Subclasses supply getNavigationJsApi and
 * may register their own JS APIs in loadJsBridgeApi.
 */
package com.galvera.client.qdcweb;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.galvera.android.base.BaseP;
import com.galvera.android.base.decorator.QDCEventBus;
import com.galvera.android.base.utils.BitmapUtils;
import com.galvera.android.base.utils.DensityUtil;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.base.utils.ToastUtils;
import com.galvera.client.qdcweb.js.media.MediaJsApi;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.qdcweb.web.base.BaseQDCWebActivity;
import com.galvera.client.qdcweb.web.utils.CookieManager;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.galvera.client.webcore.jsbridge2.QDCJSBridge2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HybridActivity extends BaseQDCWebActivity implements View.OnClickListener {
    private static final String TAG = "QDCWebActivity";
    /**
     * Set by initParam: true only when the navigation bar carries a non-empty menu list.
     */
    public boolean VALUE_SHOW_MENU = false;

    /**
     * Starts as the raw intent url; initParam replaces it with the url plus appended params, and
     * getUrl returns it.
     */
    protected String URL_VALUE = "";
    /**
     * Stays null when the intent has no params JSON.
     */
    protected Map<String, Object> params = null;
    /**
     * True between onResume and onPause.
     */
    protected boolean isPageShow;
    public NavigationJsApi mNavigationJsApi; //处理界面跳转 导航栏 等事件

    protected NavigationBean.NavigateBarBean navigateBarBean;
    protected String navigateTitle;
    protected String componentGroup;
    /**
     * Drives onPrepareOptionsMenu; it is filled from the navigation bar or replaced by
     * setMenuItemImg.
     */
    public List<NavigationBean.NavigateBarBean.NavigateMenuBean> menuBeanList;
    private ArrayList<NavigationBean.NavigateBarBean.NavigateMenuBean> menuBeans;
    /**
     * Captured in onPrepareOptionsMenu, so setMenuVisible has no effect until the menu has been
     * prepared once.
     */
    private Menu menu;
    /**
     * Read lazily from the intent extra "syncSessionUrl" on the first load and then reused.
     */
    private String syncSessionUrl;
    private boolean mMenuVisible = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The order matters: the layout must exist before the toolbar is set up, initParam
            // writes the title into that toolbar, and buildQDCWeb comes after initParam so
            // URL_VALUE already holds the final url.
            setContentView(getLayout());
            initWebToolbar();
            initParam(getIntent());
            buildQDCWeb();
            // Runs last because it needs the bridge of the web view that buildQDCWeb created.
            loadJsBridgeApi(mQDCWeb.getJsBridge2());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }


    /**
     * 同步cook
     *
     * @param view
     * @param url
     */
    @Override
    public void OnBeforeLoadUrlListener(WebView view, String url) {
        //同步cook
        try {
            if (TextUtils.isEmpty(syncSessionUrl)) {
                syncSessionUrl = getIntent().getStringExtra("syncSessionUrl");
            }
            // Runs before each url load, copying cookies for the session url into the web view for
            // the target url; failures are printed and the load is not stopped.
            CookieManager.synOkHttp2WebCookie(view, syncSessionUrl, url);
            LogUtil.logError(TAG, "同步cookie成功" + url + "-->" + syncSessionUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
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


    /**
     * 解析Intent中的参数并拼接Url
     *
     * @param intent
     */
    public void initParam(Intent intent) {

        componentGroup = intent.getStringExtra("group");
        URL_VALUE = intent.getStringExtra("url");

        // finish only asks the system to close the screen, so the parsing below still runs with
        // the empty url.
        if (TextUtils.isEmpty(URL_VALUE)) {
            ToastUtils.showToast("url为空");
            finish();
        }

        //导航栏信息解析
        navigateBarBean = (NavigationBean.NavigateBarBean) intent.getSerializableExtra("navigationbar");
        //初始化参数显示...
        if (navigateBarBean != null) {
            navigateTitle = navigateBarBean.getTitle();

            // A null or empty menu list turns the menu flag off and leaves menuBeanList unchanged.
            if (navigateBarBean.getMenu() != null && navigateBarBean.getMenu().size() > 0) {
                menuBeanList = navigateBarBean.getMenu();
                VALUE_SHOW_MENU = true;
            } else {
                VALUE_SHOW_MENU = false;
            }

            // The title goes to the custom title view when there is one, otherwise to the activity
            // title.
            if (toolbar != null && !TextUtils.isEmpty(navigateTitle)) {
                if (tbTitle != null) setToolbarTitle(navigateTitle);
                else {
                    setTitle(navigateTitle);
                }
            }
        }

        //参数
        String paramsJson = intent.getStringExtra("params");
        LogUtil.logError(TAG, "paramsJson参数为:" + paramsJson);

        if (!TextUtils.isEmpty(paramsJson)) {
            // The JSON must be an object; Gson maps it into a Map of String to Object.
            params = GsonUtils.buildGson().fromJson(paramsJson, new TypeToken<Map<String, Object>>() {
            }.getType());
        }

        LogUtil.logError(TAG, "map参数为:" + params);

        //根据参数拼接Url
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
        LogUtil.logError(TAG, "onActivityResult:currentUrl:" + getUrl());

        // Each result is offered to both handlers in turn, and each one checks the request code
        // itself.
        NavigationJsApi.handleNavigateBack(requestCode, resultCode, data, mQDCWeb, getNavigationJsApi());
        MediaJsApi.handleMediaBack(requestCode, resultCode, data, mQDCWeb);
    }

    public void requestBack() {
        // Without a navigation API the screen simply closes.
        if (mNavigationJsApi == null) {
            finish();
        } else {
            LogUtil.logError(TAG, "toolbar navigateBack");
            // The page handles the back navigation; the completion callbacks are left empty, so
            // any result is ignored.
            mNavigationJsApi.navigateBack(null, new CompletionHandler() {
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

    @Override
    public void onBackPressed() {
        // With a navigation API back is handed to it once; otherwise the default handling closes
        // the screen.
        if (mNavigationJsApi == null) {
            super.onBackPressed();
        } else {
            requestBack();
        }
    }

    /**
     * 设置View插入的根容器..
     *
     * @return
     */
    @Override
    protected ViewGroup getQDCWebParent() {
        // The web view is inserted into the view with id container from getLayout.
        return findViewById(R.id.container);
    }

    @Override
    protected String getUrl() {
        return URL_VALUE;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.iv_back) {
            // Back first tries web history; the activity closes only when the web view cannot go
            // back. When mQDCWeb is null, nothing happens.
            if (mQDCWeb != null && !mQDCWeb.back()) {
                finish();
            }
        } else if (vid == R.id.iv_finish) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the common menu, whose items item1 to item4 are filled in onPrepareOptionsMenu.
        getMenuInflater().inflate(com.galvera.client.webcore.R.menu.qdcweb_menu_common, menu);
        return true;
    }

    /**
     * 设置menu哪个按钮显示
     *
     * @param titleName
     */
    public void setMenuVisible(String titleName, boolean boolMenuVisible) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                // Items are matched by title text, and only the first match changes; a null
                // titleName throws here.
                if (titleName.equals(menu.getItem(i).getTitle().toString())) {
                    if (boolMenuVisible) {
                        menu.getItem(i).setVisible(true);
                        menu.getItem(i).setEnabled(true);
                    } else {
                        menu.getItem(i).setVisible(false);
                        menu.getItem(i).setEnabled(false);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 动态设置menu
     */

    public void setMenuItemImg(List<NavigationBean.NavigateBarBean.NavigateMenuBean> list) {
        menuBeanList = list;
        // Invalidating the menu triggers onPrepareOptionsMenu, which rebuilds the items from the
        // new list.
        supportInvalidateOptionsMenu();

    }

    /**
     * 更新menu显示状态
     */
    private void updateMenu(boolean menuVisible) {
        mMenuVisible = menuVisible;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        // An empty or null list removes every item, so no menu is shown.
        if (menuBeanList == null || menuBeanList.size() == 0) {
            menu.clear();
            return true;
        }

        // Each bean maps to the item at the same position. For example, with two beans item1 and
        // item2 are filled and item3 and item4 keep their inflated state. With five or more beans
        // no item is filled.
        if (menuBeanList.size() == 1) {
            createMenuIco(menu.findItem(R.id.item1), menuBeanList.get(0));
        } else if (menuBeanList.size() == 2) {
            createMenuIco(menu.findItem(R.id.item1), menuBeanList.get(0));
            createMenuIco(menu.findItem(R.id.item2), menuBeanList.get(1));
        } else if (menuBeanList.size() == 3) {
            createMenuIco(menu.findItem(R.id.item1), menuBeanList.get(0));
            createMenuIco(menu.findItem(R.id.item2), menuBeanList.get(1));
            createMenuIco(menu.findItem(R.id.item3), menuBeanList.get(2));
        } else if (menuBeanList.size() == 4) {
            createMenuIco(menu.findItem(R.id.item1), menuBeanList.get(0));
            createMenuIco(menu.findItem(R.id.item2), menuBeanList.get(1));
            createMenuIco(menu.findItem(R.id.item3), menuBeanList.get(2));
            createMenuIco(menu.findItem(R.id.item4), menuBeanList.get(3));
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * 设置menu的图标
     *
     * @param item
     * @param menuBean
     * @return
     */
    public MenuItem createMenuIco(MenuItem item, NavigationBean.NavigateBarBean.NavigateMenuBean menuBean) {
        String img = menuBean.getImg();
        String text = menuBean.getText();
        boolean visible = menuBean.isVisible();
        try {
            String urlPath = getUrlPath();
            // The icon file is looked up on disk at getUrlPath() + img; createFromPath gives null
            // when the file cannot be decoded.
            Drawable drawable = Drawable.createFromPath(urlPath + img);
            if (drawable == null) {
                // With no icon the item shows its text, or "..." when the text is empty, so it
                // never appears blank.
                return item.setTitle(TextUtils.isEmpty(text) ? "..." : text).setVisible(visible);
            } else {
                // The icon is scaled to 40dp by 40dp in pixels for this screen, and an empty text
                // gives an empty title.
                return item.setIcon(BitmapUtils.zoomDrawable(drawable,
                        DensityUtil.dip2px(this, 40.0F),
                        DensityUtil.dip2px(this, 40.0F)))
                        .setTitle(TextUtils.isEmpty(text) ? "" : text).setVisible(visible);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null only when an exception was thrown above.
        return null;
    }

    //子类可重写
    protected String getUrlPath() {
        // Base directory that menu image names are appended to in createMenuIco.
        return WebConstant.WEB_PATH;
    }

    protected String getUrlPathURL() {
        return WebConstant.URL_HOST;
    }


    /**
     * Hook for subclasses to register their JS APIs, called once in onCreate after the web view is
     * built.
     */
    public void loadJsBridgeApi(QDCJSBridge2 jsBridge2) {
    }


    /**
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String title = item.getTitle().toString();
        if (mQDCWeb != null && mQDCWeb.getJsBridge2() != null) {
            // The page gets the item title, so it tells menu items apart by their text.
            mQDCWeb.getJsBridge2().callHandler("onNavigationMenuClick", new Object[]{title});
        }
        return true;
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so the flag is already true during the base class's resume
        // work.
        isPageShow = true;
        super.onResume();
        LogUtil.logError(TAG, "onResume");

        if (mQDCWeb != null && mQDCWeb.getJsBridge2() != null) {
            mQDCWeb.getJsBridge2().callHandler("onPageShow", new Object[]{"onPageShow"});
            LogUtil.logError(TAG, "mQDCWeb.callHandler onPageShow:onResume");
        }
    }

    @Override
    public void onPause() {
        isPageShow = false;
        if (mQDCWeb != null && mQDCWeb.getJsBridge2() != null) {
            // Sent before super.onPause so the page is told while the web view is still active.
            mQDCWeb.getJsBridge2().callHandler("onPageHide", new Object[]{"onPageHide"});
        }
        super.onPause();
    }


    /**
     * 设置WebChromeClient
     *
     * @return
     */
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
    public void onDestroy() {
        super.onDestroy();
        if (mQDCWeb != null && mQDCWeb.getJsBridge2() != null) {
            // JS objects are removed from the bridge and the event bus registration is dropped
            // after the base class has torn down.
            mQDCWeb.getJsBridge2().removeAllJsObject();
        }
        QDCEventBus.getDefault().unregister(this);
    }


    /**
     * Used by onActivityResult to route navigation results back to the page.
     */
    abstract protected NavigationJsApi getNavigationJsApi();

}

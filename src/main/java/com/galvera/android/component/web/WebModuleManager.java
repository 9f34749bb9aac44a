/*
 * Manages the web component module. Its Builder writes base, manager and FTP URLs and mock app
 * values into WebConstant and saves them through WebSPHelper; onDestory clears those globals
 * again. onCreate records the component's group in the static cacheManagerPointer, which the web
 * screens fall back to when they have no group of their own. registerTask creates the
 * WebModuleTask that loads the hot-load resources. getManagerParamsByKey answers host and path
 * queries from that task's HotLoadManager.
 */
package com.galvera.android.component.web;

import android.content.Context;
import android.text.TextUtils;

import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.component.sdk.alpha.Task;
import com.galvera.android.component.sdk.bean.Component;
import com.galvera.android.component.sdk.component.BaseModuleManager;
import com.galvera.android.component.sdk.component.IModuleProvider;
import com.galvera.android.component.web.utils.WebSPHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebModuleManager extends BaseModuleManager {
    private final static String TAG=WebModuleManager.class.getSimpleName();
    private boolean isDebug;
    private String urlHost;
    private String ftpUrl;
    /**
     * Consulted before the hot-load manager; a missing or empty entry falls through to the task.
     */
    private Map<String,String> webParams = new ConcurrentHashMap<>();
    /**
     * Static, so all screens share one default group. onCreate sets it, and screens that resolve a
     * group of their own overwrite it.
     */
    public static String cacheManagerPointer;
    private String theme;
    private WebModuleTask webTask;
    private static final String MODULE_VERSION = "1.0.7";

    @Override
    public void onDestory() {
        super.onDestory();
        // Resets only the values the Builder sets; AppPlatform and the key constants are left
        // unchanged.
        WebConstant.BASE_URL ="";
        WebConstant.BASE_MANAGER_URL = "";
        WebConstant.AppVersionMock = "";
        WebConstant.AppNameMock ="";
        WebConstant.BASE_FTP_URL = "";
    }

    @Override
    public void onCreate(Context mApplication, Component component) {
        super.onCreate(mApplication, component);
        // With no component, both the shared pointer and this.component keep their previous
        // values.
        if(component==null){
            LogUtil.logError(TAG,"component 为空,不进行热更新逻辑");
            return;
        }
        // Set before the resource check, so a component without downloadable resources still
        // becomes the default group.
        cacheManagerPointer=component.getGroup();
        this.component=component;
        if(component.getResource()==null||TextUtils.isEmpty(component.getResource().getResName())
        ||TextUtils.isEmpty(component.getResource().getResVersion())||TextUtils.isEmpty(component.getResource().getResUrl())){
            LogUtil.logError(TAG,"getWebResource 为空,不进行热更新逻辑");
            return;
        }

    }

    @Override
    protected IModuleProvider registerProvider(Context context) {
        IModuleProvider moduleProvider = new WebModuleProvider();
        moduleProvider.init( context);
        return moduleProvider;
    }

    @Override
    public IModuleProvider getModuleProvider() {
        return null;
    }

    @Override
    protected String getModuleVersion() {
        return MODULE_VERSION;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String getManagerParamsByKey(String key) {
        // For example, a WebPathHost query with no stored value is answered by the task's
        // HotLoadManager.getWebPathHost(). The result is null before registerTask runs, or before
        // the task's run has created the manager. Keys other than WebPathHost and WebPath return
        // only what webParams holds.
        String param = webParams.get(key);
        if(TextUtils.isEmpty(param)){
            if(webTask!=null){
                if(WebConstant.WebPathHost.equals(key)&&webTask.getHotloadManager()!=null){
                    param= webTask.getHotloadManager().getWebPathHost();
                }else if(WebConstant.WebPath.equals(key)&&webTask.getHotloadManager()!=null){
                    param= webTask.getHotloadManager().getWebPath();
                }
            }
        }
        return param;
    }

    @Override
    public Task registerTask(Component component) {
        // The argument supplies only the group name; the task receives the component saved in
        // onCreate. The returned task is also kept so that getManagerParamsByKey can reach its
        // hot-load manager.
        return webTask = new WebModuleTask(component.getGroup(), Task.InvokeMode.ASYNC,this.component,MODULE_VERSION);
    }

    @Override
    public Boolean isInit() {
        return isInit;
    }

    @Override
    public Component getDefaultComponentRoute() {
        // Reads the stored default route that updateDefaultComponentRoute writes through the same
        // helper.
        return WebSPHelper.getModuleConfig();
    }

    @Override
    public void updateDefaultComponentRoute(Component component) {
        WebSPHelper.setModuleConfig(component);
    }


    /**
     * Each setter writes to WebConstant at once and saves the value with WebSPHelper, so the
     * values take effect even before build. build itself only creates a new manager.
     */
    public static class Builder {
        public WebModuleManager build() {
            return new WebModuleManager();
        }

        public Builder setBaseUrl(String baseUrl) {
            WebConstant.BASE_URL = baseUrl;
            WebSPHelper.setWebParams("baseUrl",baseUrl);
            return this;
        }
        public Builder setManagerUrl(String managerUrl) {
            WebConstant.BASE_MANAGER_URL = managerUrl;
            WebSPHelper.setWebParams("managerUrl",managerUrl);
            return this;
        }
        public Builder setAppVersionMock(String appVersion) {
            WebConstant.AppVersionMock = appVersion;
            WebSPHelper.setWebParams("appVersion",appVersion);
            return this;
        }

        public Builder setAppNameMock(String appName) {
            WebConstant.AppNameMock = appName;
            WebSPHelper.setWebParams("appName",appName);
            return this;
        }
        public Builder setFtpUrl(String ftpUrl) {
            WebConstant.BASE_FTP_URL = ftpUrl;
            WebSPHelper.setWebParams("ftpUrl",ftpUrl);
            return this;
        }

    }

}

/*
 * Runs as a module task that builds a WebParam from a component and starts a HotLoadManager to
 * fetch the component's web resources. The remote URL is the global WebConstant.BASE_FTP_URL
 * followed by the resource's own URL, so the Builder's FTP URL has to be set before run.
 * finishTask is called whether the load succeeds or fails. WebModuleManager queries the manager
 * created here for the page host and path.
 */
package com.galvera.android.component.web;

import com.galvera.android.base.BaseQDCApplication;
import com.galvera.android.component.sdk.alpha.Task;
import com.galvera.android.component.sdk.bean.Component;
import com.galvera.client.qdcweb.hot.HotLoadListener;
import com.galvera.client.qdcweb.hot.HotLoadManager;
import com.galvera.client.qdcweb.hot.WebParam;

public class WebModuleTask extends Task {
    private static final String TAG = "WebModuleTask";
    String moduleVersion ;

    public WebModuleTask(String moduleName, InvokeMode invokeMode, Component component,String moduleVersion) {
        super(moduleName, invokeMode);
        this.component=component;
        this.moduleVersion=moduleVersion;
    }

    private WebParam webParam;
    /**
     * Null until run executes, so callers of getHotloadManager have to handle a null result.
     */
    private HotLoadManager hotloadManager;
    private Component component;

    public HotLoadManager getHotloadManager() {
        return hotloadManager;
    }

    @Override
    public void run() {
        webParam = new WebParam();
        webParam.setModuleGroup(component.getGroup());
        if(component!=null&&component.getRoute()!=null){
            webParam.setDefaultPath(component.getRoute().getRoutePath());
            webParam.setDefaultUrl(component.getRoute().getRouteUrl());
        }
        webParam.setModuleVersion(moduleVersion);//组件版本号
        webParam.setLoadByAsset(false);
        webParam.setAssetDistName("dist");
        if(component.getResource()!=null){
            webParam.setRemoteWebResName(component.getResource().getResName());//组件资源名称（webParam中参数）
            // Plain string concatenation: a base of A and a resource URL of B give AB. When
            // BASE_FTP_URL is empty, only the resource URL remains.
            webParam.setRemoteWebResUrl(WebConstant.BASE_FTP_URL+component.getResource().getResUrl());//文件服务器地址（公共参数）
            webParam.setRemoteWebResVersin(component.getResource().getResVersion());//组件资源版本号
            webParam.setForceUpdate(component.getResource().getResIsForceUp());//是否强制升级
        }

        hotloadManager = new HotLoadManager();
        hotloadManager.init(BaseQDCApplication.getInstance(),webParam, new HotLoadListener() {
            @Override
            public void onStart(String message) {

            }
            @Override
            public void onSucess(String message) {
                // Success and error both finish the task, so a failed download does not leave the
                // task pending.
                finishTask();
            }
            @Override
            public void onError(int errCode, String message) {
                finishTask();
            }
            @Override
            public void onZipLoading(long progress, long total, float percent) {
            }
        });
    }
}

/*
 * Holds the state for one module group: the remote version and URL, the derived download, bundle
 * and unzip folders, and the default routes that initData makes absolute. HotLoadManager reads it
 * at every step. loadByRemote stores it as Gson JSON, which doLocalResCheck parses back after a
 * failure, so changes to these fields can affect reading configs saved earlier.
 */
package com.galvera.client.qdcweb.hot;

public class WebSource {


    /**
     * Trimmed before being compared with the stored resource version. It must be non-empty for
     * initLoader to attempt an update.
     */
    private String remoteWebResVersin;
    /**
     * Used both for the first download and for the single repair download in checkWebRes.
     */
    private String remoteWebResUrl;
    private String remoteWebResName;

    //模块组名
    private String moduleGroup;
    //默认路径
    private String defaultPath;
    //默认路由地址
    private String defaultUrl;
    /**
     * web下载的路径,按模块组区分
     */
    private String webDownLoadPath;
    /**
     * web 解压的路径
     */
    private String webUnZipPath;
    /**
     * web路径: 下载路径 + 资源包名字
     */
    private String webPath;

    /**
     * Copied from WebParam; selects asset extraction over remote download in initLoader.
     */
    private boolean loadByAsset;
    private String moduleVersion;
    private boolean forceUpdate;//是否强制更新

    /**
     * 资源包名字:dist
     */
    private String zipName = "dist";//文件名字。


    /**
     * initData always calls this with WebParam's assetDistName, which replaces the "dist" default
     * for managed instances.
     */
    public void setZipName(String zipName) {
        this.zipName = zipName;
    }


    public boolean isLoadByAsset() {
        return loadByAsset;
    }

    public void setLoadByAsset(boolean loadByAsset) {
        this.loadByAsset = loadByAsset;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Lists only the path and remote fields; loadByRemote uses it for its log line.
     */
    @Override
    public String toString() {
        return "RemoteWebSource{" +
                "webDownLoadPath='" + webDownLoadPath + '\'' +
                ", webUnZipPath='" + webUnZipPath + '\'' +
                ", webPath='" + webPath + '\'' +
                ", moduleGroup='" + moduleGroup + '\'' +
                ", defaultPath='" + defaultPath + '\'' +
                ", remoteWebResVersin='" + remoteWebResVersin + '\'' +
                ", remoteWebResUrl='" + remoteWebResUrl + '\'' +
                ", remoteWebResName='" + remoteWebResName + '\'' +
                '}';
    }

    /**
     * A no-argument constructor, which the Gson parse in doLocalResCheck can use to build
     * instances.
     */
    public WebSource() {
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getWebDownLoadPath() {
        return webDownLoadPath;
    }

    public void setWebDownLoadPath(String webDownLoadPath) {
        this.webDownLoadPath = webDownLoadPath;
    }

    /**
     * Ends with a separator. The folder is deleted and refilled on each unzip.
     */
    public String getWebUnZipPath() {
        return webUnZipPath;
    }

    public void setWebUnZipPath(String webUnZipPath) {
        this.webUnZipPath = webUnZipPath;
    }

    /**
     * Has no trailing separator. HotLoadManager counts the files here, and getWebPathHost prefixes
     * this path with "file:".
     */
    public String getWebPath() {
        return webPath;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }

    public String getModuleGroup() {
        return moduleGroup;
    }

    public void setModuleGroup(String moduleGroup) {
        this.moduleGroup = moduleGroup;
    }

    /**
     * After initData this is the unzip folder plus the caller's relative route, and it is the
     * value onSucess receives.
     */
    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getZipName() {
        return zipName;
    }

    public String getRemoteWebResVersin() {
        return remoteWebResVersin;
    }

    public void setRemoteWebResVersin(String remoteWebResVersin) {
        this.remoteWebResVersin = remoteWebResVersin;
    }

    public String getRemoteWebResUrl() {
        return remoteWebResUrl;
    }

    public void setRemoteWebResUrl(String remoteWebResUrl) {
        this.remoteWebResUrl = remoteWebResUrl;
    }

    public String getRemoteWebResName() {
        return remoteWebResName;
    }

    public void setRemoteWebResName(String remoteWebResName) {
        this.remoteWebResName = remoteWebResName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}

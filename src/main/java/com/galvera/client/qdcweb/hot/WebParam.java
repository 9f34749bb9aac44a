/*
 * Caller-supplied settings for one module group, copied field by field into a WebSource by
 * HotLoadManager.initData before any loading starts.
 */
package com.galvera.client.qdcweb.hot;

public class WebParam {

    //模块组名
    private String moduleGroup;
    //默认路由地址
    private String defaultPath;
    //默认路由地址
    private String defaultUrl;
    /**
     * When true, initLoader extracts the asset zip instead of starting the remote download.
     */
    private boolean loadByAsset;
    /**
     * Compared in initLoader with the version stored on the last run; a higher value clears the
     * stored resource version.
     */
    private String moduleVersion;

    /**
     * Compared with the stored resource version to decide whether to extract or download. If this,
     * the URL or the name is empty, initLoader falls back to the local check.
     */
    private String remoteWebResVersin;
    private String remoteWebResUrl;
    private String remoteWebResName;
    /**
     * Becomes zipName: the asset file name without ".zip", and the folder name the bundle is
     * unpacked into.
     */
    private String assetDistName;
    /**
     * When set, initLoader resets the stored app version, resource version and file count before
     * its usual checks.
     */
    private boolean forceUpdate;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getAssetDistName() {
        return assetDistName;
    }

    public void setAssetDistName(String assetDistName) {
        this.assetDistName = assetDistName;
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

    public String getModuleGroup() {
        return moduleGroup;
    }

    public void setModuleGroup(String moduleGroup) {
        this.moduleGroup = moduleGroup;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public boolean isLoadByAsset() {
        return loadByAsset;
    }

    public void setLoadByAsset(boolean loadByAsset) {
        this.loadByAsset = loadByAsset;
    }
}

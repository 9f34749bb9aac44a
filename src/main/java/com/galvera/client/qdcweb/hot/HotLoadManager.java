/*
 * Downloads or unpacks a zipped web resource bundle for one module group and reports, through
 * HotLoadListener, the local entry path a page can load. init must run first: initData builds the
 * shared WebSource of paths that every later method reads, then initLoader uses stored versions to
 * choose between unzipping the zip bundled in the APK assets and fetching a newer remote zip.
 * Values kept by HotLoadSPHelper per group decide whether work is skipped or the bundle is
 * refreshed: the last module version, the web resource version, the expected file count and the
 * saved config JSON. Unzipping runs on an RxJava io thread. Download and unzip failures fall back
 * to doLocalResCheck, which accepts the files on disk only if their count matches the stored
 * count.
 */
package com.galvera.client.qdcweb.hot;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.android.gbyx.base.QDCHttp;
import com.galvera.android.base.utils.FileUtils;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.base.utils.QDCStringUtils;
import com.galvera.android.base.utils.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * description: 实现资源热更新 管理类
 */
public class HotLoadManager implements IHotLoadManager {

    /**
     * Suffixed in initData with "$$" and the module group, so log lines from managers of different
     * groups can be told apart.
     */
    private String TAG = HotLoadManager.class.getSimpleName();
    private HotLoadListener loadListener;
    private WebSource webSource;
    /**
     * Needed by the asset unzip to open the zip inside the APK's assets.
     */
    public Context application;
    /**
     * Lets checkWebRes start at most one repair download per manager. It is cleared once that
     * download starts, so a failed repair that comes back through doLocalResCheck ends in onError
     * instead of looping.
     */
    private boolean canDownloadRes = true;

    @Override
    public void init(Context context, WebParam webParam, HotLoadListener hotLoadListener) {
        this.application = context;
        this.loadListener = hotLoadListener;
        initData(webParam);//合并params成remote资源,并初始化路径
        // initData must run first because initLoader and every later method read the webSource it
        // creates.
        initLoader(webSource, webSource.getModuleVersion() ); //热更新资源 处理过程
    }

    @Override
    public void initData(WebParam webParam) {
        // Each call replaces the WebSource, so paths and stored-value keys follow the latest
        // module group.
        webSource = new WebSource();

        webSource.setModuleGroup(webParam.getModuleGroup());
        webSource.setDefaultPath(webParam.getDefaultPath());
        webSource.setDefaultUrl(webParam.getDefaultUrl());
        webSource.setLoadByAsset(webParam.isLoadByAsset());
        webSource.setModuleVersion(webParam.getModuleVersion());
        webSource.setRemoteWebResName(webParam.getRemoteWebResName());
        webSource.setRemoteWebResUrl(webParam.getRemoteWebResUrl());
        webSource.setRemoteWebResVersin(webParam.getRemoteWebResVersin());
        webSource.setForceUpdate(webParam.isForceUpdate());
        webSource.setZipName(webParam.getAssetDistName());
        // Paths are built by concatenation. For example, with getWebDownPath() returning
        // "/data/web/", group "shop" and zip name "dist", webDownLoadPath is "/data/web/shop/",
        // webPath is "/data/web/shop/dist" and webUnZipPath is "/data/web/shop/dist/".
        webSource.setWebDownLoadPath(FileUtils.getWebDownPath()+webSource.getModuleGroup()+File.separator);
        webSource.setWebPath(webSource.getWebDownLoadPath()+webSource.getZipName());
        webSource.setWebUnZipPath(webSource.getWebPath()+File.separator);
        //更新默认路径
        webSource.setDefaultPath(webSource.getWebUnZipPath() + webSource.getDefaultPath());
        // Both routes get the unzip folder as a prefix, so they must be given relative to the
        // zip's root; for example, a defaultPath of "index.html" becomes
        // "/data/web/shop/dist/index.html".
        webSource.setDefaultUrl(webSource.getWebUnZipPath() + webSource.getDefaultUrl());
        TAG += "$$" + webSource.getModuleGroup();
    }

    @Override
    public void initLoader(WebSource config, String moduleVersion) {
        // Without a remote name, URL and version nothing can be compared or downloaded, so the
        // files already on disk are checked against the saved config instead.
        if (config == null ||
                TextUtils.isEmpty(config.getRemoteWebResName()) ||
                TextUtils.isEmpty(config.getRemoteWebResUrl()) ||
                TextUtils.isEmpty(config.getRemoteWebResVersin())) {
            LogUtil.logDebug(TAG, "服务器config 为空 更新配置信息失败");
            doLocalResCheck();
            return;
        }
        LogUtil.logError(TAG, "检测是否是更新模块或者覆盖安装");
        if (config.isForceUpdate()){//如果强制更新App，则直接更新web资源配置。
            // Setting the stored app version to "0.0.0" makes the check below treat any higher
            // module version as an upgrade. Resetting the resource version and file count makes
            // the bundle get unpacked or downloaded again.
            HotLoadSPHelper.setAppOldVersion(config.getModuleGroup(), "0.0.0");
            HotLoadSPHelper.setWebResVersion(config.getModuleGroup(), "0.0.0");
            HotLoadSPHelper.saveWebResFileCount(config.getModuleGroup(), 0);

        }
        // A module version newer than the one stored on the last run means the app was upgraded,
        // so the resource version is cleared to force the bundle to be replaced. For example,
        // module "2.1.0" against a stored "2.0.3" compares greater and resets, while equal
        // versions keep the current files.
        if (QDCStringUtils.compareVersion(moduleVersion, HotLoadSPHelper.getAppOldVersion(config.getModuleGroup()).trim()) > 0) {//app更新覆盖了
            HotLoadSPHelper.setWebResVersion(config.getModuleGroup(), "0.0.0");
            HotLoadSPHelper.saveWebResFileCount(config.getModuleGroup(), 0);
            LogUtil.logError(TAG, "app覆盖安装完成...");
            LogUtil.logError(TAG, "清空web资源版本,模块版本为"+
                    moduleVersion+",模块版本旧版本为"
                    + HotLoadSPHelper.getAppOldVersion(config.getModuleGroup())+",重新解压zip包资源");
        } else {
            LogUtil.logError(TAG, "模块版本未改变,保持web资源版本");
        }
        if (config.isLoadByAsset()) {
            loadByAsset(config);
        } else {
            loadByRemote(config);
        }
        // Saved once the load has been started; the unzip or download may still be running, so
        // this version is recorded whatever their outcome.
        HotLoadSPHelper.setAppOldVersion(config.getModuleGroup(), moduleVersion);//保存app的版本
    }
    @Override
    public void loadByAsset(WebSource config) {
        LogUtil.logError(TAG, "加载本地的apk中,asset配置中,..");
        // Only a remote version newer than the stored resource version triggers extraction of the
        // asset zip named by zipName plus ".zip". The last argument is used only as a log label on
        // this path.
        if (QDCStringUtils.compareVersion(config.getRemoteWebResVersin().trim(), HotLoadSPHelper.getWebResVersion(config.getModuleGroup())) > 0) {
            LogUtil.logDebug(TAG, "最新版本:" + config.getRemoteWebResVersin() + " 大于本地版本:" + HotLoadSPHelper.getWebResVersion(config.getModuleGroup()) + ",更新web本地资源中....");
            webSourceUnZip(true, config.getZipName() ,config.getRemoteWebResVersin(), "解压asset资源");//解压到本地
        } else {
            LogUtil.logDebug(TAG, "最新版本:" + config.getRemoteWebResVersin() + " 小于等于本地版本:" + HotLoadSPHelper.getWebResVersion(config.getModuleGroup()) + ",暂时不用更新web本地资源....");
            if (loadListener != null) {
                // Nothing is extracted here, and the files from an earlier run are not counted
                // before success is reported.
                loadListener.onSucess(config.getDefaultPath());
            }
        }
    }
    @Override
    public void loadByRemote(WebSource config) {

        if (config == null) {
            LogUtil.logDebug(TAG, "服务器config 为空 更新配置信息失败");
            doLocalResCheck();
            return;
        }
        LogUtil.logError(TAG, "服务器config 正常" + config.toString());
        String configStr = GsonUtils.buildGson().toJson(config);
        // The config is stored before any download so that doLocalResCheck can rebuild it from
        // JSON if the download or unzip fails.
        HotLoadSPHelper.saveWebConfig(webSource.getModuleGroup(), configStr);//保存本地配置
        LogUtil.logDebug(TAG, "保存config到本地成功");
        if (QDCStringUtils.compareVersion(config.getRemoteWebResVersin().trim(),
                HotLoadSPHelper.getWebResVersion(webSource.getModuleGroup())) > 0) {
            if (TextUtils.isEmpty(config.getRemoteWebResUrl())) {
                LogUtil.logDebug(TAG, "远端zip资源获取失败");
                doLocalResCheck();
            } else {
                //更新web资源
                webSourceDownload(config.getRemoteWebResVersin(), config.getRemoteWebResUrl());
            }
        } else {
            LogUtil.logDebug(TAG, "网络版本:" + config.getRemoteWebResVersin() + " 小于等于本地版本:" + HotLoadSPHelper.getWebResVersion(webSource.getModuleGroup()) + ",暂时不用更新web本地资源....");
            LogUtil.logDebug(TAG, "加载本地资源");
            // An unchanged version still goes through the file-count check, which can trigger one
            // repair download.
            checkWebRes(config);
        }
    }

    /**
     * 读取本地保存的config,并校验本地web资源
     */
     public void doLocalResCheck() {

        LogUtil.logError(TAG, "热更新config为空, 则校验本地资源监测逻辑...");
        // Reads the config JSON that loadByRemote saved for this group; if none was saved, the
        // load ends with onError.
        String localWebConfigStr = HotLoadSPHelper.getWebConfig(webSource.getModuleGroup());
        if (TextUtils.isEmpty(localWebConfigStr)) {
            LogUtil.logError(TAG, "热更新config 未能成功保存到本地,..");
            if (loadListener != null) {
                loadListener.onError(0, "热更新config 未能成功保存到本地,..");
            }
            return;
        }
        WebSource localWWebSource = null;
        try {
            // A JSON syntax error ends the load with onError rather than retrying.
            localWWebSource = GsonUtils.buildGson().fromJson(localWebConfigStr.trim(), WebSource.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtil.logError(TAG, "文件一致性校验失败,退出逻辑...");
            if (loadListener != null) {
                loadListener.onError(0, "文件一致性校验失败,退出逻辑...");
            }
            return;
        }

        checkWebRes(localWWebSource);

    }
    /**
     * Paths come from the manager's webSource; the config only supplies the URL and version used
     * for a repair download.
     */
    public void checkWebRes(WebSource config) {
        LogUtil.logDebug(TAG, "校验本地web资源包完整性 中...");
        if (config == null) {
            LogUtil.logError(TAG, "config为空,退出逻辑...");
            if (loadListener != null) {
                loadListener.onError(0, "文件一致性校验失败,退出逻辑...config为空,退出逻辑...");
            }
            return;
        }
        // Integrity is judged only by whether the file count under webPath matches the count
        // stored after the last unzip. For example, 42 files on disk against a stored 42 succeeds,
        // while 41 against 42 fails.
        if (FileUtils.getFileCount(webSource.getWebPath()) == HotLoadSPHelper.getWebResFileCount(webSource.getModuleGroup())) {
            LogUtil.logDebug(TAG, "同版本web资源, 文件个数确认无误,启动主界面...");
            if (loadListener != null) {
                loadListener.onSucess(webSource.getDefaultPath());
            }
        } else {
            LogUtil.logError(TAG, "文件一致性校验失败!");

            if(canDownloadRes && config != null && !TextUtils.isEmpty(config.getRemoteWebResUrl())){
                LogUtil.logError(TAG, "版本不一致,重新下载 zip资源中...");
                webSourceDownload(config.getRemoteWebResVersin(), config.getRemoteWebResUrl());
                canDownloadRes = false;
            }else{
                if (loadListener != null) {
                    loadListener.onError(0, "文件下载失败...");
                }
            }



        }
    }
    /**
     * 下载Web-zip资源
     */
    private void webSourceDownload(final String version, String url) {
        LogUtil.logDebug(TAG, "下载web-zip资源中:" + url);
        // Saves the zip in the group's download folder under a file named after the module group,
        // for example "/data/web/shop/shop", next to the unzip folder.
        QDCHttp.download$Get(url, null ,null,new FileCallback(webSource.getWebDownLoadPath(), webSource.getModuleGroup()) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                if (loadListener != null) {
                    loadListener.onStart("资源更新中,请稍后~~~");
                }
            }
            @Override
            public void onSuccess(Response<File> response) {
                LogUtil.logDebug(TAG, "下载完成,路径为:" + response.body().getPath());

                // Unzips the downloaded file. The "dist" argument is ignored on this path, which
                // reads filePath instead.
                webSourceUnZip(false, "dist", version, response.body().getPath());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onError(Response<File> response) {
                LogUtil.logDebug(TAG, "下载web-zip资源失败:" + response.getException().getMessage());
                // A failed download falls back to the files already on disk and the saved config.
                doLocalResCheck();
            }
            @Override
            public void downloadProgress(Progress progress) {

                if (loadListener != null) {
                    // Forwards OkGo's downloaded bytes, total bytes and completed fraction.
                    loadListener.onZipLoading(progress.currentSize,progress.totalSize,progress.fraction);
                }
            }
        });
    }

    /**
     * 解压web的 zip
     */
    private void webSourceUnZip(boolean isFirstStart, String distName, final String version, final String filePath) {
        LogUtil.logDebug(TAG, "解压web-zip资源,压缩文件路径为:" + filePath);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                LogUtil.logDebug(TAG, "当前线程为:" + Thread.currentThread().getName());
                //删除原有文件夹路径
                FileUtils.deleteDirectory(new File(webSource.getWebUnZipPath()));
                if (isFirstStart) {
                    ZipUtils.unZipAssetsFolder(application, distName + ".zip", webSource.getWebUnZipPath());
                    LogUtil.logDebug(TAG, "正在解压asset本地资源:" + filePath);
                } else {
                    ZipUtils.unZipFolder(filePath, webSource.getWebUnZipPath());
                    LogUtil.logDebug(TAG, "正在解压网络zip资源:" + filePath);

                }
                //保存web资源包文件夹的个数
                int fileCount = FileUtils.getFileCount(webSource.getWebPath());
                HotLoadSPHelper.saveWebResFileCount(webSource.getModuleGroup(), fileCount);
                //判断文件数量是否正常
                if (fileCount < 10) {//web资源异常
                    LogUtil.logDebug(TAG, "保存资源解压后的文件数量:" + fileCount+",请求本地逻辑");
                    // 异常资源不算作已校验的文件数量; 本地校验回到主线程进行
                    HotLoadSPHelper.saveWebResFileCount(webSource.getModuleGroup(), -1);
                    // The resource version is not saved on this path, so the next run still sees
                    // the remote version as newer and extracts again. The error is delivered to
                    // the main-thread handler below.
                    e.onError(new IllegalStateException("web资源文件数量异常:" + fileCount));
                } else { //web资源解压正常
                    // The version is recorded only after the count passes, and that is what marks
                    // the bundle as current for later runs.
                    HotLoadSPHelper.setWebResVersion(webSource.getModuleGroup(), version);
                    LogUtil.logDebug(TAG, "保存资源解压后的文件数量:" + fileCount + ",保存资源版本:" + version);
                    e.onNext(webSource.getWebUnZipPath());
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.logDebug(TAG, "解压成功,路径为" + s);

                        if (loadListener != null) {
                            LogUtil.logDebug(TAG, "web资源无误,正常...");
                            // Reports the default route inside the unzip folder, not the emitted
                            // path.
                            loadListener.onSucess(webSource.getDefaultPath());
                        } else {
                            LogUtil.logDebug(TAG, "loadListener 为空");
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.logDebug(TAG, "资源文件解压失败:" + throwable.toString());
                        // Unzip failures, including a low file count, go through the saved config
                        // and the file-count check, which may start one repair download.
                        doLocalResCheck();
                    }
                });
    }

    /**
     * Requires init to have run, since it reads webSource. The stored value becomes the baseline
     * for the next upgrade check in initLoader.
     */
    public void setCurrentAppVersion(String appVersion) {
        HotLoadSPHelper.setAppOldVersion(webSource.getModuleGroup(), appVersion);
    }

    @Override
    public String getWebDownLoadPath() {
        return webSource.getWebDownLoadPath();
    }

    @Override
    public String getWebUnZipPath() {
        return webSource.getWebUnZipPath();
    }

    @Override
    public String getWebPath() {
        return webSource.getWebPath();
    }

    @Override
    public String getWebPathHost() {
        // Prefixes the bundle folder with "file:", for example "file:/data/web/shop/dist", with no
        // trailing separator.
        return "file:" + getWebPath();
    }

    public String getModuleGroup() {
        return webSource.getModuleGroup();
    }

    public WebSource getWebSource() {
        return webSource;
    }

    @Override
    public String getDefaultRoutePath() {
        return webSource.getDefaultPath();
    }
}

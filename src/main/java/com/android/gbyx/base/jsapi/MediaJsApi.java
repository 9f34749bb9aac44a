/*
 * Media bridge for the web page: picking images or videos, taking photos, previewing media and a
 * few fixed replies. chooseImage and takePhoto save the page's handler in the static handlerMap
 * under their request code, ask for permissions on the main thread, then open the Matisse picker
 * or TakePhotoActivity. The host must pass its onActivityResult data to the static
 * handleMediaBack, which replies to the saved handler with the picked paths or with a compressed
 * photo path through completeTakePhoto. The map is keyed only by request code, so a newer request
 * of the same kind replaces the older pending handler, even one from another instance. destory
 * unregisters from QDCEventBus and clears the map.
 */
package com.android.gbyx.base.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.gbyx.R;
import com.android.gbyx.bean.OpenFileDto;
import com.galvera.android.base.BaseQDCApplication;
import com.galvera.android.base.decorator.QDCEventBus;
import com.galvera.android.base.library.third.rxpermissions2.RxPermissions;
import com.galvera.android.base.photoselect.FileSizeFilter;
import com.galvera.android.base.photoselect.GifSizeFilter;
import com.galvera.android.base.photoselect.Glide4Engine;
import com.galvera.android.base.utils.FileUtils;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.JsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.base.utils.ToastUtils;
import com.galvera.client.qdcweb.js.bean.DoActivityResult;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.qdcweb.js.media.ChooseImgBean;
import com.galvera.client.qdcweb.js.media.PlayMediaBean;
import com.galvera.client.qdcweb.js.media.TakePhotoBean;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.galvera.mobile.base.widget.camera.TakePhotoActivity;
import com.galvera.mobile.base.widget.qdc_image_scan.MMPreviewActivity;
import com.galvera.mobile.base.widget.qdc_image_scan.MediaEntry;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 多媒体相关API
 */
public class MediaJsApi extends BaseJSApi {
    /**
     * Each constructor sets only one of activity and fragment; every host lookup below checks
     * activity first.
     */
    private Activity activity;
    private Fragment fragment;
    private QDCWeb qdcWeb;
    /**
     * These codes are passed to the picker and the camera activity, used as handlerMap keys, and
     * matched in handleMediaBack, so they must stay distinct.
     */
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 32;
    public static final int REQUEST_CODE_TAKE_PHOTO = 48;
    /**
     * Takes its simple name from the library class of the same name, so the tag is "MediaJsApi" in
     * both.
     */
    private static final String TAG = com.galvera.client.qdcweb.js.media.MediaJsApi.class.getSimpleName();

    /**
     * Static and shared by all instances, with at most one pending handler per request code.
     * Entries are added by the bridge calls and removed by permission denials, result handling and
     * destory.
     */
    private static ConcurrentHashMap<Integer, CompletionHandler> handlerMap = new ConcurrentHashMap<>();

    /**
     * 创建
     *
     * @param activity
     */
    public MediaJsApi(Activity activity, QDCWeb qdcWeb) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
        // Each instance registers itself here, so destory must be called to unregister it.
        QDCEventBus.getDefault().register(this);
    }

    /**
     * 创建
     *
     * @param fragment
     */
    public MediaJsApi(Fragment fragment, QDCWeb qdcWeb) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
        QDCEventBus.getDefault().register(this);
    }

    /**
     * 函数描述：选择图片信息
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void chooseImage(Object params, CompletionHandler handler) {
        // If both are set, activity wins. activity must be a FragmentActivity for the cast to
        // work. With no host, the call returns without replying to the page.
        FragmentActivity fragmentActivity = null;
        if (null != fragment) {
            fragmentActivity = fragment.getActivity();
        }
        if (null != activity) {
            fragmentActivity = (FragmentActivity) activity;
        }
        if (null == fragmentActivity) {
            LogUtil.logError(TAG, "activity==null");
            return;
        }
        // params.toString() must be JSON matching ChooseImgBean. The handler is stored before the
        // permission prompt so that handleMediaBack can find it later.
        ChooseImgBean bean = GsonUtils.buildGson().fromJson(params.toString(), ChooseImgBean.class);
        handlerMap.put(REQUEST_CODE_CHOOSE_PHOTO, handler);
        FragmentActivity finalFragmentActivity = fragmentActivity;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(finalFragmentActivity); // where this is an Activity instance
                rxPermissions.setLogging(true);
                // All four permissions must be granted. A denial shows a toast and answers the
                // page with an error.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) { // Always true pre-M
                                    doChooseImage(bean, handler);
                                } else {
                                    ToastUtils.showToast("\u8bf7\u5148\u540c\u610f\u6743\u9650~");
                                    // The entry is removed before the error reply so that a later
                                    // result for this code cannot complete a handler that has
                                    // already been answered.
                                    handlerMap.remove(REQUEST_CODE_CHOOSE_PHOTO);
                                    handler.complete(new JsReturnBean().error("-1", "\u8bf7\u5148\u540c\u610f\u6743\u9650~").build());
                                    // Oups permission denied
                                }
                            }
                        });
            }
        });
    }

    private Context getContext() {
        if (activity != null) {
            return activity;
        } else if (fragment != null) {
            return fragment.getActivity();
        } else {
            return null;
        }
    }

    /**
     * 打开相册选择图片或视频
     *
     * @param bean
     * @param handler
     */
    private void doChooseImage(ChooseImgBean bean, CompletionHandler handler) {
        // The error text has the null bean appended to it, so it ends in "null".
        if (bean == null) {
            handler.complete(new JsReturnBean().error("-1", "\u53c2\u6570\u5f02\u5e38" + bean).build());
            return;
        }
        // The picker is started from whichever host is held, and that host receives the result it
        // must forward to handleMediaBack.
        Matisse matisse = null;
        if (activity != null) {
            matisse = Matisse.from(activity);
        } else if (fragment != null) {
            matisse = Matisse.from(fragment);
        }

        SelectionCreator selectionCreator = null;
        if (matisse != null) {
            // An exact match is required here, unlike the contains test in doTakePhoto. "image"
            // picks images only, "video" picks videos only, and anything else, including null or
            // "image,video", allows all types.
            if (bean != null && "image".equals(bean.mediaType)) {
                selectionCreator = matisse.choose(MimeType.ofImage(), false);
            } else if (bean != null && "video".equals(bean.mediaType)) {
                selectionCreator = matisse.choose(MimeType.ofVideo(), false);
            } else {
                selectionCreator = matisse.choose(MimeType.ofAll(), false);
            }
        }
        // A host activity is needed for the resources read by gridExpectedSize below.
        if (getContext() == null) {
            return;
        }
        selectionCreator
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.galvera.android.component.app.provider"))
                .maxSelectable(bean.count)
                .originalEnable(true)
                .maxOriginalSize(20)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))//过滤图片最大显示
                .addFilter(new FileSizeFilter(20))//过滤视频或图片最大显示
                .gridExpectedSize(getContext().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())    // for glide-V4
                .setOnSelectedListener(new OnSelectedListener() {

                    // These listeners only log; the paths that reach the page come from
                    // handleMediaBack.
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(new OnCheckedListener() {

                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * 函数描述：拍照
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void takePhoto(Object params, CompletionHandler handler) {
        // Same host lookup and early return as chooseImage.
        FragmentActivity fragmentActivity = null;
        if (null != fragment) {
            fragmentActivity = fragment.getActivity();
        }
        if (null != activity) {
            fragmentActivity = (FragmentActivity) activity;
        }
        if (null == fragmentActivity) {
            LogUtil.logError(TAG, "activity==null");
            return;
        }

        TakePhotoBean bean = GsonUtils.buildGson().fromJson(params.toString(), TakePhotoBean.class);
        // Replaces any take-photo handler still pending from an earlier call.
        handlerMap.put(REQUEST_CODE_TAKE_PHOTO, handler);
        FragmentActivity finalFragmentActivity = fragmentActivity;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(finalFragmentActivity); // where this is an Activity instance
                rxPermissions.setLogging(true);
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) { // Always true pre-M
                                    doTakePhoto(bean, handler);
                                } else {
                                    ToastUtils.showToast("\u8bf7\u5148\u540c\u610f\u6743\u9650~");
                                    // The entry is removed before replying, as in chooseImage, so
                                    // a late result finds no handler.
                                    handlerMap.remove(REQUEST_CODE_TAKE_PHOTO);
                                    handler.complete(new JsReturnBean().error("-1", "\u8bf7\u5148\u540c\u610f\u6743\u9650~").build());
                                    // Oups permission denied
                                }
                            }
                        });
            }
        });
    }

    /**
     * 打开拍照页面
     *
     * @param handler
     */
    private void doTakePhoto(TakePhotoBean bean, CompletionHandler handler) {
        // A missing mediaType or quality takes the default. "video" is checked before "image", so
        // a value containing both is sent as 258.
        Intent intent = new Intent(getContext(), TakePhotoActivity.class);
        if (bean.mediaType != null && bean.mediaType.contains("video")) {
            intent.putExtra("mediaType", 258);
        } else if (bean.mediaType != null && bean.mediaType.contains("image")) {
            intent.putExtra("mediaType", 257);
        } else {
            intent.putExtra("mediaType", 259);
        }
        // quality uses contains tests like mediaType, and "low" is checked first: "low" gives 1200
        // * 1000 = 1,200,000, "high" gives 2,000,000, and null or anything else gives 1,600,000.
        if (bean.quality != null && bean.quality.contains("low")) {
            intent.putExtra("quality", 1200 * 1000);
        } else if (bean.quality != null && bean.quality.contains("high")) {
            intent.putExtra("quality", 2000 * 1000);
        } else {
            intent.putExtra("quality", 1600 * 1000);
        }
        // The chosen host gets the result in onActivityResult. With neither host set, nothing is
        // launched and the handler stays in handlerMap.
        if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    /**
     * 函数描述：播放媒体文件\n
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void playMedia(Object params, final CompletionHandler handler) {
        LogUtil.logError(TAG, "playMedia  \u8bf7\u6c42-->" + params);
        // params must be JSON matching PlayMediaBean.
        PlayMediaBean bean = GsonUtils.buildGson().fromJson(params.toString(), PlayMediaBean.class);
        final ArrayList<MediaEntry> imageDtoList = new ArrayList<>();
        MediaEntry mediaEntry = new MediaEntry();
        // A url starting with "http" (which also covers "https") is streamed. Otherwise filePath
        // is used, even if url holds some other non-empty value.
        if (!TextUtils.isEmpty(bean.getUrl()) && bean.getUrl().startsWith("http")) {
            mediaEntry.setMediaUrl(bean.getUrl());
        } else {
            mediaEntry.setMediaLocalPath(bean.getFilePath());
        }
        mediaEntry.setType(2);
        imageDtoList.add(mediaEntry);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Success is reported as soon as the preview activity is started, not after
                // playback.
                MMPreviewActivity.startActivity(getContext(), imageDtoList, 0);
                String s = new JsReturnBean().success().build();
                handler.complete(s);

            }
        });
    }

    /**
     * 函数描述：扫描二维码\n
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void scanQRCode(Object params, final CompletionHandler handler) {
        // Replies with a constant string without reading params or scanning anything.
        handler.complete("code,msg, data:\u626b\u63cf\u7684\u4e8c\u7ef4\u7801");
    }

    @JavascriptInterface
    public void openFile(Object params, CompletionHandler handler) {
        // Only shows a toast with the given path; the handler is not completed.
        OpenFileDto dto = JsonUtils.fromJson(params.toString(), OpenFileDto.class);
        if (dto != null && !TextUtils.isEmpty(dto.getFilePath())) {
            com.hjq.toast.ToastUtils.show("\u6587\u4ef6\u5df2\u4e0b\u8f7d\u5230\uff1a" + dto.getFilePath());
        }
    }

    /**
     * 声明注释该方法是onEventBus的回调方法
     * 方法名可以自定义
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DoActivityResult result) {

    }

    /**
     * 扫描二维码\n
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void scanCode(Object params, final CompletionHandler handler) {
    }


    /**
     * Static, so the host can call it from onActivityResult without an instance; results for other
     * codes, or without RESULT_OK or data, are ignored. For the picker, the reply is the path list
     * as a JSON array, for example ["a.jpg","b.mp4"]. An empty list returns early and leaves the
     * handler pending.
     */
    public static void handleMediaBack(final int requestCode, int resultCode, Intent data, QDCWeb qdcWeb) {
        if (REQUEST_CODE_CHOOSE_PHOTO == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList == null || pathList.size() == 0) {
                return;
            }
            LogUtil.logError("OnActivityResult ", pathList.toString());
            // The handler is looked up again after the null check, then removed so that it is
            // answered only once.
            if (handlerMap.get(requestCode) != null) {
                handlerMap.get(requestCode).complete(GsonUtils.buildGson().toJson(pathList));
                handlerMap.remove(requestCode);
            }
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // An empty "path" extra ends handling with only a log entry, and the take-photo
            // handler stays pending.
            final String path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                LogUtil.logError(TAG, "handleMediaBack REQUEST_CODE_CHOOSE_PHOTO path\u4e3a\u7a7a");
                return;
            }
            // The flag defaults to true, so a result without "take_photo" is compressed. false
            // skips compression and replies with the path as it is.
            if (data.getBooleanExtra("take_photo", true)) {
                List<String> pathList = new ArrayList<>();
                pathList.add(path);
                Luban.with(BaseQDCApplication.getContext())
                        .load(path)
                        .ignoreBy(100)
                        .setTargetDir(FileUtils.getMediaCachePath())
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Empty paths and GIFs are not compressed, whatever their case:
                                // "IMG.GIF" becomes "img.gif" and is skipped.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                final String tempImagePath = file.getAbsolutePath();
                                // The reply carries the path of the compressed file in the media
                                // cache directory instead of the original.
                                completeTakePhoto(requestCode, tempImagePath);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 压缩失败时返回原图路径
                                LogUtil.logError(TAG, "TakePhoto  onError-->" + e.getMessage());
                                // If compression fails, the original path is sent, so the page
                                // still gets an answer.
                                completeTakePhoto(requestCode, path);

                            }
                        }).launch();

            } else {
                completeTakePhoto(requestCode, path);
            }
        }
    }

    /**
     * Replies with {"tempImagePath": path} to the handler stored under requestCode, if the page has
     * not been destroyed; the handler is removed after replying.
     */
    public static void completeTakePhoto(final int requestCode, String tempImagePath) {
        Map<String, Object> params = new HashMap<>();
        params.put("tempImagePath", tempImagePath);
        String str = GsonUtils.buildGson().toJson(params);
        // No handler means the request was already answered, replaced or cleared by destory; the
        // prepared JSON is then dropped.
        if (handlerMap.get(requestCode) == null) {
            return;
        }
        handlerMap.get(requestCode).complete(str);
        handlerMap.remove(requestCode);
        LogUtil.logError(TAG, "TakePhoto  \u8fd4\u56de\u6210\u529f-->" + str);

    }


    /*
     * 摧毁
     */
    @Override
    public void destory() {
        // handlerMap is static, so this drops the pending handlers of every instance, not only
        // this one.
        QDCEventBus.getDefault().unregister(this);
        handlerMap.clear();
    }

    /**
     * Same lookup order as getContext, but typed as Activity for callers in this package.
     */
    Activity getActivity() {
        if (activity != null) {
            return activity;
        } else if (fragment != null) {
            return fragment.getActivity();
        } else {
            return null;
        }

    }

    /**
     * 将文件转成base64 字符串
     *
     * @param path 文件路径
     * @return
     * @throws Exception
     */

    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized from file.length(), so the whole file is held in memory as one
        // array.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // NO_WRAP returns a single line with no newlines; for example, a 3-byte file encodes to 4
        // characters.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }


}

/*
 * Lets a web page's JavaScript bridge pick images or videos from the gallery with Matisse, take
 * photos or videos with TakePhotoActivity, and open media previews in MMPreviewActivity. The
 * chooser and camera calls resolve a FragmentActivity and park the JS CompletionHandler in a
 * static map keyed by request code. They then ask for storage, camera and audio permissions on the
 * main thread, and only after all are granted start an activity for result. The host screen's
 * onActivityResult must forward to the static handleMediaBack. That method reads the returned
 * paths, compresses camera photos with Luban, and completes and removes the parked handler.
 * destory unregisters from the event bus and clears every parked handler.
 */
package com.galvera.client.qdcweb.js.media;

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

import com.google.gson.JsonSyntaxException;
import com.galvera.android.base.BaseQDCApplication;
import com.galvera.android.base.R;
import com.galvera.android.base.decorator.QDCEventBus;
import com.galvera.android.base.library.third.rxpermissions2.RxPermissions;
import com.galvera.android.base.photoselect.FileSizeFilter;
import com.galvera.android.base.photoselect.GifSizeFilter;
import com.galvera.android.base.photoselect.Glide4Engine;
import com.galvera.android.base.utils.FileUtils;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.base.utils.ToastUtils;
import com.galvera.client.qdcweb.js.bean.DoActivityResult;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.galvera.mobile.base.widget.camera.TakePhotoActivity;
import com.galvera.mobile.base.widget.qdc_image_scan.MMPreviewActivity;
import com.galvera.mobile.base.widget.qdc_image_scan.MediaEntry;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.filter.Filter;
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

public class MediaJsApi extends BaseJSApi {
    private static final String TAG = "MediaJsApi";
    private Activity activity;
    private Fragment fragment;
    private QDCWeb qdcWeb;

    /**
     * Static, so it is shared by every MediaJsApi instance. It holds at most one pending handler
     * per request code, and a second request of the same kind replaces the earlier handler before
     * its result arrives.
     */
    private static ConcurrentHashMap<Integer, CompletionHandler> handlerMap = new ConcurrentHashMap<>();
    /**
     * Both request codes go to startActivityForResult or forResult and are matched again in
     * handleMediaBack, so the host must pass its results through unchanged.
     */
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 0x20;
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x30;


    /**
     * Registers with the event bus on construction, so destory must be called to unregister.
     * chooseImage and takePhoto cast this activity to FragmentActivity, so it must be one.
     */
    public MediaJsApi(Activity activity, QDCWeb qdcWeb) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
        QDCEventBus.getDefault().register(this);
    }

    /**
     * Only the fragment is kept. Its activity is looked up on each call, so it is null while the
     * fragment is detached.
     */
    public MediaJsApi(Fragment fragment, QDCWeb qdcWeb) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
        QDCEventBus.getDefault().register(this);
    }

    /***
     * 选择照片
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void chooseImage(Object params, CompletionHandler handler) {

        // 获取转化的activity
        FragmentActivity act = null;
        if (fragment != null) {
            act = fragment.getActivity();
        }
        // If both fields were set, the activity would win over the fragment's activity. Each
        // constructor sets only one of them.
        if (activity != null) {
            act = (FragmentActivity) activity;
        }
        // Returns without completing the handler, so the JS side gets no callback at all in this
        // case.
        if (act == null) {
            LogUtil.logError(TAG, "activity==null");
            return;
        }

        // Parsed before the handler is stored. A JSON null literal yields a null bean, which
        // doChooseImage turns into an error reply.
        ChooseImgBean bean = GsonUtils.buildGson().fromJson(params.toString(), ChooseImgBean.class);
        // Stored before the permission prompt so that both the denial branch and the later
        // activity result can find and remove it.
        handlerMap.put(REQUEST_CODE_CHOOSE_PHOTO, handler);
        final FragmentActivity finalAct = act;
        // JavascriptInterface methods run off the main thread, so creating RxPermissions and
        // requesting permissions are posted to the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(finalAct);
                rxPermissions.setLogging(true);
                // RxPermissions emits a single true only when all four permissions are granted.
                // One refusal takes the else branch.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // 可使用权限
                                    doChooseImage(bean, handler);
                                } else {
                                    // 权限有问题
                                    ToastUtils.showToast("请先同意权限~");
                                    // Removed before completing so that a stray activity result
                                    // cannot complete the same handler a second time.
                                    handlerMap.remove(REQUEST_CODE_CHOOSE_PHOTO);
                                    handler.complete(new JsReturnBean().error("-1", "请先同意权限~").build());
                                }
                            }
                        });
            }
        });
    }

    private void doChooseImage(ChooseImgBean bean, CompletionHandler handler) {
        // Reached when params was the JSON null literal. The message then reads 参数异常null.
        if (bean == null) {
            // 参数不合法
            handler.complete(new JsReturnBean().error("-1", "参数异常" + bean).build());
            return;
        }
        SelectionCreator creator = null;
        Matisse matisse = null;
        // The activity is preferred as Matisse host, so the picker result is delivered to that
        // activity's onActivityResult rather than the fragment's.
        if (activity != null) {
            matisse = Matisse.from(activity);
        } else if (fragment != null) {
            matisse = Matisse.from(fragment);
        }
        if (matisse != null) {
            //video  image  all
            if (bean != null && "image".equals(bean.mediaType)) {
                creator = matisse.choose(MimeType.ofImage(), false);
            } else if (bean != null && "video".equals(bean.mediaType)) {
                creator = matisse.choose(MimeType.ofVideo(), false);

            } else {
                creator = matisse.choose(MimeType.ofAll(), false);

            }
        }
        // When no context can be resolved, no picker opens. The handler then stays parked until it
        // is replaced or destory clears the map.
        if (getContext() != null) {

            creator
                    .countable(true)
                    .capture(false)
                    .captureStrategy(new CaptureStrategy(true, "com.galvera.android.component.app.provider"))
                    .maxSelectable(bean.count)
                    .originalEnable(true)
                    .maxOriginalSize(20)
                    .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))//图片过滤
                    .addFilter(new FileSizeFilter(20))
                    .gridExpectedSize(getContext().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .setOnSelectedListener(new OnSelectedListener() {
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


    }

    /***
     * 拍照
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void takePhoto(Object params, CompletionHandler handler) {

        // 获取转化的activity
        FragmentActivity act = null;
        if (fragment != null) {
            act = fragment.getActivity();
        }
        if (activity != null) {
            act = (FragmentActivity) activity;
        }

        if (act == null) {
            LogUtil.logError(TAG, "activity==null");
            return;
        }

        // Same flow as chooseImage: parse, park the handler under the take-photo code, then
        // request permissions on the main thread.
        TakePhotoBean bean = GsonUtils.buildGson().fromJson(params.toString(), TakePhotoBean.class);
        handlerMap.put(REQUEST_CODE_TAKE_PHOTO, handler);

        final FragmentActivity finalAct = act;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(finalAct);
                rxPermissions.setLogging(true);
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // 可使用权限
                                    doTakePhoto(bean, handler);
                                } else {
                                    // 权限有问题
                                    ToastUtils.showToast("请先同意权限~");
                                    // Removed before the error reply so that a later activity
                                    // result under this code finds no handler.
                                    handlerMap.remove(REQUEST_CODE_TAKE_PHOTO);
                                    handler.complete(new JsReturnBean().error("-1", "请先同意权限~").build());
                                }
                            }
                        });
            }
        });


    }

    /**
     * Maps the JS options to the int extras that TakePhotoActivity reads, then starts it for
     * result under REQUEST_CODE_TAKE_PHOTO.
     */
    private void doTakePhoto(TakePhotoBean bean, CompletionHandler handler) {
        Intent intent = new Intent(getContext(), TakePhotoActivity.class);
        // 拍摄模式：258 视频，257 图片，259 图片和视频
        if (bean.mediaType != null && bean.mediaType.contains("video")) {
            intent.putExtra("mediaType", 258);
        } else if (bean.mediaType != null && bean.mediaType.contains("image")) {
            intent.putExtra("mediaType", 257);
        } else {
            intent.putExtra("mediaType", 259);
        }
        // Substring match gives 1200 * 1000 = 1,200,000 for low and 2000 * 1000 = 2,000,000 for
        // high. Normal, null or anything else gives 1,600,000.
        if (bean.quality != null && bean.quality.contains("low")) {
            intent.putExtra("quality", 1200 * 1000);
        } else if (bean.quality != null && bean.quality.contains("high")) {
            intent.putExtra("quality", 2000 * 1000);
        } else {
            intent.putExtra("quality", 1600 * 1000);
        }
        // If neither host is set, nothing starts and the parked handler is never completed.
        if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } else {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            }
        }
    }

    /***
     * 播放媒体
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void playMedia(Object params, CompletionHandler handler) {


        LogUtil.logError(TAG, "playMedia  请求-->" + params);

        // Only one entry is built, so the preview always opens with a single item at index 0.
        PlayMediaBean bean = GsonUtils.buildGson().fromJson(params.toString(), PlayMediaBean.class);

        final ArrayList<MediaEntry> imageDtoList = new ArrayList<>();
        MediaEntry mediaDto = new MediaEntry();
        if (!TextUtils.isEmpty(bean.getUrl()) && bean.getUrl().startsWith("http")) {
            mediaDto.setMediaUrl(bean.getUrl());
        } else {
            mediaDto.setMediaLocalPath(bean.getFilePath());
        }
        // 2: 视频
        mediaDto.setType(2);
        imageDtoList.add(mediaDto);

        // JS is told success as soon as the preview is launched, not when playback ends.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MMPreviewActivity.startActivity(getContext(), imageDtoList, 0);
                handler.complete(new JsReturnBean().success().build());
            }
        });

    }

    @JavascriptInterface
    public void scanQRCode(Object paramsStr, CompletionHandler handler) {
        handler.complete("code,msg, data:扫描的二维码");
    }

    @JavascriptInterface
    public void scanCode(Object Params, CompletionHandler callBack) {
    }


    /***
     * 处理拍摄/相册回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void handleMediaBack(final int requestCode, int resultCode, Intent data, QDCWeb qdcWeb) {
        // Only RESULT_OK with non-null data is handled. A cancelled pick or shot returns silently
        // and leaves its handler parked.
        if (REQUEST_CODE_CHOOSE_PHOTO == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = Matisse.obtainPathResult(data);
            // An empty selection returns without completing, so JS gets no reply for it.
            if (null == pathList || 0 == pathList.size()) {
                return;
            }
            LogUtil.logError("OnActivityResult ", pathList.toString());
            if (handlerMap.get(requestCode) != null) {
                // Replies with a JSON array of file paths, for example
                // ["/sdcard/a.jpg","/sdcard/b.jpg"].
                handlerMap.get(requestCode).complete(GsonUtils.buildGson().toJson(pathList));
                handlerMap.remove(requestCode);
            }
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // TakePhotoActivity reports the saved file under the path extra. Without it the
            // request gets no reply.
            final String path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                LogUtil.logError(TAG, "handleMediaBack REQUEST_CODE_CHOOSE_PHOTO path为空");
                return;
            }
            // The flag defaults to true, so a result without it is treated as a photo and
            // compressed.
            boolean isPhoto = data.getBooleanExtra("take_photo", true);
            //图片需要压缩
            if (isPhoto) {
                final List<String> list = new ArrayList<>();
                list.add(path);
                // Luban leaves files under 100 KB uncompressed and writes compressed output to the
                // media cache directory. The filter also skips GIF paths.
                Luban.with(BaseQDCApplication.getContext())
                        .load(path)
                        .ignoreBy(100)
                        .setTargetDir(FileUtils.getMediaCachePath())
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                String compressChildPath = file.getAbsolutePath();
                                // JS receives the compressed file's absolute path instead of the
                                // camera's original path.
                                completeTakePhoto(requestCode, compressChildPath);
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.logError(TAG, "TakePhoto  onError-->" + e.getMessage());
                                // If compression fails, the original uncompressed path is sent so
                                // the JS caller still gets a reply.
                                completeTakePhoto(requestCode, path);
                            }
                        }).launch();
            } else {
                // Videos are sent on unchanged, without compression.
                completeTakePhoto(requestCode, path);
            }
        }

    }

    /**
     * Wraps the path as {"tempImagePath": path}, for example {"tempImagePath":"/cache/img.jpg"}.
     * It then completes and removes the handler parked under requestCode.
     */
    public static void completeTakePhoto(int requestCode, String path) {
        Map<String, String> result = new HashMap<>();
        result.put("tempImagePath", path);
        String json = GsonUtils.buildGson().toJson(result);
        // An activity page asks the app's media API for photos, yet its results pass here too.
        if (handlerMap.get(requestCode) == null) {
            return;
        }
        // The handler is completed before it is removed, so the slot is freed only after the JS
        // reply is sent.
        handlerMap.get(requestCode).complete(json);
        handlerMap.remove(requestCode);
        LogUtil.logError(TAG, "TakePhoto  返回成功-->" + json);
    }

    /**
     * Package-private. It resolves the host the same way getContext does, preferring the activity
     * and otherwise the fragment's activity, which may be null.
     */
    Activity getActivity() {
        Activity activity = null;
        if (this.activity != null) {
            activity = this.activity;
        } else {
            if (fragment != null) {
                activity = fragment.getActivity();
            }
        }
        return activity;
    }

    /***
     * 查看大图
     */
    @JavascriptInterface
    public void scanImages(Object params, final CompletionHandler handler) {

        try {
            LogUtil.logError(TAG, "scanImages  请求-->" + params);
            final ScanImageBean bean = GsonUtils.buildGson().fromJson(params.toString(), ScanImageBean.class);
            final ArrayList<MediaEntry> imageDtoList = new ArrayList<>();
            // Every image entry needs a non-null imgUrl, because startsWith is called on it
            // directly.
            for (int i = 0; i < bean.images.size(); i++) {
                MediaEntry mediaDto = new MediaEntry();
                // 2: 视频，0: 图片
                int type = "video".equals(bean.images.get(i).type) ? 2 : 0;
                LogUtil.logError(TAG, "getAbsolutePath  请求-->" + new File(bean.images.get(i).imgUrl).getAbsolutePath());
                // Remote entries are kept as URLs. Anything else counts as a local path.
                if (bean.images.get(i).imgUrl.startsWith("http")) {
                    mediaDto.setMediaUrl(bean.images.get(i).imgUrl);
                } else {
                    Uri uri = Uri.parse(bean.images.get(i).imgUrl);
                    LogUtil.logError(TAG, "Uri  请求-->" + uri.toString());
                    mediaDto.setMediaLocalPath("file://" + uri.toString());
                }
                mediaDto.setType(type);
                imageDtoList.add(mediaDto);
            }

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // currentIndex from JS picks which entry the preview opens on.
                    MMPreviewActivity.startActivity(getContext(), imageDtoList, bean.currentIndex);
                }
            });

            // Runs right after the runnable is posted, so success is reported before the preview
            // actually appears.
            handler.complete(new JsReturnBean().success().build());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean().error("-1", e.getMessage()).build());
        }
    }


    /**
     * 将文件转成base64 字符串
     *
     * @param path 文件路径
     * @return *
     * @throws Exception
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized from the file length, which is cast to int, and is filled by one
        // read call.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // NO_WRAP yields a single-line Base64 string with no line breaks.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Returns null when neither host is set or the fragment has no activity. doChooseImage checks
     * for null before using it.
     */
    private Context getContext() {
        Context context = null;
        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.getActivity();
        }
        return context;
    }


    @Override
    public void destory() {
        QDCEventBus.getDefault().unregister(this);
        handlerMap.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DoActivityResult result) {
    }

}

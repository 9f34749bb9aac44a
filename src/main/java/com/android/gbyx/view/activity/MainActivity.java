/*
 * Runs the app's main screen: a ViewPager2 of pages switched only through a five-tab
 * MagicIndicator bar, where page 0 is a native HomeFragment and pages 1 to 4 are added only once
 * external-storage permission is granted. Those four are three fragments built through ARouter
 * with a file URL into filesDir/dist/index.html, plus a LiveFragment. MainPresenter answers the
 * version, user-info and bundle-version requests through the MainContract.View callbacks below. A
 * changed bundle is downloaded as dist.zip, unzipped into filesDir/dist and its version saved in
 * mmkv, after which the web pages are added to the pager. String and SwitchTabEvent EventBus
 * events drive the login prompts and tab switches, and onDestroy undoes the service, IM login,
 * download tasks and EventBus registration set up in onCreate.
 */
package com.android.gbyx.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.gbyx.AppApplication;
import com.android.gbyx.R;
import com.android.gbyx.base.BaseActivity;
import com.android.gbyx.bean.BasePGYERResultDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.MainContract;
import com.android.gbyx.model.MainModel;
import com.android.gbyx.presenter.MainPresenter;
import com.android.gbyx.service.ForegroundService;
import com.android.gbyx.utils.AppUtils;
import com.android.gbyx.utils.FileUtilsPro;
import com.android.gbyx.utils.GenerateTestUserSig;
import com.android.gbyx.utils.GsonUtils;
import com.android.gbyx.utils.LogUtils;
import com.android.gbyx.utils.appupdate.AppUpdateUtils;
import com.android.gbyx.view.custom.ViewPagerHelper;
import com.android.gbyx.view.dialog.ConfirmMessageDialog;
import com.android.gbyx.view.dialog.NewVersionDialog;
import com.android.gbyx.view.fragment.HomeFragment;
import com.android.gbyx.view.fragment.LiveFragment;
import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.galvera.android.base.library.third.rxpermissions2.RxPermissions;
import com.galvera.android.base.utils.JsonUtils;
import com.galvera.client.qdcweb.js.navigation.SwitchTabEvent;
import com.galvera.client.qdcweb.js.storage.JS;
import com.galvera.mobile.base.widget.qdcdialog.QDCDialogUtils;
import com.galvera.mobile.base.widget.qdcdialog.dialog.QDCDialog;
import com.galvera.mobile.base.widget.qdcdialog.dialog.QDCDialogAction;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements MainContract.View {
    private ViewPager2 vpMain;
    private MagicIndicator miMain;
    private TextView tvTitle;
    /**
     * Tab labels in pager order. Index i of this array must match index i of fragmentList, because
     * a tab click calls setCurrentItem(i) and the selection callbacks look up labels by the same
     * index.
     */
    private final static String[] CHANNELS = new String[]{"首页", "优选", "威客","直播","我的"};
    /**
     * Fixed-size list view of CHANNELS. The tab bar always shows all five entries, even while
     * fragmentList holds only the home page.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Pages backing the pager adapter. It holds only HomeFragment until storage permission is
     * granted, and five pages after initH5VP runs once.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private MainPresenter mainPresenter;
    /**
     * One dialog instance shared by the "doLogin" and "doReLogin" events. Its isVisible check
     * keeps a second event from showing it twice.
     */
    ConfirmMessageDialog confirmMessageDialog;
    RxPermissions rxPermissions ;
    /**
     * Cached user, filled lazily from the mmkv key "userDto" by initIM and getUserInfoSuccess, and
     * written back by getUserInfoSuccess.
     */
    private UserDto userDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The presenter must be attached before getVersion, because its results come back through
        // this activity's View callbacks.
        mainPresenter = new MainPresenter(new MainModel(this));
        mainPresenter.attachView(this);
        mainPresenter.getVersion();
        JS.SPHelper.set("deviceType", "APP");

        confirmMessageDialog = new ConfirmMessageDialog();

        //注册EventBus
        EventBus.getDefault().register(this);
        //Service
        try {
            // Kept in the intent field so onDestroy can stop the same service. The service is only
            // started on API 26 and above, and onDestroy only stops it under the same check.
            intent = new Intent(this, ForegroundService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            }
        }catch (Exception e){e.printStackTrace();}
        // initView must run before initVP, which uses vpMain and miMain. initVP may also call
        // checkNewDist, whose result can lead to initAppView and the pager adapter.
        initView();
        initVP();
        initListener();
        initIM();

        // Used only by requestPermissionSTORAGE, which is reached from click, event and presenter
        // callbacks rather than from inside onCreate.
        rxPermissions = new RxPermissions(this);
    }

    /**
     * 加载应用页面
     */
    private void initAppView() {
        // 启动时已加载过H5页面的，不再重复添加
        if (fragmentList.size() == 1) {
            // For example, with permission denied at startup fragmentList is [home]. After
            // permission and a bundle check this grows it to five pages, and the notify below
            // makes the adapter show them.
            initH5VP();
        }
        // Runs even when nothing was added, so the adapter also refreshes after a bundle update
        // when the pages already exist.
        vpMain.getAdapter().notifyDataSetChanged();
    }

    /**
     * Logs into the IM SDK with the cached user's id as both user id and signature input. Nothing
     * happens when no cached user or id exists.
     */
    private void initIM() {
        if(userDto == null) {
            // Falls back to the JSON stored under "userDto" when the field is still empty. An
            // empty or missing string leaves userDto null and skips the login.
            String userDtoStr = mmkv.decodeString("userDto");
            if(!TextUtils.isEmpty(userDtoStr)) {
                userDto = JsonUtils.fromJson(userDtoStr, UserDto.class);
            }
        }

        if(userDto != null && userDto.getId() != null) {
            String userSig = GenerateTestUserSig.genTestUserSig(userDto.getId()+"");
            V2TIMManager.getInstance().login(userDto.getId()+"", userSig, new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {
                    // Only failures are reported to the user, and success is silent.
                    ToastUtils.show("即时通讯登陆失败：" + desc);
                }
            });
        }
    }

    //处理EventBus事件
    @Subscribe
    public void onEvent(String data) {
        // Logout clears the "userInfo" entry in JS.SPHelper, closes this screen and opens
        // LoginActivity.
        if("doLoginOut".equals(data)) {
            JS.SPHelper.remove("userInfo");
            MainActivity.this.finish();
            ToastUtils.show("已退出登录");
            startActivity(new Intent(MainActivity.this,LoginActivity.class));
        } else if("doLogin".equals(data)) {
            // The dialog instance is reused, so a second "doLogin" event while it is showing is
            // ignored rather than re-showing it.
            if(confirmMessageDialog.isVisible()) {
                return;
            }
            confirmMessageDialog.setCancelable(false);
            confirmMessageDialog.setMessage("该功能需要登录后使用，是否登录？");
            confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                @Override
                public void confirm() {
                    confirmMessageDialog.dismiss();
                    MainActivity.this.startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    MainActivity.this.finish();
                }

                @Override
                public void cancel() {
                    confirmMessageDialog.dismiss();
                }
            });

            // The dialog is shown on whichever activity is current, so it also appears when this
            // screen is behind another one. If none is known, a QDCDialog on this activity is used
            // instead.
            FragmentActivity act = (FragmentActivity) AppApplication.currentActivity();
            if(act == null) {
                QDCDialogUtils.showMessageDialogNegativePositive(MainActivity.this, "该功能需要登录后使用，是否登录？", new QDCDialogAction.ActionListener() {
                    @Override
                    public void onClick(QDCDialog dialog, int i) {
                        dialog.dismiss();
                        MainActivity.this.startActivity(new Intent(MainActivity.this,LoginActivity.class));
                        // Here confirming opens LoginActivity and also closes this activity.
                        MainActivity.this.finish();
                    }
                });

                return;
            }

            try{
                // DialogFragment.show throws IllegalStateException once the host activity has
                // saved its state. That exception is caught so the event handler does not crash.
                confirmMessageDialog.show(act.getSupportFragmentManager(), "ConfirmMessageDialog");
            }catch (IllegalStateException e){e.printStackTrace();}
        } else if("doLoginHideAlert".equals(data)) {
            // Goes straight to login without any prompt.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if("doReLogin".equals(data)) {
            // Same guard and flow as "doLogin", but with a message about an expired login.
            if(confirmMessageDialog.isVisible()) {
                return;
            }

            confirmMessageDialog.setCancelable(false);
            confirmMessageDialog.setMessage("登录失效需重新登录，是否登录？");
            confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                @Override
                public void confirm() {
                    confirmMessageDialog.dismiss();
                    MainActivity.this.startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    MainActivity.this.finish();
                }

                @Override
                public void cancel() {
                    confirmMessageDialog.dismiss();
                }
            });

            FragmentActivity act = (FragmentActivity) AppApplication.currentActivity();
            if(act == null) {
                // This fallback shows the same "login required" text as the "doLogin" branch.
                // Confirming opens LoginActivity without finishing this activity.
                QDCDialogUtils.showMessageDialogNegativePositive(MainActivity.this, "该功能需要登录后使用，是否登录？", new QDCDialogAction.ActionListener() {
                    @Override
                    public void onClick(QDCDialog dialog, int i) {
                        dialog.dismiss();
                        MainActivity.this.startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    }
                });
                return;
            }

            try{
                confirmMessageDialog.show(act.getSupportFragmentManager(), "ConfirmMessageDialog");
            }catch (Exception e){e.printStackTrace();}
        }
    }

    //页面切换底部标签，与点击标签相同；带颜色的事件来自setTabColor，不切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTabEvent event) {
        // Events that carry a tab bar color only recolor and never switch pages. Index 0 needs no
        // permission, while any other index first passes doByPermission, which may start a
        // permission request and return false.
        if (event.getTabBarColor() == null && (event.getIndex() == 0 || doByPermission())) {
            vpMain.setCurrentItem(event.getIndex());
        }
    }

    private void initView() {
        vpMain = findViewById(R.id.vp_main);
        miMain = findViewById(R.id.mi_main);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("首页");

        // Called before an adapter is set on the pager.
        vpMain.setCurrentItem(4);
        // Keeps up to five pages on each side of the current one alive, so each of the five tabs
        // keeps its state when switching.
        vpMain.setOffscreenPageLimit(5);
    }

    /**
     * 初始化H5页面
     */
    private void initH5VP(){
        //优选
        Fragment preferredFragment = (Fragment) ARouter.getInstance()
                .build("/web/web_fragment")
                .withString("url", "file:///" +   getFilesDir().getAbsolutePath() + "/dist/index.html#/preferred")
                .navigation();
        // Added first after HomeFragment, so it lands at index 1, matching the second CHANNELS
        // entry. The next three adds give indices 2, 3 and 4.
        fragmentList.add(preferredFragment);

        //威客
        Fragment weikeFragment = (Fragment) ARouter.getInstance()
                .build("/web/web_fragment")
                .withString("url", "file:///" +   getFilesDir().getAbsolutePath() + "/dist/index.html#/weike")
                .navigation();
        fragmentList.add(weikeFragment);

        //直播
        LiveFragment liveFragment = new LiveFragment();
        // LiveFragment is native and is not built through ARouter. It sits at index 3, the page
        // the home listener below jumps to.
        fragmentList.add(liveFragment);

        //我的
        Fragment mineFragment = (Fragment) ARouter.getInstance()
                .build("/web/web_fragment")
                .withString("url", "file:///" +   getFilesDir().getAbsolutePath() + "/dist/index.html#/mine")
                .navigation();
        fragmentList.add(mineFragment);
    }

    private void initVP() {
        HomeFragment homeFragment = new HomeFragment();
        // The home page is always index 0 and is the only page added before permission is known.
        fragmentList.add(homeFragment);
        homeFragment.setListener(() -> {
            if(doByPermission()) {
                // The indicator is told about the selection as well as the pager, so tab 3's title
                // and icon update together with the page.
                miMain.onPageSelected(3);
                vpMain.setCurrentItem(3);
            }
        });
        //如果已同意权限则加载以下内容
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // With permission already granted, all five pages exist before the adapter is created,
            // and initAppView later only refreshes them.
            initH5VP();
            mainPresenter.checkNewDist();
        }

        // Swiping is disabled, so pages change only through setCurrentItem from tabs, events or
        // the home listener.
        vpMain.setUserInputEnabled(false);
        vpMain.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the stored instance, so each position keeps the fragment created in
                // initVP or initH5VP. This only works while fragmentList and CHANNELS stay in the
                // same order.
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });


        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the five titles evenly across the bar.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_main_bottom_tab, null);
                TextView tvTab = inflate.findViewById(R.id.tv_tab);
                ImageView ivTab = inflate.findViewById(R.id.iv_tab);
                tvTab.setText(mDataList.get(index));
                commonPagerTitleView.setContentView(inflate);
                // The listener's index parameter shadows the outer one and is used to pick the
                // label. Each label maps to its own selected and unselected drawable.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selection sets the highlight color, swaps the icon and copies the label
                        // into the top title. Deselection below only resets the color and icon.
                        tvTab.setTextColor(Color.parseColor("#083A8D"));
                        switch (mDataList.get(index)) {
                            case "首页":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_shouye_selected));
                                tvTitle.setText("首页");
                                break;
                            case "优选":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_youxuan_selected));
                                tvTitle.setText("优选");
                                break;
                            case "威客":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_weike_selected));
                                tvTitle.setText("威客");
                                break;
                            case "直播":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_zhibo_selected));
                                tvTitle.setText("直播");
                                break;
                            case "我的":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_wode_selected));
                                tvTitle.setText("我的");
                                break;
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTab.setTextColor(Color.parseColor("#C4C4C4"));
                        switch (mDataList.get(index)) {
                            case "首页":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_shouye_unselect));
                                break;
                            case "优选":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_youxuan_unselect));
                                break;
                            case "威客":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_weike_unselect));
                                break;
                            case "直播":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_zhibo_unselect));
                                break;
                            case "我的":
                                ivTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_tab_wode_unselect));
                                break;
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The home tab always switches. Every other tab needs storage permission
                        // first, which also covers the case where fragmentList still has only one
                        // page.
                        if(index == 0) {
                            vpMain.setCurrentItem(index);
                        }else{
                            if (doByPermission()) {
                                vpMain.setCurrentItem(index);
                            }
                        }
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn under the tabs.
                return null;
            }
        });
        miMain.setNavigator(commonNavigator);

        // Links indicator and pager so page changes drive the onSelected and onDeselected
        // callbacks above.
        ViewPagerHelper.bind(miMain, vpMain);
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it shows a toast,
     * starts the request and returns false, so the caller does not switch pages this time.
     */
    private boolean doByPermission() {
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            com.galvera.android.base.utils.ToastUtils.showToast("该功能需要下载一些资源");
            requestPermissionSTORAGE();
            return false;
        }
        return true;
    }

    /**
     * Set by the first back press. A Timer thread resets it after 2000 ms.
     */
    private boolean isExit = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are ignored, so holding back does not count as two
        // presses.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        // super.onKeyDown is never called, so exit() is the only handling of keys here.
        return false;
    }

    /**
     * 双击返回键退出
     */
    private void exit() {
        // For example, a press at 0 ms sets the flag and shows a toast. A second press before 2000
        // ms finishes the activity, while one after the reset starts over.
        if (!isExit) {
            isExit = true;
            ToastUtils.show("再按一次退出程序");
            // 2秒后重置退出状态
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    Intent intent;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the downloader's stored task data.
        FileDownloader.getImpl().clearAllTaskData();
        // Detaching the presenter stops its callbacks from reaching this destroyed view.
        mainPresenter.detachView();
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // Uses the same intent started in onCreate, and the same API check keeps start and
                // stop in step.
                stopService(intent);
            }
        }catch (Exception e){e.printStackTrace();}
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        // Unregistering last keeps both EventBus handlers live for the rest of teardown.
        EventBus.getDefault().unregister(this); //解注册Eventbus
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes user info on every resume, not only the first, so profile edits made on other
        // screens are merged back into the cache.
        mainPresenter.getUserInfo();
    }

    private void initListener() {

    }

    @Override
    public void getVersionError(String msg) {

    }

    @Override
    public void getVersionSuccess(BasePGYERResultDto.PGYERResultDto dto) {
        // Any difference between the installed version name and the build version counts as an
        // update, even an older one. The strings are compared for equality, not order.
        if(!AppUtils.getVersionName(this).equals(dto.getBuildVersion())) {
            NewVersionDialog dialog = new NewVersionDialog();
            dialog.setListener(new NewVersionDialog.OnClickListener() {
                @Override
                public void down() {
                    dialog.dismiss();
                    //已下载则直接安装，否则后台下载
                    if (FileUtilsPro.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dto.getBuildVersion() + ".apk")) {
                        AppUpdateUtils.installApp(MainActivity.this, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dto.getBuildVersion() + ".apk"));
                    } else {
                        ToastUtils.show("后台下载中");
                        downAPK(dto.getDownloadURL(), dto.getBuildVersion());
                    }
                }
            });
            FragmentActivity act = (FragmentActivity) AppApplication.currentActivity();
            if(act != null) {
                try{
                    // Shown on the current activity through its framework fragment manager.
                    // Nothing is shown when no current activity is known.
                    dialog.show(act.getFragmentManager(), "NewVersionDialog");
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }

    private void downAPK(String path, String buildVersion) {
        // Downloads the update to the path that getVersionSuccess checks, so a finished download
        // is found on the next prompt.
        FileDownloader.getImpl().create(path).setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + buildVersion + ".apk").setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Installs as soon as the download completes. The other callbacks, including
                // error, do nothing, so a failed download is silent.
                AppUpdateUtils.installApp(MainActivity.this, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + buildVersion + ".apk"));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    @Override
    public void getUserInfoError(String msg) {

    }

    @Override
    public void getUserInfoSuccess(UserDto dto) {
        // Falls back to the cached JSON, the same way initIM does, when onResume fires before any
        // user was loaded.
        if(userDto == null) {
            String userDtoStr = mmkv.decodeString("userDto");
            if(!TextUtils.isEmpty(userDtoStr)) {
                userDto = JsonUtils.fromJson(userDtoStr, UserDto.class);
            }
        }

        // Without a cached user id this screen cannot run, so it shows a toast and closes.
        if(userDto == null || userDto.getId() == null) {
            ToastUtils.show("用户ID信息错误");
            finish();
            return;
        }

        // Only non-empty fields from the server overwrite the cache. For example, a reply with a
        // nickname, an empty head image and a null sex updates only the nickname.
        if(!TextUtils.isEmpty(dto.getHeadImgSrc())) {
            userDto.setHeadImgSrc(dto.getHeadImgSrc());
        }
        if(!TextUtils.isEmpty(dto.getNickName())) {
            userDto.setNickName(dto.getNickName());
        }
        if(dto.getSex() != null) {
            userDto.setSex(dto.getSex());
        }

        // The merged user is stored back under "userDto" with null fields kept, so initIM and
        // later merges read it as it is.
        mmkv.encode("userDto", GsonUtils.toJsonWtihNullField(userDto));
    }

    @Override
    public void checkNewDistError(String msg) {

    }

    @Override
    public void checkNewDistSuccess(String path) {
        // The last installed bundle version, defaulting to "" so the equals check below cannot
        // meet a null.
        String version = mmkv.decodeString("gbyx_dist_version","");
        LogUtils.e(getFilesDir().getAbsolutePath() + "/dist");
        // An empty path means the server gave no bundle version, and nothing happens.
        if(!TextUtils.isEmpty(path)) {
            // The path string itself serves as the version key. A new path triggers a download,
            // while a matching one reuses the unzipped files in filesDir/dist.
            if(!version.equals(path)) {
                //如果已同意权限则下载资源包
                if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                   downLoadDist(path);
                } else{
                    // Without permission the download waits. Once permission is granted,
                    // requestPermissionSTORAGE calls checkNewDist again, which brings the flow
                    // back here.
                    requestPermissionSTORAGE();
                }
            }else {
                initAppView();
            }
        }
    }

    private void downLoadDist(String path){
        //下载资源包并解压
        FileUtilsPro.deleteFile(this, getFilesDir().getAbsolutePath() + "/dist.zip");
        LogUtils.e("http://api.example/platform/h5/anon/file/downloadFile?filePath=" + path);
        // The dialog stays up until completion or error dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在更新资源包，请稍后");
        progressDialog.show();
        // The server path is passed as a query parameter appended to HttpMethods.baseUrl, and the
        // zip is saved to filesDir/dist.zip.
        FileDownloader.getImpl().create(com.android.gbyx.http.HttpMethods.baseUrl + "anon/file/downloadFile?filePath=" + path)
                .setPath(getFilesDir().getAbsolutePath() + "/dist.zip")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        try {
                            // The old bundle is deleted and the directory recreated before
                            // unzipping, so no files from the earlier version remain.
                            FileUtilsPro.deleteDir(getFilesDir().getAbsolutePath() + "/dist", MainActivity.this);
                            FileUtilsPro.createOrExistsDir(getFilesDir().getAbsolutePath() + "/dist");
                            FileUtilsPro.upZipFile(new File(task.getPath()), getFilesDir().getAbsolutePath() + "/dist/");
                            ToastUtils.show("更新完成");
                            // The version is saved only after a successful unzip. If unzipping
                            // throws IOException, the old key stays and the next checkNewDist
                            // downloads again.
                            mmkv.encode("gbyx_dist_version", path);
                            // The pages are added, or refreshed, only once the new files are in
                            // place.
                            initAppView();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try so the dialog also closes when unzipping fails.
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                })
                .start();
    }

    //请求存储权限
    @SuppressLint("CheckResult")
    public void requestPermissionSTORAGE() {
        // Asks for read, write and internet access in one request. RxPermissions' request emits
        // true only if every listed permission is granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.INTERNET)
            .subscribe(granted -> {//请求权限回调
                if (granted) { // 用户已经同意该权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and above, the overlay permission is asked for next through
                        // the system settings screen, and the bundle check waits for
                        // onActivityResult. Without that need, the check runs at once.
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            Intent localIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",Uri.parse("package:" + getPackageName()));
                            Toast.makeText(MainActivity.this,"需要取得权限以使用悬浮窗",Toast.LENGTH_SHORT).show();
                            startActivityForResult(localIntent, 1122);
                        }else{
                            mainPresenter.checkNewDist();
                        }
                    }else {
                        mainPresenter.checkNewDist();
                    }
                } else {//用户拒绝了权限
                    com.galvera.android.base.utils.ToastUtils.showToast("需要存储权限才能下载页面资源，请允许权限后在使用");
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1122 is the request code used for the overlay settings screen above.
        if (requestCode == 1122) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!canDrawOverlays(this)) {
                    ToastUtils.show("需要悬浮窗权限来展示悬浮按钮，可以到设置里配置权限");
                }
                // The bundle check runs whether or not overlay permission was given. Only a toast
                // reports a refusal.
                mainPresenter.checkNewDist();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the overlay permission is granted at install, so no check is needed.
        if(Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // From API 27 the Settings answer is used as it is. Between 23 and 26 a false answer is
        // double-checked by the probe below.
        if(Build.VERSION.SDK_INT >= 27) {
            return  Settings.canDrawOverlays(context);
        }

        if( Settings.canDrawOverlays( context ) ) {
            return true;
        }

        // 尝试添加一个悬浮窗来确认权限
        try
        {
            // The probe adds a zero-sized, transparent, non-focusable and non-touchable overlay
            // view, then removes it at once. Success proves that overlays are allowed.
            WindowManager mgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (mgr == null) return false; //getSystemService might return null
            View viewToAdd = new View(context);
            WindowManager.LayoutParams params = null;
            // The overlay type depends on the API level. For example, API 26 uses
            // TYPE_APPLICATION_OVERLAY, while 23 to 25 use TYPE_SYSTEM_ALERT.
            if(Build.VERSION.SDK_INT >= 26) {
                params = new WindowManager.LayoutParams(0,0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
            }else{
                params = new WindowManager.LayoutParams(0,0, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
            }

            viewToAdd.setLayoutParams(params);
            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Any exception from adding or removing the view counts as no permission.
        return false;
    }
}

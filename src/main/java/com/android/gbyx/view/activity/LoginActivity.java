/*
 * Runs the login screen, which has two pages in a ViewPager2: password login and SMS-code login. A
 * tab indicator sits above them, with a privacy-agreement toggle and links to registration,
 * password reset and the privacy page. Button clicks are checked here and passed to
 * LoginPresenter, which replies through the LoginContract.View callbacks below. The shared type
 * field decides which page's inputs the login button reads. On success the user data and token are
 * written to mmkv and to the web layer's JS.SPHelper before MainActivity opens. Once overlay
 * permission is confirmed, the presenter is asked for a resource bundle path, which is then
 * downloaded and unzipped into files/dist.
 */
package com.android.gbyx.view.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gbyx.R;
import com.android.gbyx.base.BaseActivity;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.LoginContract;
import com.android.gbyx.model.LoginModel;
import com.android.gbyx.presenter.LoginPresenter;
import com.android.gbyx.utils.FileUtilsPro;
import com.android.gbyx.utils.GsonUtils;
import com.android.gbyx.utils.LogUtils;
import com.android.gbyx.view.custom.ScaleTransitionPagerTitleView;
import com.android.gbyx.view.custom.ViewPagerHelper;
import com.android.gbyx.view.fragment.LoginCodeFragment;
import com.android.gbyx.view.fragment.LoginPasswordFragment;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.galvera.android.base.library.third.rxpermissions2.RxPermissions;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.qdcweb.js.storage.JS;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.zhpan.bannerview.utils.BannerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class LoginActivity extends BaseActivity implements LoginContract.View {
    private MagicIndicator miLogin;
    private ViewPager2 vpLogin;
    private List<String> titles = new ArrayList<>();
    /**
     * Page fragments in tab order: index 0 is the password page and index 1 is the code page. This
     * order must match titles and the position checks in onPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private LoginPasswordFragment loginPasswordFragment;
    private LoginCodeFragment loginCodeFragment;
    private LoginPresenter loginPresenter;
    private TextView tvRegister;
    private TextView tvForget;
    private Button btnLogin;
    private ImageView ivCheck;
    private TextView tvPrivacy;
    RxPermissions rxPermissions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Drops any stored token, so no earlier session token remains once this screen opens; only
        // loginSuccess writes a new one.
        mmkv.remove("gbyx_token");
        titles.add("账号登录");
        titles.add("验证码登录");

        // 页面重建时沿用ViewPager恢复的两个登录页
        Fragment restoredPassword = getSupportFragmentManager().findFragmentByTag("f0");
        Fragment restoredCode = getSupportFragmentManager().findFragmentByTag("f1");
        // FragmentStateAdapter tags each fragment "f" plus its item id, and the id equals the
        // position here, so after recreation these lookups find the displayed instances. New
        // instances would leave getPhone() and setCallback working on fragments that are not on
        // screen.
        loginPasswordFragment = restoredPassword instanceof LoginPasswordFragment ? (LoginPasswordFragment) restoredPassword : new LoginPasswordFragment();
        loginCodeFragment = restoredCode instanceof LoginCodeFragment ? (LoginCodeFragment) restoredCode : new LoginCodeFragment();
        fragmentList.add(loginPasswordFragment);
        fragmentList.add(loginCodeFragment);
        // initView must run first because initVP and initListener use the views it finds; the
        // fragments must exist before initListener calls setCallback. The presenter is created
        // afterwards, but the listeners only use it when clicked.
        initView();
        initVP();
        initListener();
        loginPresenter = new LoginPresenter(new LoginModel(this));
        // Pairs with detachView in onDestroy.
        loginPresenter.attachView(this);
    }

    private void requestPermissions() {
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(b -> {
                    if (b) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!Settings.canDrawOverlays(LoginActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                Toast.makeText(LoginActivity.this, "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT).show();
                                startActivityForResult(intent, 1122);
                            } else {
                                loginPresenter.checkNewDist();
                            }
                        } else {
                            loginPresenter.checkNewDist();
                        }
                    } else {
                        requestPermissions();
                    }
                });
    }

    /**
     * Handles the return from the overlay settings page (request 1122). On API 23+ it reopens that
     * page with a toast until canDrawOverlays reports permission, then asks for a new bundle;
     * below 23 it does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1122) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!canDrawOverlays(LoginActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    ToastUtils.show("请给与悬浮窗权限");
                    startActivityForResult(intent, 1122);
                } else {
                    loginPresenter.checkNewDist();
                }
            }
        }
    }

    /**
     * Reports whether the app may show overlay windows. Below M it returns true without checking,
     * and from API 27 it trusts Settings.canDrawOverlays alone.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 27) {
            return Settings.canDrawOverlays(context);
        } else {
            // On API 23–26 a false answer from Settings is not taken as final; the code probes the
            // window manager directly.
            if (Settings.canDrawOverlays(context)) return true;
            // Fall back to adding and removing an empty overlay window
            try {
                WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (mgr == null) return false;
                View viewToAdd = new View(context);
                WindowManager.LayoutParams params;
                // API 26+ only accepts TYPE_APPLICATION_OVERLAY for app overlays, so 23–25 uses
                // TYPE_SYSTEM_ALERT instead.
                if (Build.VERSION.SDK_INT >= 26) {
                    params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSPARENT);
                } else {
                    params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSPARENT);
                }
                viewToAdd.setLayoutParams(params);
                // If the zero-sized, untouchable view can be added, overlays work, and it is
                // removed at once so nothing stays on screen. Any exception on the way counts as
                // no permission.
                mgr.addView(viewToAdd, params);
                mgr.removeView(viewToAdd);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private void initListener() {
        tvRegister.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            // Opens registration with userType 1 as an extra.
            intent.putExtra("userType", 1);
            startActivity(intent);
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });

        // The code page asks for an SMS through this callback; the presenter's answer comes back
        // via sendMessageSuccess or sendMessageError.
        loginCodeFragment.setCallback(new SendMessageCallback() {
            @Override
            public void sendMessage(String phone) {
                loginPresenter.sendMessage(phone);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the agreement toggle is on.
                if (!check) {
                    ToastUtils.show("请先阅读并同意《隐私政策和用户协议》");
                    return;
                }
                // type follows the visible page, so only that page's fields are read.
                if (type.equals("password")) {
                    String phone = loginPasswordFragment.getPhone();
                    String password = loginPasswordFragment.getPassword();
                    // Only the length is checked, which must be exactly 11 characters; the
                    // characters themselves are not validated here.
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        ToastUtils.show("请检查手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.show("请输入密码");
                        return;
                    }
                    // Example: "12345" (5 chars) and a 13-char password are rejected; "123456"
                    // passes.
                    if (checkPasswordError(password)) {
                        ToastUtils.show("密码长度应为6-12位");
                        return;
                    }
                    // The code argument is null for password login; the code branch passes a null
                    // password instead.
                    loginPresenter.login(1, phone, password, null);

                } else if (type.equals("code")) {
                    String phone = loginCodeFragment.getPhone();
                    String code = loginCodeFragment.getCode();
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        ToastUtils.show("请检查手机号");
                        return;
                    }
                    // The verification code must be exactly 4 characters.
                    if (TextUtils.isEmpty(code) || code.length() != 4) {
                        ToastUtils.show("请检查验证码");
                        return;
                    }
                    loginPresenter.login(1, phone, null, code);
                }
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement flag and shows the outline icon when off, the filled icon
                // when on.
                if (check) {
                    ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_check_circle_outline_24));
                    check = false;
                } else {
                    ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_check_circle_24));
                    check = true;
                }
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy page through the web navigation API. The NavigationBean is
                // turned into JSON because navigateTo takes a string, and the completion handler
                // ignores every result.
                NavigationJsApi navigationJsApi = new NavigationJsApi(LoginActivity.this, null, "https://www.mall.example");
                NavigationBean navigationBean = new NavigationBean();
                navigationBean.setUrl("/privacy%20policy.html");
                navigationBean.setPath("/web/common");
                navigationBean.setParams(new HashMap<>());
                navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("隐私政策和用户协议"));
                String json = new Gson().toJson(navigationBean);
                navigationJsApi.navigateTo(json, new CompletionHandler() {
                    @Override
                    public void complete(Object retValue) {

                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void setProgressData(Object value) {

                    }
                });
            }
        });

    }

    /**
     * Starts true, so the agreement counts as accepted until the user taps the icon.
     */
    private boolean check = true;

    /**
     * Returns true when the length falls outside 6..12 inclusive.
     */
    private boolean checkPasswordError(String password) {
        if (password.length() < 6 || password.length() > 12) {
            return true;
        } else {
            return false;
        }
    }

    private void initView() {
        miLogin = findViewById(R.id.mi_login);
        vpLogin = findViewById(R.id.vp_login);
        tvRegister = findViewById(R.id.tv_register);
        tvForget = findViewById(R.id.tv_forget);
        btnLogin = findViewById(R.id.btn_login);
        ivCheck = findViewById(R.id.iv_check);
        tvPrivacy = findViewById(R.id.tv_privacy);
    }

    /**
     * Either "password" or "code". It starts as "password" to match page 0 and is updated by both
     * onPageSelected and the tab clicks.
     */
    private String type = "password";

    private void initVP() {
        // Swiping is off, so the page only changes when a tab title calls setCurrentItem.
        vpLogin.setUserInputEnabled(false);
        vpLogin.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the prebuilt instances instead of new ones, so the pager and this
                // activity's fields share the same fragments.
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });
        vpLogin.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The pager height is set per page, 145dp for password and 196dp for code, so the
                // layout fits each form's content; dp2px converts these to pixels.
                if (position == 0) {
                    type = "password";

                    ViewGroup.LayoutParams layoutParams = vpLogin.getLayoutParams();
                    layoutParams.height = BannerUtils.dp2px(145);
                    vpLogin.setLayoutParams(layoutParams);
                } else if (position == 1) {
                    type = "code";

                    ViewGroup.LayoutParams layoutParams = vpLogin.getLayoutParams();
                    layoutParams.height = BannerUtils.dp2px(196);
                    vpLogin.setLayoutParams(layoutParams);
                }
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#8E8E93"));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.text_black));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets type straight away as well as through onPageSelected, so a click
                        // and the page callback agree.
                        vpLogin.setCurrentItem(index);
                        if (index == 0) {
                            type = "password";
                        } else if (index == 1) {
                            type = "code";
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // An underline of fixed size, 34dp wide and 2dp high, is drawn under the selected
                // title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setColors(Color.parseColor("#007AFF"));
                indicator.setRoundRadius(2);
                return indicator;
            }
        });
        // Adjust mode spreads the two titles across the full indicator width.
        commonNavigator.setAdjustMode(true);
        miLogin.setNavigator(commonNavigator);
        ViewPagerHelper.bind(miLogin, vpLogin);

    }

    @Override
    public void loginSuccess(UserDto userDto, String password) {
        ToastUtils.show("登录成功");
        mmkv.encode("userDto", GsonUtils.toJsonWtihNullField(userDto));
        mmkv.encode("gbyx_token", userDto.getToken());
        mmkv.encode("phone", userDto.getUserPhone());
        mmkv.encode("password", password);

        JS.SPHelper.set("userInfo", GsonUtils.toJsonWtihNullField(userDto));
        JS.SPHelper.set("deviceType", "APP");

        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // finish() removes the login screen, so pressing back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void loginError(String message) {
        ToastUtils.show("登录失败：" + message);
    }

    @Override
    public void sendMessageSuccess() {
        // Forwards the result to the code page so it can update its own send state.
        if (loginCodeFragment != null) {
            loginCodeFragment.sendMessageSuccess();
        }
    }

    @Override
    public void sendMessageError(String message) {
        if (loginCodeFragment != null) {
            loginCodeFragment.sendMessageError(message);
        }
    }

    @Override
    public void checkNewDistSuccess(String path) {
        String old = mmkv.decodeString("gbyx_dist_version", "");
        LogUtils.e(getFilesDir().getAbsolutePath() + "/dist");
        if (TextUtils.isEmpty(path) || old.equals(path)) {
            return;
        }
        // Removes any earlier archive at the download target before a new one is fetched there.
        FileUtilsPro.deleteFile(this, getFilesDir().getAbsolutePath() + "/dist.zip");
        downLoadDist(path);
    }

    @Override
    public void checkNewDistError(String message) {

    }

    /**
     * Shows a blocking progress dialog, downloads the bundle to files/dist.zip, and on completion
     * replaces files/dist with its unzipped contents. Only completed and error act; the other
     * listener callbacks do nothing.
     */
    private void downLoadDist(String path) {
        LogUtils.e("https://appapi.mall.example/platform/h5/anon/file/downloadFile?filePath=" + path);
        ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("正在更新资源包，请稍后");
        progressDialog.show();
        // The server path is appended as the filePath query value after HttpMethods.baseUrl.
        FileDownloader.getImpl()
                .create(com.android.gbyx.http.HttpMethods.baseUrl + "anon/file/downloadFile?filePath=" + path)
                .setPath(getFilesDir().getAbsolutePath() + "/dist.zip")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        try {
                            // The old dist folder is wiped before unzipping so no files from an
                            // earlier bundle remain.
                            FileUtilsPro.deleteDir(getFilesDir().getAbsolutePath() + "/dist", LoginActivity.this);
                            FileUtilsPro.createOrExistsDir(getFilesDir().getAbsolutePath() + "/dist");
                            FileUtilsPro.upZipFile(new File(task.getPath()), getFilesDir().getAbsolutePath() + "/dist/");
                            ToastUtils.show("更新完成");
                            // Recorded only after a successful unzip. If an IOException occurs,
                            // the stored version stays old and the next check downloads the bundle
                            // again.
                            mmkv.encode("gbyx_dist_version", path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Dismissed whether or not the unzip succeeded.
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failed download just closes the dialog. Since no version is recorded,
                        // the next check tries again.
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes,
                                             int totalBytes) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes,
                                         final int soFarBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }
                }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches so the presenter stops sending results to this destroyed activity.
        loginPresenter.detachView();
    }

    /**
     * Implemented here and given to LoginCodeFragment, which calls it with the entered phone to
     * request an SMS code.
     */
    public interface SendMessageCallback {
        void sendMessage(String phone);
    }

}

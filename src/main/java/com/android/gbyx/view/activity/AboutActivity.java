/*
 * First-launch screen that pages through four full-screen images in a ViewPager, with four
 * indicator views marking the current page. If the stored "isFirst" flag is already false, it
 * jumps straight to MainActivity. On the last page a button and an agreement row appear. The
 * button moves on only after the check icon has been toggled on. It then stores isFirst=false and
 * opens GuideActivity. Tapping the privacy text opens the privacy/agreement page through
 * NavigationJsApi.
 */
package com.android.gbyx.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.gbyx.R;
import com.android.gbyx.adapter.ViewPagerAdapter;
import com.android.gbyx.base.BaseActivity;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.galvera.android.base.utils.SharedPreferencesUtils;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 引导页
 * */
public class AboutActivity extends BaseActivity {
    private ViewPager vp;
    private List<View> views;
    private ViewPagerAdapter vpAdapter;
    /**
     * Array order is page order. Indices 0..3 match the cases in onPageSelected and the four
     * indicator views, so adding an image needs another indicator view and another case.
     */
    private static final int[] pics = {R.drawable.bg_about_1, R.drawable.bg_about_2, R.drawable.bg_about_3, R.drawable.bg_about_4};
    private View view1, view2, view3, view4;
    private Button btn;
    private LinearLayout llAgree;
    private ImageView ivCheck;
    private TextView tvPrivacy;

    /**
     * Agreement state, flipped by the ivCheck click handler. The main button only proceeds while
     * it is true.
     */
    private boolean check = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, or the framework throws, so
        // these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The flag defaults to true when it was never stored, so a fresh install stays here. The
        // return skips view setup for an activity that is already finishing.
        if (!(Boolean) SharedPreferencesUtils.get("isFirst", true)){
            Intent intent = new Intent(AboutActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        initView();
        initListener();
        addBusiness(AboutActivity.this);
    }

    private void initView(){
        vp = findViewById(R.id.viewPager);
        btn = findViewById(R.id.btn);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        view3 = findViewById(R.id.view_3);
        view4 = findViewById(R.id.view_4);
        llAgree = findViewById(R.id.ll_agree);
        ivCheck = findViewById(R.id.iv_check);
        tvPrivacy = findViewById(R.id.tv_privacy);
    }

    private void initListener(){
        // Writing isFirst=false only on success means a user who never agrees sees this screen
        // again on the next launch.
        btn.setOnClickListener(v -> {
            if (check){
                SharedPreferencesUtils.set("isFirst", false);
                Intent intent = new Intent(AboutActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }else {
                ToastUtils.show("请认真阅读隐私和用户协议，并勾选按钮。");
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icon and flag change together, so the image always shows the current value of
                // check.
                if (check){
                    ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_check_circle_outline_24));
                    check = false;
                }else {
                    ivCheck.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_check_circle_24));
                    check = true;
                }
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a NavigationBean (relative page URL, route path, empty params, bar
                // title), serializes it to JSON with Gson and hands it to navigateTo. All three
                // completion callbacks are empty, so results and progress are ignored.
                NavigationJsApi api = new NavigationJsApi(AboutActivity.this, null, "https://www.appsite.example");

                NavigationBean navigationBean = new NavigationBean();
                navigationBean.setUrl("/privacy%20policy.html");
                navigationBean.setPath("/web/common");
                navigationBean.setParams(new HashMap<>());
                NavigationBean.NavigateBarBean navigateBarBean = new NavigationBean.NavigateBarBean("隐私政策和用户协议");

                navigationBean.setNavigateBar(navigateBarBean);
                String queryParams = new Gson().toJson(navigationBean);
                api.navigateTo(queryParams, new CompletionHandler() {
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
        });
    }

    public void addBusiness(Context c) {
        views = new ArrayList<>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // All four images are decoded up front into ImageViews, which the adapter then pages
        // through.
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(AboutActivity.this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);//图片适配
            iv.setImageBitmap(readBitMap(AboutActivity.this, pics[i]));
            views.add(iv);
        }

        vpAdapter = new ViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Button and agreement row are hidden on every page change and shown again only in
                // case 3. Swiping back from the last page hides them again. Each case colours
                // exactly one indicator blue.
                btn.setVisibility(View.INVISIBLE);
                llAgree.setVisibility(View.INVISIBLE);

                switch (arg0) {
                    case 0:
                        view1.setBackgroundResource(R.color.gb_blue);
                        view2.setBackgroundResource(R.color.gb_white);
                        view3.setBackgroundResource(R.color.gb_white);
                        view4.setBackgroundResource(R.color.gb_white);
                        break;
                    case 1:
                        view1.setBackgroundResource(R.color.gb_white);
                        view2.setBackgroundResource(R.color.gb_blue);
                        view3.setBackgroundResource(R.color.gb_white);
                        view4.setBackgroundResource(R.color.gb_white);
                        break;
                    case 2:
                        view1.setBackgroundResource(R.color.gb_white);
                        view2.setBackgroundResource(R.color.gb_white);
                        view3.setBackgroundResource(R.color.gb_blue);
                        view4.setBackgroundResource(R.color.gb_white);
                        break;
                    case 3:
                        view1.setBackgroundResource(R.color.gb_white);
                        view2.setBackgroundResource(R.color.gb_white);
                        view3.setBackgroundResource(R.color.gb_white);
                        view4.setBackgroundResource(R.color.gb_blue);

                        btn.setVisibility(View.VISIBLE);
                        llAgree.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

    }

    /**
     * Decodes a drawable resource stream with RGB_565, which uses 2 bytes per pixel instead of 4
     * for ARGB_8888. A 1080x1920 image takes about 4.1 MB instead of about 8.3 MB. decodeStream
     * returns null if the stream cannot be decoded.
     */
    private Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
        // The stream is closed after decoding. A failure to close is only logged, and the decoded
        // bitmap is still returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

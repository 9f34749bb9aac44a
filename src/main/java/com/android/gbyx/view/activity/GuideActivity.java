/*
 * Full-screen guide that changes the image on each tap. count holds the number (1..4) of the image
 * currently shown. A tap on image 4 opens MainActivity and finishes this screen.
 */
package com.android.gbyx.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.gbyx.R;
import com.android.gbyx.base.BaseActivity;

/**
 * 引导页
 * */
public class GuideActivity extends BaseActivity {
    private ImageView ivGuid;

    /**
     * Advanced by each tap: 1→2→3→4. On 4 it is not advanced, because the next tap leaves the
     * screen.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initView();
        initListener();
        addBusiness(GuideActivity.this);
    }

    private void initView(){
        ivGuid = findViewById(R.id.iv_guid);
    }

    private void initListener(){
        ivGuid.setOnClickListener(v -> {
            // Values outside 1..4 match no case, so the tap does nothing.
            switch (count){
                case 1:
                    count = 2;
                    ivGuid.setImageResource(R.drawable.bg_guid_2);
                    break;
                case 2:
                    count = 3;
                    ivGuid.setImageResource(R.drawable.bg_guid_3);
                    break;
                case 3:
                    count = 4;
                    ivGuid.setImageResource(R.drawable.bg_guid_4);
                    break;
                case 4:
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        });
    }

    /**
     * Empty: called from onCreate but performs no work.
     */
    public void addBusiness(Context c) {

    }
}

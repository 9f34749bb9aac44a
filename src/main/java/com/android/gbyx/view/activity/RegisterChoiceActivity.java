/*
 * Screen where the user picks company or personal registration before the registration form opens.
 * Tapping a card highlights that card, resets the other one and records userType: 2 for company, 1
 * for personal. Next passes that value to RegisterActivity and closes this screen.
 */
package com.android.gbyx.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.gbyx.R;
import com.android.gbyx.base.BaseActivity;

/**
 * 注册2(选择企业或个人)
 */
public class RegisterChoiceActivity extends BaseActivity {

    private ImageView ivBack;
    private CardView cvCompany;
    private CardView cvPerson;
    private TextView tvCompanyDescribe;
    private TextView tvPersonDescribe;
    private TextView tvCompanyTitle;
    private TextView tvPersontitle;
    private LinearLayout llLogin;
    private Button btnNext;
    /**
     * Defaults to 2, so pressing next without tapping a card opens company registration.
     */
    private Integer userType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_choice);
        initView();
        initListener();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        cvCompany = findViewById(R.id.cv_company);
        cvPerson = findViewById(R.id.cv_person);
        tvCompanyDescribe = findViewById(R.id.tv_company_describe);
        tvPersonDescribe = findViewById(R.id.tv_person_describe);
        tvCompanyTitle = findViewById(R.id.tv_company_title);
        tvPersontitle = findViewById(R.id.tv_person_title);
        llLogin = findViewById(R.id.ll_login);
        btnNext = findViewById(R.id.btn_next);
    }

    private void initListener() {
        ivBack.setOnClickListener(v -> onBackPressed());
        // Each card listener highlights its own card and resets the other card to black text on
        // white, so only one card appears selected.
        cvCompany.setOnClickListener(v -> {
            tvCompanyDescribe.setTextColor(Color.WHITE);
            tvCompanyTitle.setTextColor(Color.WHITE);
            cvCompany.setCardBackgroundColor(Color.parseColor("#2164D2"));
            tvPersonDescribe.setTextColor(getResources().getColor(R.color.text_black));
            tvPersontitle.setTextColor(getResources().getColor(R.color.text_black));
            cvPerson.setCardBackgroundColor(Color.WHITE);
            // 2 matches the value RegisterActivity treats as company registration.
            userType = 2;
        });
        cvPerson.setOnClickListener(v -> {
            tvPersonDescribe.setTextColor(Color.WHITE);
            tvPersontitle.setTextColor(Color.WHITE);
            cvPerson.setCardBackgroundColor(Color.parseColor("#2164D2"));
            tvCompanyDescribe.setTextColor(getResources().getColor(R.color.text_black));
            tvCompanyTitle.setTextColor(getResources().getColor(R.color.text_black));
            cvCompany.setCardBackgroundColor(Color.WHITE);
            userType = 1;
        });
        // Going back from here returns to the previous screen, which the login link relies on.
        llLogin.setOnClickListener(v -> onBackPressed());
        btnNext.setOnClickListener(v -> {
            Intent intent = new Intent(RegisterChoiceActivity.this, RegisterActivity.class);
            intent.putExtra("userType", userType);
            RegisterChoiceActivity.this.startActivity(intent);
            // Finished so that going back from the registration form does not return to this
            // choice screen.
            RegisterChoiceActivity.this.finish();
        });
    }
}

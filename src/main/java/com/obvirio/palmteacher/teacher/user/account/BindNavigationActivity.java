/*
 * Lets the user either bind the third-party account to an existing account or register a new one.
 * The account type and third-party account from the launch intent are forwarded to
 * BindAccountActivity or RegisterActivity, each started for a result with request code 1000. Any
 * RESULT_OK that comes back is handed unchanged to this screen's own caller, and then this screen
 * closes.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;

/**
 * 二级页面，
 * 跳转： {@link BindAccountActivity}
 */
public class BindNavigationActivity extends BasePortraitActivity {
    public static final void launch(String thirdAccount, String accountType, Activity activity, int code) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/bindnaviactivity")
                .withString("_third_account", thirdAccount)
                .withString("_account_type", accountType)
                .navigation(activity, code);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(R.string.user_binding_account);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, so a cancelled child leaves this screen open for the other
        // choice; the request code is not checked.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_navigation);
        setupToolbar();

        Intent intent = getIntent();
        // Declared final so the anonymous click listeners below can capture them.
        final String accountType = intent.getStringExtra("_account_type");
        final String thirdAccount = intent.getStringExtra("_third_account");
        // When either extra is missing, setup returns before the buttons get listeners, so neither
        // choice can be made.
        if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(thirdAccount)) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        Button bindExitedAccount = (Button) findViewById(R.id.btn_bind_existed_account);
        Button bindNewAccount = (Button) findViewById(R.id.btn_bind_new_account);

        bindExitedAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindAccountActivity.launch(thirdAccount, accountType, BindNavigationActivity.this, 1000);
            }
        });
        bindNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.launch(BindNavigationActivity.this, 1000, thirdAccount, accountType);
            }
        });

    }
}

/*
 * Lets a user who forgot the password enter an account and ask for a reset. The presenter sends
 * the request and calls onPasswordSent, which only shows a toast saying the new password went to
 * the phone.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.presenter.RetrievePwdPresenter;

/**
 * 找回密码
 */
public class RetrievePwdActivity extends HttpActivity<RetrievePwdPresenter> {

    private EditText accountInput;

    public static final void launch() {
        // No extras are passed, so the screen starts with an empty form.
        ARouter.getInstance().build("/user/retrievepwdactivity").navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_retrieve_pwd);
        setupToolbar();

        accountInput = (EditText) findViewById(R.id.et_retrieve_pwd);
        Button submitButton = (Button) findViewById(R.id.btn_retrieve_pwd);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPassword();
            }
        });
    }

    /**
     * 配置ToolBar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleText = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(R.string.user_retrieve_pwd);
    }

    /**
     * 请求密码
     */
    private void requestPassword() {
        String account = accountInput.getText().toString().trim();
        // Trimmed input made only of spaces is rejected here, and no request is sent.
        if (TextUtils.isEmpty(account)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_account));
            return;
        }
        // The trimmed account is the only value the reset request carries.
        presenter.sendResetCode(account);
    }

    @Override
    public RetrievePwdPresenter getPresenter() {
        // Creates a new RetrievePwdPresenter on every call.
        return createRetrievePresenter();
    }

    public RetrievePwdPresenter createRetrievePresenter() {
        return new RetrievePwdPresenter();
    }

    public void onPasswordSent() {
        // The screen stays open after the toast, so the user leaves with the toolbar arrow or
        // back.
        TipsUtils.showShortToast(getString(R.string.user_new_pwd_has_been_sent_to_your_phone));
    }
}

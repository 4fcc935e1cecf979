/*
 * Collects an account name and a password typed twice, validates them, and sends a bind request to
 * the presenter. The request pairs the entered account and the hex-encrypted password with the
 * third-party account and account type from the launch intent. launch starts this screen for a
 * result through an ARouter route carrying both extras, and onCreate reads them back.
 * onBindSuccess returns the same two extras with RESULT_OK and closes the screen.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.SecurityUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.AppConfigEntity;
import com.obvirio.palmteacher.teacher.user.account.presenter.BindAccountPresenter;

/**
 * 二级页面， 入口： {@link BindNavigationActivity}
 */
public class BindAccountActivity extends HttpActivity {
    private String accountType;
    private String thirdAccount;
    private EditText accountEdit;
    private EditText telEdit;
    private EditText passwordEdit;
    private EditText passwordConfirmEdit;
    private Button bindButton;
    private boolean isSoleAccountType;

    /**
     * Opens the form for a result under request code code; the extra keys match the ones onCreate
     * reads and onBindSuccess returns.
     */
    public static final void launch(String thirdAccount, String accountType, Activity activity, int code) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/user/bindaccountactivity")
                .withString("_third_account", thirdAccount)
                .withString("_account_type", accountType)
                .navigation(activity, code);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: account not empty, then password not
     * empty, then password length, then password confirmation matches.
     */
    private void submit() {
        // Every field is trimmed first, so input made only of spaces counts as empty and outer
        // spaces never reach the length check.
        String account = accountEdit.getText().toString().trim();
        String phone = telEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String passwordConfirm = passwordConfirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_pwd));
            return;
        }
        // Length is counted after trimming: 6 and 16 characters pass, while 5 or 17 fail.
        if (password.length() < 6 || password.length() > 16) {
            TipsUtils.showShortToast(getString(R.string.user_pwd_length_not_match));
            return;
        }
        if (!password.equals(passwordConfirm)) {
            TipsUtils.showShortToast(getString(R.string.user_passwords_did_not_match));
            return;
        }
        // The request reuses AppConfigEntity's generic fields: content holds the third-party
        // account, name the account type, title the entered account and url the encrypted
        // password.
        AppConfigEntity entity = new AppConfigEntity();
        entity.content = thirdAccount;
        entity.name = accountType;
        entity.title = account;
        // Only the hex output of SecurityUtils.encryptToHex goes into the entity; the plain
        // password is never placed in it.
        entity.url = SecurityUtils.encryptToHex(password);
        ((BindAccountPresenter) presenter).bindAccount(entity);
    }

    /**
     * Builds a new BindAccountPresenter on each call; submit casts the inherited presenter field
     * to this type, so the two must agree.
     */
    public BindAccountPresenter newPresenter() {
        return new BindAccountPresenter();
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    public void onBindSuccess() {
        TipsUtils.showShortToast(getString(R.string.user_bind_success));
        Intent data = new Intent();
        data.putExtra("_account_type", accountType);
        data.putExtra("_third_account", thirdAccount);
        // The caller gets back the same account type and third-party account it passed in, under
        // the same extra keys.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_account);
        setupToolbar();

        Intent intent = getIntent();
        accountType = intent.getStringExtra("_account_type");
        thirdAccount = intent.getStringExtra("_third_account");
        // With either extra missing, setup stops after the toast, so the form is shown but no
        // field is looked up and the bind button has no listener.
        if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(thirdAccount)) {
            TipsUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        accountEdit = (EditText) findViewById(R.id.et_bind_account);
        telEdit = (EditText) findViewById(R.id.et_bind_tel);
        passwordEdit = (EditText) findViewById(R.id.et_bind_pwd);
        passwordConfirmEdit = (EditText) findViewById(R.id.et_bind_pwd_confirm);
        bindButton = (Button) findViewById(R.id.btn_bind);
        ((RadioGroup) findViewById(R.id.rg_bind_account_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int resId) {
                isSoleAccountType = resId == R.id.rb_bind_account_type_sole;

            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });


    }
}

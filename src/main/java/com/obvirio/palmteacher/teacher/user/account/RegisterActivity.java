/*
 * Collects and checks a new account's details, requests an SMS verification code and submits the
 * registration through the presenter. The screen can open for a plain account or for a third-party
 * login, in which case the platform type and id from the launch extras go into the request. The
 * checks in register run in a fixed order and stop at the first failure with a toast. On success
 * the account and raw password go back to the caller so it can log in at once, and after a code is
 * sent a 60-second countdown blocks repeated requests.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.BaseConfig;
import com.obvirio.common.utils.RegexUtils;
import com.obvirio.common.utils.SecurityUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.presenter.RegisterPresenter;
import com.obvirio.palmteacher.teacher.user.entity.AppConfigEntity;

/**
 * 注册界面
 */
public class RegisterActivity extends HttpActivity<RegisterPresenter> implements View.OnClickListener {

    private EditText accountInput;

    private EditText phoneInput;

    private EditText passwordInput;

    private EditText confirmPasswordInput;

    private EditText verificationCodeInput;

    private EditText inviteTelInput;
    /**
     * Saved from the last submit that passed all checks, so onRegisterSuccess can hand them back
     * to the caller.
     */
    private String accountName;
    private String password;

    private Button registerButton;

    private TextView sendCodeText;

    private CountDownTimer countDownTimer;

    /**
     * True only while the sole account radio button is checked, and false until the selection
     * first changes.
     */
    private boolean isSoleAccountType;

    private RadioGroup roleGroup; // 注册角色

    private String accountType; // 第三方账号类型
    private String thirdAccount; // 第三方账号ID

    /**
     * 供外部调用的启动注册界面的入口
     */
    public static final void launch(Activity activity, int requestCode) {
        // Plain registration passes no third-party extras, so both are read back as null.
        launch(activity, requestCode, null, null);
    }

    /**
     * 供外部调用的启动注册界面的入口
     *
     * @param thirdAccount 第三方账号ID，从第三方账号登录的时候才需要传这个参数
     * @param accountType  第三方账号类型，从第三方账号登录的时候才需要传这个参数
     */
    public static final void launch(Activity activity, int requestCode, String thirdAccount, String accountType) {
        // Opened for a result under the given request code, and the caller reads the account and
        // password extras from that result.
        ARouter.getInstance().build("/user/registeractivity")
                .withString("_third_account", thirdAccount)
                .withString("_account_type", accountType)
                .navigation(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_register);
        Intent initIntent = getIntent();
        // Null for a plain registration, in which case register sends "normal" as the type.
        accountType = initIntent.getStringExtra("_account_type");
        thirdAccount = initIntent.getStringExtra("_third_account");
        setupToolbar();
        accountInput = (EditText) findViewById(R.id.et_register_account);
        phoneInput = (EditText) findViewById(R.id.et_register_tel);
        passwordInput = (EditText) findViewById(R.id.et_register_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.et_register_pwd_confirm);
        verificationCodeInput = (EditText) findViewById(R.id.et_register_verification_code);
        inviteTelInput = (EditText) findViewById(R.id.et_register_register_invite_tel);

        registerButton = (Button) findViewById(R.id.btn_register);
        sendCodeText = (TextView) findViewById(R.id.tv_register_get_verification_code);

        roleGroup = (RadioGroup) findViewById(R.id.rg_register_account_type);

        bindListeners();
    }

    /**
     * 配置ToolBar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleText = (TextView) findViewById(R.id.tv_toolbar_title);
        titleText.setText(R.string.user_register);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);

        roleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id sets the flag to false.
                isSoleAccountType = checkedId == R.id.rb_register_account_type_sole;
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_your_phone));
            return;
        }
        // Empty input is rejected before the mobile format check, so the toast names the right
        // problem.
        if (!RegexUtils.isMobile(phone)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_valid_phone_num));
            return;
        }
        presenter.sendVerifyCode(phone);
    }

    /**
     * 注册
     */
    private void register() {
        String account = accountInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String passwordConfirm = confirmPasswordInput.getText().toString().trim();
        String verifyCode = verificationCodeInput.getText().toString().trim();
        String inviteTel = inviteTelInput.getText().toString().trim();

        // The checks run in this order, and each failure shows one toast and stops; for example,
        // an empty verification code is reported even when the passwords also differ.
        if (TextUtils.isEmpty(account)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_account));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_your_phone));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_pwd));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_verification_code));
            return;
        }

        if (!TextUtils.equals(password, passwordConfirm)) {
            TipsUtils.showShortToast(getString(R.string.user_passwords_did_not_match));
            return;
        }

        // Length is counted after trimming: 6 and 16 characters are both accepted, while 5 or 17
        // are not.
        if (password.length() < 6 || password.length() > 16) {
            TipsUtils.showShortToast(getString(R.string.user_pwd_length_not_match));
            return;
        }

        if (!RegexUtils.isMobile(phone)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_valid_phone_num));
            return;
        }

        // Saved after all checks pass, for use in onRegisterSuccess.
        this.accountName = account;
        this.password = password;
        // The request is carried in an AppConfigEntity, with each form value placed in one of its
        // fields: title holds the account, remark the phone, url the hex-encrypted password,
        // description the code, code the inviter's phone and enabled the sole account flag.
        AppConfigEntity register = new AppConfigEntity();

        // accountType将被用于标识是否为第三方账号登录
        // 第三方账号登录时，accountType里面保存的是第三方账号的类型
        register.name = TextUtils.isEmpty(accountType) ? "normal" : accountType;

        // 把第三方账号的id放到content字段里面，普通方式注册的时候为空
        register.content = thirdAccount;

        register.minDistance = BaseConfig.getMaxWidth();
        register.maxDistance = BaseConfig.getMaxHeight();
        register.title = account;
        register.remark = phone;
        // Only the encrypted form goes to the server, while the raw password stays in the field
        // for the login screen.
        register.url = SecurityUtils.encryptToHex(password);
        register.description = verifyCode;
        register.code = inviteTel;
        register.enabled = isSoleAccountType;

        presenter.registerAccount(register);
    }

    @Override
    public RegisterPresenter getPresenter() {
        return createRegisterPresenter();
    }

    public RegisterPresenter createRegisterPresenter() {
        return new RegisterPresenter();
    }

    /**
     * Returns RESULT_OK with the extras only when an account and password were saved; otherwise
     * the screen closes without setting a result.
     */
    public void onRegisterSuccess() {
        TipsUtils.showShortToast(getString(R.string.user_register_success));

        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(password)) {
            // The login screen encrypts _pwd itself before logging in, so the password is passed
            // unencrypted here.
            setResult(RESULT_OK, new Intent()
                    .putExtra("_account_type", accountType)
                    .putExtra("_third_account", thirdAccount)
                    .putExtra("_account", accountName)
                    .putExtra("_pwd", password));
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_register) {
            register();
        } else if (id == R.id.tv_register_get_verification_code) {
            requestVerificationCode();
        }
    }

    /**
     * 开始倒计时
     *
     * @param second 倒计时时长
     */
    private void startCountDown(int second) {
        // The duration is second times 1000 ms, with a tick every second; for example, 60 gives
        // 60000 ms, and each tick shows the remaining whole seconds, so 59800 ms shows 59.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(getString(R.string.user_get_verification_code));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(getString(R.string.user_count_down_seconds_format, millisUntilFinished / 1000));
            }
        }.start();
        // Disabling the button for the whole countdown blocks another request until onFinish
        // enables it again.
        sendCodeText.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps ticks from changing the text after the screen is destroyed; the timer
        // is null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onVerificationCodeSent() {
        TipsUtils.showShortToast(getString(R.string.user_verification_code_has_been_sent));
        // The countdown starts only when the presenter confirms the code was sent, not when the
        // button is tapped.
        startCountDown(60);
    }
}

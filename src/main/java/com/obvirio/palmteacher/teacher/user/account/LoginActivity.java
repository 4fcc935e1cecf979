/*
 * Signs a teacher in, either by account and password or through a QQ, WeChat or Weibo
 * authorization, and routes the result onward. Every path ends in doLogin, which picks the
 * presenter call from thirdPartyType: an empty type means a password login with encryptedPassword,
 * and any other value means a third-party login with thirdPartyId. The social login callbacks, the
 * registration result (request 1000) and the account binding result (request 10001) fill those
 * shared fields before doLogin runs. onLoginSuccess saves the session, starts or signals the XMPP
 * service and opens institution selection under request 1002, whose OK result leads to the main
 * screen.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.BaseApplication;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.modulecall.teacher.TeacherMainModule;
import com.obvirio.common.utils.AppServiceHelper;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.common.utils.SecurityUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.login.LoginHelperFactory;
import com.obvirio.login.LoginListener;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.account.presenter.LoginPresenter;
import com.obvirio.palmteacher.teacher.user.entity.LoginResultEntity;
import com.obvirio.pushlib.PushManager;
import com.obvirio.pushlib.TagAliasBean;
import com.obvirio.xmpp.XmppService;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends HttpActivity<LoginPresenter>implements View.OnClickListener,LoginListener {

    private EditText accountInput;
    private EditText passwordInput;
    private TextView registerText;
    private TextView forgotPwdText;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView weiboIcon;
    private Button loginButton;

    /**
     * User id from the authorized platform, or from the binding screen's result when it is still
     * empty; loginByCode receives it.
     */
    private String thirdPartyId;
    /**
     * An empty string marks a password login; otherwise it holds "qq", "wechat" or "sina", and
     * doLogin uses it to take the third-party path.
     */
    private String thirdPartyType;
    /**
     * Hex output of SecurityUtils.encryptToHex, made from the typed password or from the raw
     * password the register screen returns; loginByPassword receives this value, not the raw text.
     */
    private String encryptedPassword;
    private String account;
    private String password;
    private boolean isToMain;

    /**
     * 供外部调用的启动登陆入口
     * @param isToMain 是否去首页
     */
    public static final void launch(boolean isToMain) {
        // Starts the screen through the router, so the path must match the one this activity is
        // registered under; onCreate reads the flag back with false as the default.
        ARouter.getInstance().build("/user/loginactivity")
                .withBoolean("_is_to_main", isToMain)
                .navigation();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("hhhh", "onCreate: " );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_login);
        setupToolbar();
        LogUtils.debug("hhhh", AppServiceHelper.getInstance().getBuildConfigService().getBuildConfig());
        isToMain = getIntent().getBooleanExtra("_is_to_main", false);

        registerText = (TextView) findViewById(R.id.tv_login_to_register);
        forgotPwdText = (TextView) findViewById(R.id.tv_login_forgot_pwd);

        accountInput = (EditText) findViewById(R.id.et_login_account);
        passwordInput = (EditText) findViewById(R.id.et_login_password);

        qqIcon = (ImageView) findViewById(R.id.iv_login_qq);
        wechatIcon = (ImageView) findViewById(R.id.iv_login_wechat);
        weiboIcon = (ImageView) findViewById(R.id.iv_login_sina_weibo);

        loginButton = (Button) findViewById(R.id.btn_login);

        bindClickListeners();
    }

    /**
     * 配置ToolBar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        registerText.setOnClickListener(this);

        forgotPwdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and any id not listed here is ignored.
        final int id = v.getId();
        if (id == R.id.btn_login) {
            attemptLogin();
        } else if (id == R.id.tv_login_to_register) {
            // Request code 1000 makes onActivityResult log in with the account and password the
            // register screen sends back.
            RegisterActivity.launch(this, 1000);
        } else if (id == R.id.tv_login_forgot_pwd) {
            RetrievePwdActivity.launch();
        } else if (id == R.id.iv_login_qq) {
            loginWithQQ();
        } else if (id == R.id.iv_login_wechat) {
            loginWithWechat();
        } else if (id == R.id.iv_login_sina_weibo) {
            loginWithWeibo();
        }
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // Both values are trimmed, so input made only of spaces counts as empty and is stopped by
        // the checks below.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_account));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            TipsUtils.showShortToast(getString(R.string.user_pls_input_pwd));
            return;
        }

        encryptedPassword = SecurityUtils.encryptToHex(password);

        // 置空thirdPartyType表示为非第三方登录
        thirdPartyType = "";

        doLogin();
    }

    /**
     * 微博登录
     */
    private void loginWithWeibo() {
        // Shows the loading state before the social login helper takes over; onLoginCancel and
        // onLoginError hide it again, and onLoginComplete hides it only when the returned type or
        // id is empty.
        showLoading();
        LoginHelperFactory.getInstance().createHelper().setLoginListener(this).login(SinaWeibo.NAME);
    }

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        showLoading();
        LoginHelperFactory.getInstance().createHelper().setLoginListener(this).login(Wechat.NAME);
    }

    /**
     * qq登录
     */
    private void loginWithQQ() {
        showLoading();
        LoginHelperFactory.getInstance().createHelper().setLoginListener(this).login(QQ.NAME);
    }

    /**
     * 执行登录
     */
    private void doLogin() {
        // The password path depends on attemptLogin and the register result clearing
        // thirdPartyType first; a type left over from an earlier social login would otherwise send
        // a code login.
        if (TextUtils.isEmpty(thirdPartyType)) {
            presenter.loginByPassword(account, encryptedPassword);
        } else {
            presenter.loginByCode(thirdPartyType, thirdPartyId);
        }
    }

    @Override
    public LoginPresenter getPresenter() {
        // Returns a new LoginPresenter on every call.
        return createLoginPresenter();
    }

    @Override
    public void onLoginCancel(Platform platform, int action) {
        hideLoading();
        TipsUtils.showShortToast(getString(R.string.user_authorize_canceled));
    }

    @Override
    public void onLoginError(Platform platform, int action, Throwable t) {
        hideLoading();
        TipsUtils.showShortToast(getString(R.string.user_third_authorize_failed));
    }

    @Override
    public void onLoginComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The authorized user id is read from the platform's stored data after exportData is
        // called on it.
        final PlatformDb platformDb = platform.getDb();
        platformDb.exportData();

        platformDb.getUserName();
        final String platformName = platform.getName();

        thirdPartyId = platformDb.getUserId();

        // Maps the platform name to the type string sent to the server; for example, a QQ
        // authorization gives "qq".
        if (platformName.equals(QQ.NAME)) {
            thirdPartyType = "qq";
        } else if (platformName.equals(Wechat.NAME)) {
            thirdPartyType = "wechat";
        } else if (platformName.equals(SinaWeibo.NAME)) {
            thirdPartyType = "sina";
        }

        // loginByCode needs both values, so if either is empty the loading state is hidden and the
        // login stops with a failure toast.
        if (TextUtils.isEmpty(thirdPartyType) || TextUtils.isEmpty(thirdPartyId)) {
            hideLoading();
            TipsUtils.showShortToast(getString(R.string.user_third_authorize_failed));
            return;
        }

        // 登录
        doLogin();
    }

    public LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    /**
     * Called once the server accepts the login. It saves the token, logged-in flag, account,
     * password and user id before anything else, then sets the account as the push alias, makes
     * sure the XMPP connection is running and moves on to institution selection.
     */
    public void onLoginSuccess(LoginResultEntity loginResult) {
        // 保存token
        UserStorage.setUserToken(loginResult.userToken);
        // 设置登录状态
        UserStorage.setLoggedIn();
        // 保存账号、密码
        UserStorage.setAccount(loginResult.account);
        // The password is saved exactly as the result entity returns it.
        UserStorage.setPassword(loginResult.password);
        // 保存用户Id
        UserStorage.setUserId(loginResult.userId);

        // 设置推送别名
        TagAliasBean tagAliasBean = new TagAliasBean();
        // The account name becomes the push alias for this user.
        tagAliasBean.alias = loginResult.account;
        tagAliasBean.isAliasAction = true;
        tagAliasBean.action = 2;
        PushManager.getInstance().setTagAlias(this, loginResult.userToken, 1, tagAliasBean);

        // 开启XMPP服务(如果没开启的话)
        if (!PackageUtils.isServiceRunning(this, XmppService.class.getName())) {
            // The service is started only when it is not already running; otherwise a broadcast
            // limited to this app's package asks the running service to connect, so the service is
            // never started twice.
            startService(new Intent(this, XmppService.class));
        } else {
            // 已经开启，则发送连接广播
            sendBroadcast(new Intent("com.obvirio.palmteacher.CONNECTION").setPackage(PackageUtils.getPackageName()));
        }

        // 跳转
        InstSelectOrAddActivity.launch(this, 1002, false);
    }

    /**
     * 打开绑定页面
     */
    public void openBindNavigation() {
        // Opens the binding screen with the current third-party id and type under request 10001,
        // and its result resumes the login in onActivityResult.
        BindNavigationActivity.launch(thirdPartyId, thirdPartyType, this,
                10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code either returns early or falls through to the doLogin call at the end:
        // 10001 and 1000 fall through, while 1002 and unknown codes return.
        if (requestCode == 10001) {
            // 绑定账号界面返回
            if (resultCode != RESULT_OK) {
                return;
            }

            // 获取返回的第三方账号和类型
            if (data != null) {
                // Values from the result fill only fields that are still empty, so an id already
                // set by the social callback is kept.
                if (TextUtils.isEmpty(thirdPartyId)) {
                    thirdPartyId = data.getStringExtra("_third_account");
                }
                if (TextUtils.isEmpty(thirdPartyType)) {
                    thirdPartyType = data.getStringExtra("_account_type");
                }
            }

            // 判断第三方的账号和类型是否均不为空
            if (TextUtils.isEmpty(thirdPartyId) || TextUtils.isEmpty(thirdPartyType)) {
                TipsUtils.showShortToast(getString(R.string.user_unknown_exception_pls_login_and_bind_again));
                return;
            }

        } else if (requestCode == 1000) {
            // 注册界面返回
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            // The register screen sets these extras, and the password arrives unencrypted, so it
            // is encrypted here.
            final String accountFromResult = data.getStringExtra("_account");
            final String rawPassword = data.getStringExtra("_pwd");

            if (TextUtils.isEmpty(accountFromResult) || TextUtils.isEmpty(rawPassword)) {
                return;
            }
            encryptedPassword = SecurityUtils.encryptToHex(rawPassword);
            account = accountFromResult;
            // Clearing the type makes doLogin take the password path, for example after a
            // third-party attempt had set it to "wechat".
            thirdPartyType = "";
        }else if (requestCode == 1002){
            // Only an OK result from institution selection opens the main screen and closes login;
            // any other result keeps this screen open.
            if (resultCode == RESULT_OK){
                TeacherMainModule.showMainActivity();
                finish();
            }
            return;
        } else {
            return;
        }

        // 执行登录
        doLogin();
    }

    @Override
    public void onBackPressed() {
        // Back, including the toolbar arrow, exits the whole app instead of returning to an
        // earlier screen.
        BaseApplication.getInstance().exitApp();
    }
}

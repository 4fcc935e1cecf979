/*
 * Shows the user's alipay and wechat payout accounts in masked form and lets either one be bound
 * or changed through a text-input dialog. onCreate asks the presenter to load the accounts with
 * the user token, and showAccounts fills each row's text and button label. A button click maps the
 * view id to the type string "alipay" or "wechat", opens the dialog, and passes the trimmed,
 * non-empty input with the token to the presenter. showBoundAccount then displays the masked
 * result for that type. The two type strings are the keys shared by the buttons, the presenter
 * calls and the returned entities.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.PayAccountEntity;
import com.obvirio.palmteacher.teacher.user.account.presenter.BindingPayAccountPresenter;

import java.util.List;

public class BindingPayAccountActivity extends HttpActivity implements View.OnClickListener {
    private TextView alipayAccountText;
    private Button alipayButton;
    private TextView wechatAccountText;
    private Button wechatButton;

    /**
     * Stars out part of an account for display. Masking covers positions 2 to 6, but the end is
     * pulled back to the '@' (or to the string end) when that comes before 8. The start drops to 0
     * when fewer than 2 characters precede it.
     */
    private String maskAccount(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(origin);
        int index = origin.indexOf("@");
        if (index == -1) {
            index = origin.length();
        }
        int firstStar = origin.length() < 2 ? 0 : 2;
        int secondStar = 6;
        if (index < 2) {
            firstStar = 0;
        }
        if (index < 8) {
            secondStar = index;
        }
        StringBuilder starReplace = new StringBuilder();
        for (int i = 0; i < secondStar - firstStar; i++) {
            starReplace.append("*");
        }
        sb.replace(firstStar, secondStar, starReplace.toString());
        return sb.toString();
    }

    /**
     * Started without a request code, so no result is delivered back to the caller.
     */
    public static final void launch() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/user/bindingpayaccountactivity")
                .navigation();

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

    private void setupClickListeners() {
        alipayButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }

    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    /**
     * Each bind or change request carries the current user token with the type string and the
     * entered account as typed.
     */
    private void bindAccount(String type, String account) {
        ((BindingPayAccountPresenter) presenter).bindPayAccount(getUserToken(), type, account);
    }

    /**
     * @param type "alipay" or "wechat"
     */
    private void showInputDialog(final String type) {
        // The EditText is wrapped in a LinearLayout so that its 10dp margins take effect inside
        // the dialog view.
        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = UIUtils.dp2px(10.0F);
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        final EditText input = new EditText(this);
        int padding = UIUtils.dp2px(8.0F);
        input.setPadding(padding, padding, padding, padding);
        input.setBackgroundResource(R.drawable.shape_conner3_background);
        input.requestFocus();

        // Any type other than "alipay" gets the WeChat hint.
        String hint = type.equals("alipay") ? "请输入支付宝账号" : "请输入微信账号";

        container.addView(input, layoutParams);
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(hint)
                .setView(container)
                .setPositiveButton(R.string.user_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = input.getText().toString().trim();
                        // A blank entry only shows a toast and sends nothing; the dialog still
                        // closes, because AlertDialog dismisses itself after a button click.
                        if (TextUtils.isEmpty(content)) {
                            TipsUtils.showShortToast(getString(R.string.user_account_should_be_not_null));
                            return;
                        }
                        bindAccount(type, content);
                    }
                })
                .setNegativeButton(R.string.user_cancel, null)
                .show();
    }


    /**
     * Only the account text changes here; the button's activated state and label stay as
     * showAccounts last set them. Any type other than "alipay" updates the wechat row.
     */
    public void showBoundAccount(String type, String result) {
        TipsUtils.showShortToast(getString(R.string.user_option_success));
        String maskedAccount = maskAccount(result);
        if (type.equals("alipay")) {
            alipayAccountText.setText(maskedAccount);
        } else {
            wechatAccountText.setText(maskedAccount);
        }
    }


    public BindingPayAccountPresenter newPresenter() {
        return new BindingPayAccountPresenter();
    }

    /**
     * Entries whose type is neither string are skipped, and a row with no entry is left untouched.
     * The activated state follows isBinded, while the label and text follow whether account is
     * empty, so the two can disagree.
     */
    public void showAccounts(List<PayAccountEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            PayAccountEntity entity = list.get(i);
            if (entity.type.equals("alipay")) {
                alipayButton.setActivated(entity.isBinded);
                if (!TextUtils.isEmpty(entity.account)) {
                    alipayButton.setText(R.string.user_modify);
                    String maskedAccount = maskAccount(entity.account);
                    alipayAccountText.setText(maskedAccount);
                } else {
                    alipayButton.setText("绑定");
                    alipayAccountText.setText("");
                }

            } else if (entity.type.equals("wechat")) {
                wechatButton.setActivated(entity.isBinded);
                if (!TextUtils.isEmpty(entity.account)) {
                    wechatButton.setText(R.string.user_modify);
                    String maskedAccount = maskAccount(entity.account);
                    wechatAccountText.setText(maskedAccount);
                } else {
                    wechatButton.setText("绑定");
                    wechatAccountText.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views other than the two pay buttons are ignored, so only those open the input dialog.
        int viewId = view.getId();
        String type = null;
        if (viewId == R.id.btn_binding_pay_account_alipay) {
            type = "alipay";
        } else if (viewId == R.id.btn_binding_pay_account_wechat) {
            type = "wechat";
        } else {
            return;
        }
        showInputDialog(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_binding_pay_account);
        setupToolbar();

        alipayAccountText = (TextView) findViewById(R.id.tv_binding_pay_account_alipay);
        wechatAccountText = (TextView) findViewById(R.id.tv_binding_pay_account_wechat);
        alipayButton = (Button) findViewById(R.id.btn_binding_pay_account_alipay);
        wechatButton = (Button) findViewById(R.id.btn_binding_pay_account_wechat);
        setupClickListeners();

        ((BindingPayAccountPresenter) presenter).loadPayAccounts(getUserToken());

    }
}

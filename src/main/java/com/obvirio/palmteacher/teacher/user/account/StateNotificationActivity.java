/*
 * Shows a post-registration notice whose text depends on an account state passed in by the router,
 * and lets the user move on to the supplement-data screen only after agreeing to the platform
 * agreement. startAfterRegister puts the token and state into the route, and onCreate reads them
 * back. onCreate then binds views, sets the tips and attaches listeners, in that order, because
 * the later steps use the views bindView finds. The agreement link and the checkbox share the
 * skipContractToggle flag so that tapping the link does not also toggle the box. The button's
 * activated state mirrors the checkbox and is what onClick checks before launching the next
 * screen.
 */
package com.obvirio.palmteacher.teacher.user.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.modulecall.WebModule;
import com.obvirio.common.utils.BaseConfig;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;

/**
 * 补全资料
 */
public class StateNotificationActivity extends BasePortraitActivity
        implements View.OnClickListener {
    private String userToken;
    /**
     * Set to true by AgreementSpan.onClick; the next checkbox click in onClick sees it, resets it
     * and returns without toggling, so a tap on the link leaves the agreement state as it was.
     */
    private boolean skipContractToggle;
    private CheckedTextView agreeCheckBox;
    private Button supplementButton;
    private TextView lackingTipsView;

    /**
     * The extra keys "_state" and "_user_token" must match the keys onCreate reads; the route path
     * must match the one this activity is registered under.
     */
    public static final void startAfterRegister(int currentState, String ut) {
        ARouter.getInstance()
                .build("/user/afterregisteractivity")
                .withString("_user_token", ut)
                .withInt("_state", currentState)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_after_regitser_step);
        // A missing state extra falls back to 4, which shows the lacking-data tips.
        int defaultState = getIntent().getIntExtra("_state", 4);
        // A token from the base class takes precedence; the intent extra is used only when that
        // one is null or empty, and userToken may still end up empty, which onClick checks before
        // submitting.
        userToken = getUserToken();
        if (TextUtils.isEmpty(userToken)) userToken = getIntent().getStringExtra("_user_token");
        initToolbar();
        bindView();
        // Must run after bindView, since state 1 hides views that bindView looks up.
        updateStateTips(defaultState);
        bindListeners();
    }

    @SuppressWarnings("ConstantConditions")
    private void bindView() {
        agreeCheckBox = (CheckedTextView) findViewById(R.id.tv_register_after_agree_contract);
        supplementButton = (Button) findViewById(R.id.btn_register_after_supplement);
        lackingTipsView = (TextView) findViewById(R.id.tv_lacking_notification_tips);

        // The span covers only the appended title: if the prefix string is 6 characters long,
        // start is 6 and end is 14, because the eight-character title follows it.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.user_have_read_and_agreed));
        int start = builder.length();
        builder.append("《平台服务协议》");
        int end = builder.length();
        String agreementUrl = BaseConfig.getResourceBaseUrl() + "/app_res/agreement_teacher.html";
        builder.setSpan(new AgreementSpan(agreementUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeCheckBox.setText(builder);
        // Without LinkMovementMethod the span's onClick would never receive touches on the text.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * State 1 shows the pending tips and hides both the button and the checkbox, so nothing can be
     * submitted. States 3 and 4 only change the text. Any other value leaves the tips blank.
     */
    private void updateStateTips(int state) {
        String tips = "";
        switch (state) {
            case 1:
                tips = getString(R.string.user_pending_tips);
                supplementButton.setVisibility(View.GONE);
                agreeCheckBox.setVisibility(View.GONE);
                break;
            case 3:
                tips = getString(R.string.user_rejected_tips);
                break;
            case 4:
                tips = getString(R.string.user_lacking_tips);
                break;
            default:
                break;
        }
        lackingTipsView.setText(tips);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(R.string.user_supplement_data);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindListeners() {
        agreeCheckBox.setOnClickListener(this);
        supplementButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_register_after_agree_contract) {
            // A click that follows a tap on the agreement link is consumed here, so the checkbox
            // keeps its state.
            if (skipContractToggle) {
                skipContractToggle = false;
                return;
            }
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            // The activated flag is the only gate the supplement button checks, so it is kept
            // equal to the checked state.
            supplementButton.setActivated(agreeCheckBox.isChecked());
        } else if (id == R.id.btn_register_after_supplement) {
            // Stops the user with a toast until the agreement has been checked.
            if (!supplementButton.isActivated()) {
                TipsUtils.showShortToast("请先阅读并同意协议");
                return;
            }
            // An empty token means neither the stored token nor the intent supplied one, so the
            // next screen is not opened.
            if (TextUtils.isEmpty(userToken)) {
                TipsUtils.showShortToast(getString(R.string.user_unknown_exception_pls_login_agin));
                return;
            }
            SupplementDataActivity.launch();
            // Finishing removes this screen, so back navigation from the supplement screen does
            // not land here.
            finish();
        }
    }

    /**
     * Opens the agreement in the web module and styles the link; it is an inner class so it can
     * set the activity's skipContractToggle flag.
     */
    class AgreementSpan extends URLSpan {
        AgreementSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            skipContractToggle = true;
            WebModule.openGeneral("平台服务协议", getURL());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so only the colour from the app's palette is applied and the
            // link is drawn without URLSpan's default underline.
            ds.setColor(getResources().getColor(R.color.colorPrimaryAccent));
        }
    }
}

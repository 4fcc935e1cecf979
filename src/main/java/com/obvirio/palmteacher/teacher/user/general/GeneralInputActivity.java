/*
 * Collects one piece of free text and returns it to the calling screen as an activity result.
 * Callers open it through ARouter with a field name, a minimum line count, a required flag and an
 * optional input type as extras. onCreate reads these back, applies its own defaults and
 * configures the EditText. On submit, the trimmed text is returned under "_content" with
 * RESULT_OK, or a toast blocks finishing when the field is required and empty.
 */
package com.obvirio.palmteacher.teacher.user.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.palmteacher.teacher.user.R;

public class GeneralInputActivity extends BasePortraitActivity {
    private EditText contentInput;
    private boolean required;

    /**
     * 通用输入页面
     *
     * @param name        名称
     * @param minLine     开始简介框大小 1=1行 2=2行。。。。
     * @param required    是否为必输项
     */
    public static final void start(Activity activity, int requestCode, String name, int minLine, boolean required) {
        // Passing -1 as the input type tells onCreate to keep the input type set in the layout.
        startWithInputType(activity, requestCode, name, minLine, required, -1);
    }

    /**
     * 通用输入页面
     *
     * @param name        名称
     * @param minLine     开始简介框大小 1=1行 2=2行。。。。
     * @param required    是否为必输项
     * @param inputType   指定输入类型
     */
    public static final void startWithInputType(Activity activity, int requestCode, String name, int minLine, boolean required, int inputType) {
        // These extra keys must match the ones onCreate reads. Because the request code goes to
        // navigation, the text comes back to the caller's onActivityResult.
        ARouter.getInstance().build("/user/generalinputactivity").withString("_name", name).withInt("_min_lines", minLine).withBoolean("_is_required", required).withInt("_input_type", inputType).navigation(activity, requestCode);
    }

    private void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        titleView.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The text is trimmed before the check, so input of only spaces counts as empty. If the text
     * is empty and not required, the screen finishes without setting a result, so the caller gets
     * RESULT_CANCELED and no "_content".
     */
    private void submit() {
        String content = contentInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            setResult(RESULT_OK, new Intent().putExtra("_content", content));
        } else if (required) {
            TipsUtils.showShortToast(getString(R.string.user_content_is_required));
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_general_input);

        Intent intent = getIntent();
        String name = intent.getStringExtra("_name");
        // If the extras are missing, the field defaults to three lines and is required.
        int minLine = intent.getIntExtra("_min_lines", 3);
        required = intent.getBooleanExtra("_is_required", true);
        int inputType = intent.getIntExtra("_input_type", -1);

        contentInput = (EditText) findViewById(R.id.et_general_input_content);
        Button submitButton = (Button) findViewById(R.id.btn_general_input_submit);

        // Clamps the minimum to 1..15 so it never exceeds the maximum of 15 set below. For
        // example, 20 becomes 15 and 0 becomes 1.
        if (minLine > 15) minLine = 15;
        if (minLine < 1) minLine = 1;
        contentInput.setMinLines(minLine);
        contentInput.setMaxLines(15);
        if (inputType != -1) contentInput.setInputType(inputType);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        // The name serves both as the hint suffix after "请输入" and as the toolbar title.
        contentInput.setHint("请输入" + name);
        setupToolbar(name);
    }
}

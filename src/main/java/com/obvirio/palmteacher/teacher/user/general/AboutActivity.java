/*
 * Shows the about screen: a toolbar whose navigation icon acts as the back button, the installed
 * version name and code, and a declaration link that opens an agreement page in the general web
 * module. The version line is filled only when both values are usable. An exception while reading
 * them is printed, and the version view then keeps whatever text the layout gave it.
 */
package com.obvirio.palmteacher.teacher.user.general;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.modulecall.WebModule;
import com.obvirio.common.utils.BaseConfig;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.palmteacher.teacher.user.R;

public class AboutActivity extends BasePortraitActivity {

    /**
     * Navigation goes by route path, so this string must match the path this activity is
     * registered under.
     */
    public static final void start(){
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/aboutactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText("关于");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_about);

        initToolbar();

        TextView versionView = (TextView) findViewById(R.id.tv_about_version);
        TextView declaView = (TextView) findViewById(R.id.tv_about_declaration);

        try {
            String vName = PackageUtils.getVersionName(this);
            int vCode = PackageUtils.getVersionCode(this);
            // A blank name or a zero code counts as missing, and the formatted string is skipped
            // rather than showing a partial version.
            if (!TextUtils.isEmpty(vName) && vCode != 0){
                versionView.setText(getString(R.string.user_version_format, vName, vCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        declaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is built on each click from the configured resource base plus a fixed
                // path.
                String url = BaseConfig.getResourceBaseUrl() + "/app_res/agreement_teacher.html";
                WebModule.openGeneral(getString(R.string.user_declaration), url);
            }
        });
    }
}

package com.obvirio.common.base.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.utils.StatusBarUtil;
import com.obvirio.common.utils.UserStorage;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatusBarKitKat(this);
        // Adds this activity to the application's list, which getTopActivity and exitApp use, and
        // onDestroy removes it again. Requires the application instance to be set already.
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    //统计时长
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Returns the stored user token. Named getUserId in the first version, which clashes with
     * Context's own int getUserId() in the framework the app is built against.
     */
    protected String getUserToken() {
        return UserStorage.getUserToken();
    }

    protected String getToken() {
        return UserStorage.getAppToken();
    }

}

/*
 * Application for the teacher app: after the base class setup it starts the push SDK, the Mob SDK
 * and Umeng analytics, and it copies the push_resource assets.
 */
package com.obvirio.palmteacher.teacher;

import cn.jpush.android.api.JPushInterface;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.LogUtils;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;

public class TeacherApplication extends BaseApplication {
	/**
	 * 初始化外部sdk
	 */
	@Override
	protected void initSdks() {
		super.initSdks();
		//极光推送
		//设置debug模式
		JPushInterface.setDebugMode(isDebuggable());
		JPushInterface.init(this);
		// The registration ID is only written to the debug log here.
		String registrationID = JPushInterface.getRegistrationID(this);
		LogUtils.debug("TeacherApplication", registrationID);
		//mob
		MobSDK.init(this);
		FileUtil.copyAssets(this, "push_resource");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//友盟统计
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,null);

	}
}

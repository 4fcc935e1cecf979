/*
 * Provides a fixed package-style identifier as the build config; init needs no setup and does
 * nothing.
 */
package com.obvirio.palmteacher.teacher.config;

import android.content.Context;

import com.obvirio.common.service.AppBuildConfigService;

public class AppBuildConfigServiceImpl implements AppBuildConfigService {

	@Override
	public String getBuildConfig() {
		return "com.obvirio.palmteacher.teacher";
	}

	@Override
	public void init(Context context) {

	}
}

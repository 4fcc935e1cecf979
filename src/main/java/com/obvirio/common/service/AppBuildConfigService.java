/*
 * ARouter provider interface with a single method that returns the build-configuration string from
 * whichever implementation is registered.
 */
package com.obvirio.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppBuildConfigService extends IProvider {

    String getBuildConfig();

}

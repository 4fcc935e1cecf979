/*
 * Lazily created singleton that holds the build-configuration provider. Its constructor asks
 * ARouter to inject fields, which runs the generated injector that fills buildConfigService from
 * its route.
 */
package com.obvirio.common.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.service.AppBuildConfigService;

public class AppServiceHelper {

    private AppServiceHelper() {
        ARouter.getInstance().inject(this);
    }

    public static AppServiceHelper getInstance() {
        return AppServiceHelper.Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first initialized, which is the first
     * getInstance call, and class initialization guarantees this happens once.
     */
    static class Holder {
        static AppServiceHelper INSTANCE = new AppServiceHelper();
    }

    // Filled in by AppServiceHelper$$ARouter$$Autowired
    AppBuildConfigService buildConfigService;

    /**
     * Returns whatever the injector stored in the field; the value is not checked here.
     */
    public AppBuildConfigService getBuildConfigService() {
        return buildConfigService;
    }
}

/*
 * Injector that ARouter runs for an AppServiceHelper target. It looks up the provider registered
 * at the route "/app/build_config_service" and stores it in the target's buildConfigService field.
 * The target must really be an AppServiceHelper, or the cast throws ClassCastException.
 */
package com.obvirio.common.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AppServiceHelper$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AppServiceHelper substitute = (AppServiceHelper)target;
        substitute.buildConfigService = (com.obvirio.common.service.AppBuildConfigService) ARouter.getInstance().build("/app/build_config_service").navigation();
    }
}

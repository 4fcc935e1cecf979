/*
 * Fills the router's path-to-route map for the "app" group with a single provider entry, so the
 * provider class can be looked up by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvirio.palmteacher.teacher.config.AppBuildConfigServiceImpl;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key and the path argument are the same string and must stay equal.
        atlas.put("/app/build_config_service", RouteMeta.build(RouteType.PROVIDER, AppBuildConfigServiceImpl.class, "/app/build_config_service", "app", null, -1, -2147483648));
    }
}

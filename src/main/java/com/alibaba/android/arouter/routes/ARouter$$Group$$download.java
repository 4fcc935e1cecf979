/*
 * Fills the router's path-to-route map for the "download" group with a single activity entry, so
 * navigating by that path opens InstallApkActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvirio.download.InstallApkActivity;

import java.util.Map;

public class ARouter$$Group$$download implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Integer.MIN_VALUE here is the same last argument that the app group writes as
        // -2147483648.
        atlas.put("/download/installapkactivity", RouteMeta.build(RouteType.ACTIVITY, InstallApkActivity.class, "/download/installapkactivity", "download", null, -1, Integer.MIN_VALUE));
    }
}

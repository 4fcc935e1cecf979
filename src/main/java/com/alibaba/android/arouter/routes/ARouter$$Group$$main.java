/*
 * Registers the single route of the main group, mapping /main/mainactivity to MainActivity with
 * priority -1 and extra value 100. The router loads it when that group is first reached.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvirio.palmteacher.teacher.main.ui.MainActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/main/mainactivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/mainactivity", "main", null, -1, 100));
    }
}

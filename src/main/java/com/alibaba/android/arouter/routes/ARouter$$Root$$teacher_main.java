/*
 * Maps three group names, main, app and download, to their group classes. The router records these
 * at start-up and loads each group's routes only when a path in that group is first requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$teacher_main implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("main", ARouter$$Group$$main.class);
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("download", ARouter$$Group$$download.class);
    }
}

/*
 * Tells the router that routes in the edu group come from ARouter$$Group$$edu, which is
 * instantiated and loaded the first time that group is reached.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$teacher_edu implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("edu", ARouter$$Group$$edu.class);
    }
}

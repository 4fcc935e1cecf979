/*
 * Points the user group at ARouter$$Group$$user, whose routes the router loads the first time a
 * path beginning with /user is requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$teacher_user implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("user", ARouter$$Group$$user.class);
    }
}

/*
 * Adds no provider entries: the empty loadInto leaves the providers map as it was, so services
 * found by type come from elsewhere.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$teacher_main implements IProviderGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
    }
}

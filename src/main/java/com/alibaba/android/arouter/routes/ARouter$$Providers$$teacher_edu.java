/*
 * Contributes no provider services: loadInto leaves the providers map unchanged, so by-type
 * service lookups find nothing here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$teacher_edu implements IProviderGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
    }
}

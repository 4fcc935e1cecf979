/*
 * Registers no services for lookup by interface: loadInto does nothing, so the providers map stays
 * the same.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$teacher_user implements IProviderGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
    }
}

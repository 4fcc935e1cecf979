/*
 * Builds the form parameters for the server configuration request and hands them to the ConfigApi
 * service that HttpHelper creates.
 */
package com.obvirio.palmteacher.teacher.main.model;

import com.obvirio.common.base.model.BaseModel;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.HttpHelper;
import com.obvirio.palmteacher.teacher.main.entity.ServiceConfigEntity;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

public class ConfigModel extends BaseModel {
    /**
     * The fixed module and action fields select the config call, and the token goes in as
     * apptoken; nothing is sent until the caller subscribes to the returned Flowable.
     */
    public Flowable<BaseHttpResult<ServiceConfigEntity>> fetchServiceConfig(String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "appmodule");
        params.put("action", "appgetserverconfig");
        params.put("apptoken", token);
        return HttpHelper.getInstance().createService(ConfigApi.class).fetchServiceConfig(params);
    }
}

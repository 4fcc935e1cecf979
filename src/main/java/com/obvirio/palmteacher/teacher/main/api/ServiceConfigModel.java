/*
 * Builds the form fields for the service-config request and sends them through the shared Retrofit
 * client's ServiceConfigApi proxy.
 */
package com.obvirio.palmteacher.teacher.main.api;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.RetrofitClient;
import com.obvirio.palmteacher.teacher.main.entity.ServiceConfigEntity;

import io.reactivex.Flowable;

import java.util.HashMap;

public class ServiceConfigModel extends com.obvirio.common.base.model.BaseModel {

    public Flowable<BaseHttpResult<ServiceConfigEntity>> requestServiceConfig(String token) {
        HashMap<String, Object> params = new HashMap<>();
        // The module and action fields select the server-config operation on the single shared
        // endpoint.
        params.put("module", "appmodule");
        params.put("action", "appgetserverconfig");
        params.put("apptoken", token);
        // The request is sent only when the returned Flowable is subscribed.
        return RetrofitClient.getInstance().create(ServiceConfigApi.class).fetchServiceConfig(params);
    }

}

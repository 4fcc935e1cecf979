/*
 * Declares a Retrofit endpoint that posts form-encoded fields and emits the server's wrapped
 * service configuration as a Flowable.
 */
package com.obvirio.palmteacher.teacher.main.api;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.palmteacher.teacher.main.entity.ServiceConfigEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServiceConfigApi {

    /**
     * Which operation runs is chosen by the posted fields, not the path.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ServiceConfigEntity>> fetchServiceConfig(@FieldMap Map<String, Object> params);

}

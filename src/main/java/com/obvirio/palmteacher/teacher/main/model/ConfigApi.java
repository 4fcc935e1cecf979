/*
 * Retrofit interface for the server configuration request: one form-encoded POST whose fields come
 * straight from the given map, with the reply wrapped in BaseHttpResult.
 */
package com.obvirio.palmteacher.teacher.main.model;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.palmteacher.teacher.main.entity.ServiceConfigEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 配置Api。
 */

public interface ConfigApi {
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ServiceConfigEntity>> fetchServiceConfig(@FieldMap Map<String, Object> params);
}

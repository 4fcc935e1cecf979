package com.obvirio.pushlib;

import com.obvirio.common.entity.BaseHttpResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 推送 API
 */

public interface PushApi {
    /**
     * 上传标签、别名
     *
     * @param params 上传参数
     * @return 上传结果
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> postTagAlias(@FieldMap Map<String, Object> params);
}

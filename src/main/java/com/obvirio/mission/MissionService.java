/*
 * Both methods POST form-encoded field maps to the shared api.json path; getShareInfo types the
 * body with ShareEntity data while getReward uses the raw BaseHttpResult.
 */
package com.obvirio.mission;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MissionService {
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ShareEntity>> getShareInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> getReward(@FieldMap Map<String, Object> params);
}

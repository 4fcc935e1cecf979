/*
 * Both methods POST form-encoded field maps to the same api.json path; the server tells them apart
 * by the module and action fields, and they differ only in how the response body is typed.
 */
package com.obvirio.comment;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentService {

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<Comment>>> getCommentList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> postAction(@FieldMap Map<String, Object> parmas);
}

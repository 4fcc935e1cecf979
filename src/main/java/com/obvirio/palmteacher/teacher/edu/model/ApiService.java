package com.obvirio.palmteacher.teacher.edu.model;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * 网络接口
 */

public interface ApiService {

    /**
     * 表单提交
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> submitForm(@FieldMap Map<String, Object> params);

    /**
     * 文件上传
     */
    @Multipart
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<String>> uploadFile(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    /**
     * 获取课程列表
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCourseList(@FieldMap Map<String, Object> params);

    /**
     * 获取课程详情
     */
    @GET("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<CourseEntity>> getCourseDetail(@QueryMap Map<String, Object> params);

    /**
     * 获取活动详情
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ActAndContestEntity>> getActivityDetail(@FieldMap Map<String, Object> params);


    /**
     * 获取活动列表
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<ActAndContestEntity>>> getActivityList(@FieldMap Map<String, Object> params);

    /**
     * 获取学圈列表
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>> getStudyCommunityPage(@FieldMap Map<String, Object> params);

    /**
     * 获取招聘列表
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<RecruitEntity>>> getRecruitList(@FieldMap Map<String, Object> params);

    /**
     * 获取招聘详情
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<RecruitEntity>> getRecruitDetail(@FieldMap Map<String, Object> params);

    /**
     * 搜索好友
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<UserEntity>>> searchUsers(@FieldMap Map<String, Object> params);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<UserEntity>> getFriendInfo(@FieldMap Map<String, Object> params);

    /**
     * 获取学圈置顶列表
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<StudyCommunityEntity>>> getTopStudyCircles(@FieldMap Map<String, Object> params);
}

/*
 * Declares the Retrofit service used by the teacher user screens. Every method targets the same
 * relative path, pt_cms/app/V1.0/api.json, so calls differ only in the parameter map the caller
 * builds and the type the response is parsed into. Most methods send the map as a URL-encoded POST
 * body, checkUpdate sends it as GET query parameters, and upload sends a multipart body. Each
 * method returns an RxJava Flowable wrapping BaseHttpResult, so with Retrofit's RxJava adapter
 * nothing goes over the network until the caller subscribes, and each subscription issues its own
 * request.
 */
package com.obvirio.palmteacher.teacher.user.api;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.palmteacher.teacher.user.entity.AgencyEntity;
import com.obvirio.palmteacher.teacher.user.entity.AliyunStsEntity;
import com.obvirio.palmteacher.teacher.user.entity.ComplainEntity;
import com.obvirio.palmteacher.teacher.user.entity.CourseCategoryEntity;
import com.obvirio.palmteacher.teacher.user.entity.FavoCategoryEntity;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;
import com.obvirio.palmteacher.teacher.user.entity.IncomeEntity;
import com.obvirio.palmteacher.teacher.user.entity.InstEntity;
import com.obvirio.palmteacher.teacher.user.entity.LiveDurationEntity;
import com.obvirio.palmteacher.teacher.user.entity.LiveEntity;
import com.obvirio.palmteacher.teacher.user.entity.LoginResultEntity;
import com.obvirio.palmteacher.teacher.user.entity.OrderEntity;
import com.obvirio.palmteacher.teacher.user.entity.PayAccountEntity;
import com.obvirio.palmteacher.teacher.user.entity.PayInfoEntity;
import com.obvirio.palmteacher.teacher.user.entity.PaySignEntity;
import com.obvirio.palmteacher.teacher.user.entity.PersonalCenterEntity;
import com.obvirio.palmteacher.teacher.user.entity.PointEntity;
import com.obvirio.palmteacher.teacher.user.entity.PointRecordEntity;
import com.obvirio.palmteacher.teacher.user.entity.PushUrlEntity;
import com.obvirio.palmteacher.teacher.user.entity.ReservationEntity;
import com.obvirio.palmteacher.teacher.user.entity.SignInRecordEntity;
import com.obvirio.palmteacher.teacher.user.entity.SignResultEntity;
import com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity;
import com.obvirio.palmteacher.teacher.user.entity.TaskCanDoEntity;
import com.obvirio.palmteacher.teacher.user.entity.TokenEntity;
import com.obvirio.palmteacher.teacher.user.entity.VersionUpdateEntity;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface UserApi {

    /**
     * Result shapes vary across the interface: some methods parse data into a single entity, some
     * into a bare List, and the paged ones into BaseListEntity, while the general request method
     * near the end keeps BaseHttpResult raw so its payload is not bound to any type. When adding a
     * method, the type argument has to match the JSON the server returns for the fields sent,
     * since that is the only thing telling calls apart on the client side.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<TokenEntity>> getImRoom(@FieldMap Map<String, Object> fields);
    //获取收藏分类

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<FavoCategoryEntity>>> getFavoCategories(@FieldMap Map<String, Object> fields);

    //获取课程分类
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<CourseCategoryEntity>>> getCourseCategories(
            @FieldMap Map<String, Object> fields);

    //获取直播时长
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<LiveDurationEntity>>> getVipLiveDurations(
            @FieldMap Map<String, Object> fields);

    //登录
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<LoginResultEntity>> login(@FieldMap Map<String, Object> params);

    //获取个人中心信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PersonalCenterEntity>> getPersonalCenter(@FieldMap Map<String, Object> params);

    //获取好友列表（没有分页）
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<FriendEntity>>> getFriends(@FieldMap Map<String, Object> params);

    //获取代理机构
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<AgencyEntity>>> getAgencyList(
            @FieldMap Map<String, Object> params);

    //获取预约列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<ReservationEntity>>> getAppointmentList(
            @FieldMap Map<String, Object> params);

    //获取投诉列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<ComplainEntity>>> getComplaintList(
            @FieldMap Map<String, Object> params);

    //获取机构详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<InstEntity>> getInstDetail(@FieldMap Map<String, Object> params);

    //获取投诉详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ComplainEntity>> getComplaintDetail(@FieldMap Map<String, Object> params);

    //获取订单列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<OrderEntity>>> getOrderList(@FieldMap Map<String, Object> params);

    //签到
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<SignResultEntity>> signIn(@FieldMap Map<String, Object> params);

    //获取积分
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PointEntity>> getPointsAndBalance(@FieldMap Map<String, Object> params);

    //获取签到信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<SignInRecordEntity>>> getSignRecords(
            @FieldMap Map<String, Object> params);

    //获取任务列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<TaskCanDoEntity>>> getMissionList(
            @FieldMap Map<String, Object> params);

    //获取订单详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<OrderEntity>> getOrderDetail(@FieldMap Map<String, Object> params);

    //获取支付账户
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<PayAccountEntity>>> getPayAccounts(@FieldMap Map<String, Object> params);

    //获取预约详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ReservationEntity>> getAppointmentDetail(@FieldMap Map<String, Object> params);

    //获取收益记录
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<IncomeEntity>>> getIncomeList(@FieldMap Map<String, Object> params);

    //获取系统消息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<SysMessageEntity>>> getMessageList(@FieldMap Map<String,
            Object> params);

    //获取支付信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PayInfoEntity>> getDeposit(@FieldMap Map<String, Object> params);

    //获取积分记录
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<PointRecordEntity>>> getPointRecords(
            @FieldMap Map<String, Object> params);

    //获取好友列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<FriendEntity>>> getFans(
            @FieldMap Map<String, Object> params);

    //获取推流地址
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PushUrlEntity>> getPushUrl(@FieldMap Map<String, Object> params);

    //获取直播列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<LiveEntity>>> getMyLives(
            @FieldMap Map<String, Object> params);

    //获取机构列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<InstEntity>>> getOrgList(
            @FieldMap Map<String, Object> params);

    //通用接口
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> request(@FieldMap Map<String, Object> params);

    @Multipart
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<String>> upload(@PartMap Map<String, RequestBody> fileBodys, @Part List<MultipartBody.Part> parts);

    //获取支付签名
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PaySignEntity>> paySpread(@FieldMap Map<String, Object> fields);

    //检查app版本更新
    @GET("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<VersionUpdateEntity>> checkUpdate(@QueryMap Map<String, Object> fields);

    //获取STS临时授权信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<AliyunStsEntity>> getAliyunSts(@FieldMap Map<String, Object> fields);

    /**
     * Parses the reply into XmppUser from the xmpp module rather than a type from user.entity, so
     * field changes in that class also change how this response is mapped.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<XmppUser>> getFriendInfo(@FieldMap Map<String, Object> fields);

}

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

import io.reactivex.e_2;

import java.util.HashMap;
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
     * Form-encoded POST. The Chinese comment just below belongs to getFavoCategories, not to this
     * method.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<TokenEntity>> getAccountInfo(@FieldMap Map<String, Object> fields);
    //获取收藏分类

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<FavoCategoryEntity>>> getFavoCategories(@FieldMap Map<String, Object> fields);

    //获取课程分类
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<CourseCategoryEntity>>> getCourseCategories(
            @FieldMap Map<String, Object> fields);

    //获取直播时长
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<LiveDurationEntity>>> getLiveDurations(
            @FieldMap Map<String, Object> fields);

    //登录
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<LoginResultEntity>> login(@FieldMap Map<String, Object> params);

    //获取个人中心信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<PersonalCenterEntity>> getPersonalCenter(@FieldMap Map<String, Object> params);

    //获取好友列表（没有分页）
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<FriendEntity>>> getFriends(@FieldMap Map<String, Object> params);

    //获取代理机构
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<AgencyEntity>>> getAgencies(
            @FieldMap Map<String, Object> params);

    //获取预约列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<ReservationEntity>>> getReservations(
            @FieldMap Map<String, Object> params);

    //获取投诉列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<ComplainEntity>>> getComplains(
            @FieldMap Map<String, Object> params);

    //获取机构详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<InstEntity>> getInstitutionDetail(@FieldMap Map<String, Object> params);

    //获取投诉详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<ComplainEntity>> getComplain(@FieldMap Map<String, Object> params);

    //获取订单列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<OrderEntity>>> getOrders(@FieldMap Map<String, Object> params);

    //签到
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<SignResultEntity>> signIn(@FieldMap Map<String, Object> params);

    //获取积分
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<PointEntity>> getPoint(@FieldMap Map<String, Object> params);

    //获取签到信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<SignInRecordEntity>>> getSignInRecords(
            @FieldMap Map<String, Object> params);

    //获取任务列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<TaskCanDoEntity>>> getTasks(
            @FieldMap Map<String, Object> params);

    //获取订单详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<OrderEntity>> getOrder(@FieldMap Map<String, Object> params);

    //获取支付账户
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<PayAccountEntity>>> getPayAccounts(@FieldMap Map<String, Object> params);

    //获取预约详情
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<ReservationEntity>> getReservation(@FieldMap Map<String, Object> params);

    //获取收益记录
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<IncomeEntity>>> getIncomes(@FieldMap Map<String, Object> params);

    //获取系统消息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<SysMessageEntity>>> getSysMessages(@FieldMap Map<String,
            Object> params);

    //获取支付信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<PayInfoEntity>> getPayInfo(@FieldMap Map<String, Object> params);

    //获取积分记录
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<PointRecordEntity>>> getPointRecords(
            @FieldMap Map<String, Object> params);

    //获取好友列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<FriendEntity>>> getFriendsPage(
            @FieldMap Map<String, Object> params);

    //获取推流地址
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<PushUrlEntity>> getPushUrl(@FieldMap Map<String, Object> params);

    //获取直播列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<BaseListEntity<LiveEntity>>> getLives(
            @FieldMap Map<String, Object> params);

    //获取机构列表
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<List<InstEntity>>> getInstitutions(
            @FieldMap Map<String, Object> params);

    //通用接口
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult> submit(@FieldMap Map<String, Object> params);

    @Multipart
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<String>> uploadFiles(@PartMap Map<String, RequestBody> fileBodys, @Part List<MultipartBody.Part> parts);

    //获取支付签名
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<PaySignEntity>> getPaySign(@FieldMap HashMap<String, Object> fields);

    //检查app版本更新
    @GET("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<VersionUpdateEntity>> checkVersion(@QueryMap Map<String, Object> fields);

    //获取STS临时授权信息
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<AliyunStsEntity>> getAliyunSts(@FieldMap HashMap<String, Object> fields);

    /**
     * Same endpoint, parsed straight into the XMPP library's user type rather than a local entity.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    e_2<BaseHttpResult<XmppUser>> getChatUser(@FieldMap HashMap<String, Object> fields);

}

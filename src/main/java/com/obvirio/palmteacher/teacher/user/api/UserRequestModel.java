/*
 * Builds the request parameters for the teacher app's server calls and hands them to the UserApi
 * service that HttpHelper creates, returning its Flowable without subscribing to it. Each request
 * method fills a fresh HashMap with a module and action pair that selects the server operation,
 * the inherited app token and, for most operations, the caller's user token. Optional values go in
 * only when set, with -1 or an empty string meaning unset. The one shared instance keeps no
 * per-request state, so the methods can be called in any order. File uploads share one multipart
 * format: uploadFile wraps a single file for uploadFiles, and compressAndUploadFiles sends the
 * same request built from temporary compressed copies. Chat history is the one read that comes
 * from the local XMPP store rather than the server.
 */
package com.obvirio.palmteacher.teacher.user.api;

import android.text.TextUtils;

import com.obvirio.common.Constant;
import com.obvirio.common.base.model.BaseModel;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.net.HttpHelper;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.ImageUtils;
import com.obvirio.palmteacher.teacher.user.chat.ChatEntityCreator;
import com.obvirio.palmteacher.teacher.user.entity.AgencyEntity;
import com.obvirio.palmteacher.teacher.user.entity.AliyunStsEntity;
import com.obvirio.palmteacher.teacher.user.entity.AppConfigEntity;
import com.obvirio.palmteacher.teacher.user.entity.ChatEntity;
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
import com.obvirio.palmteacher.teacher.user.live.presenter.ApplyLivePresenter.ApplyInfo;
import com.obvirio.palmteacher.teacher.user.reserve.ReservationOptionType;
import com.obvirio.palmteacher.teacher.user.upload.presenter.UploadPresenter.VideoInfo;
import com.obvirio.xmpp.database.XmppDao;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Relies on the inherited getAppToken, convertToRequestBody and filesToMultipartBodyParts helpers,
 * which every request and upload method here calls.
 */
public class UserRequestModel extends BaseModel {
  /**
   * Private, so the holder below creates the only instance.
   */
  private UserRequestModel() {
    super();
  }

  /**
   * The first call loads SingletonHolder, which the JVM initializes exactly once. Concurrent first
   * callers therefore still receive the same object, with no locking here.
   */
  public static UserRequestModel getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Loaded only when getInstance first touches it, so the model is not built until it is first
   * needed.
   */
  private static class SingletonHolder {
    private final static UserRequestModel instance =
        new UserRequestModel();
  }

  /**
   * The platform and app name are fixed, so versionCode, sent as buildNum, is the only value that
   * varies between calls.
   */
  public Flowable<BaseHttpResult<VersionUpdateEntity>> checkVersionUpdate(int versionCode) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "appmodule");
    params.put("apptoken", getAppToken());
    params.put("appname", "user");
    params.put("action", "checkupdate");
    params.put("platform", "ANDROID");
    params.put("buildNum", versionCode);
    return HttpHelper.getInstance().createService(UserApi.class)
            .checkUpdate(params);
  }

  /**
   * Optional text fields are added only when non-empty, so the server never sees blank keys. Type,
   * accountType, password, name and orgType are always sent, even when null. The callers fill the
   * entity as: name the account type ("normal" or the third-party type), content the third-party
   * id, title the account, remark the phone, url the encrypted password, description the verify
   * code, code the inviter's phone, enabled a sole (not agency) account, minDistance and
   * maxDistance the coordinates.
   */
  public Flowable<BaseHttpResult> register(AppConfigEntity data) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "usermodule");
    params.put("action", "appregister");
    params.put("apptoken", getAppToken());
    params.put("type", data.userType);
    params.put("accountType", data.name);
    params.put("password", data.url);
    params.put("name", data.title);
    // The flag is inverted before sending: enabled true (a sole account) sends orgType false, and
    // enabled false sends orgType true.
    params.put("orgType", !data.enabled);
    if (!TextUtils.isEmpty(data.content)) {
      params.put("account", data.content);
    }
    if (!TextUtils.isEmpty(data.remark)) {
      params.put("tel", data.remark);
    }
    if (!TextUtils.isEmpty(data.description)) {
      params.put("verifycode", data.description);
    }
    if (!TextUtils.isEmpty(data.code)) {
      params.put("inviteName", data.code);
    }
    // 1000.0 marks an unset coordinate
    if (data.minDistance != 1000.0) {
      // Longitude and latitude are checked separately, so one coordinate can be sent without the
      // other.
      params.put("lng", data.minDistance);
    }
    if (data.maxDistance != 1000.0) {
      params.put("lat", data.maxDistance);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * Requests a registration code for mobilePhone. That code later reaches register in the entity's
   * description field and is sent as verifycode.
   */
  public Flowable<BaseHttpResult> sendRegisterVerifyCode(String mobilePhone) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "usermodule");
    params.put("action", "appgetverifycode");
    params.put("verifytype", "register");
    params.put("mobilephone", mobilePhone);
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * Sends the user token paired with ptId. The raw BaseHttpResult carries no typed data, so
   * callers only learn whether the call succeeded.
   */
  public Flowable<BaseHttpResult> updateUserToken(String userToken, int ptId) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "usermodule");
    params.put("action", "updateUserToken");
    params.put("usertoken", userToken);
    params.put("ptId", ptId);
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * pageIndex goes out as page_index, the paging key used by every paged list method here.
   * pointType filters the records under type.
   */
  public Flowable<BaseHttpResult<BaseListEntity<PointRecordEntity>>> getPointRecords(String userToken, int pointType, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "centermodule");
    params.put("action", "pointrecord");
    params.put("usertoken", userToken);
    params.put("page_index", pageIndex);
    params.put("type", pointType);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getPointRecords(params);
  }

  /**
   * Maps optionType to an action string: ACCEPT, REJECT and COMPLETE each set their own action.
   * reason is attached only when non-empty, so an accept with a null reason sends no reason key. A
   * null optionType throws NullPointerException at the switch, after the map is filled but before
   * any request is made.
   */
  public Flowable<BaseHttpResult> handleReservation(String userToken, int id, ReservationOptionType optionType, String reason) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    String action = null;
    params.put("id", id);
    if (!TextUtils.isEmpty(reason)) {
      params.put("reason",reason);
    }
    switch (optionType) {
      case ACCEPT:
        action = "accept";
        params.put("action", action);
        break;
      case REJECT:
        action = "reject";
        params.put("action", action);
        break;
      case COMPLETE:
        action = "compeliet";
        params.put("action", action);
        break;
      default:
        break;
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * The appeal text always goes out as description under the complaint id. mediaId is added under
   * file only when non-empty.
   */
  public Flowable<BaseHttpResult> appealComplaint(String userToken, int id, String content, String mediaId) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("action", "appeal");
    params.put("complaintId", id);
    params.put("description", content);
    if (!TextUtils.isEmpty(mediaId)) {
      params.put("file", mediaId);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * agree is always sent, whether true or false, while reason is dropped when empty. For example,
   * agree true with a null reason sends only orderId and agree beyond the common keys.
   */
  public Flowable<BaseHttpResult> refundOrder(String userToken, int id, boolean agree, String reason) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    params.put("action", "refund");
    params.put("orderId", id);
    params.put("agree", agree);
    if (!TextUtils.isEmpty(reason)) {
      params.put("reason", reason);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * Each of the three values on postInfoEntity is sent only when it is not -1, so one entity can
   * describe either an order or a product. Example: rid 15 with contentId and contentType both -1
   * sends orderId 15 alone, while rid -1, contentId 8 and contentType 2 sends productId 8 and type
   * 2.
   */
  public Flowable<BaseHttpResult<PayInfoEntity>> getDeposit(String userToken, OrderPostInfoEntity postInfoEntity) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    params.put("action", "getdeposit");
    if (postInfoEntity.getRid() != -1) {
      params.put("orderId", postInfoEntity.getRid());
    }
    if (postInfoEntity.getContentId() != -1) {
      params.put("productId", postInfoEntity.getContentId());
    }
    if (postInfoEntity.getContentType() != -1) {
      params.put("type", postInfoEntity.getContentType());
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getDeposit(params);
  }

  /**
   * Applies the same -1 rules as getDeposit to the order and product keys, so passing the same
   * entity to both calls describes the same item. payType and the deposit, sent as point, are
   * always included.
   */
  public Flowable<BaseHttpResult<PaySignEntity>> paySpread(String userToken, OrderPostInfoEntity postInfoEntity, String payType, int deposit) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    params.put("action", "payspread");
    params.put("payType", payType);
    params.put("point", deposit);

    if (postInfoEntity.getRid() != -1) {
      params.put("orderId", postInfoEntity.getRid());
    }
    if (postInfoEntity.getContentId() != -1) {
      params.put("productId", postInfoEntity.getContentId());
    }
    if (postInfoEntity.getContentType() != -1) {
      params.put("type", postInfoEntity.getContentType());
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .paySpread(params);
  }

  /**
   * The name, type, head name, Alipay account, coordinates, address, telephone and years of
   * experience are always sent. The text fields for pictures, certificate number, files,
   * introduction and cover are added only when non-empty, and agencyId and id only when not -1.
   */
  public Flowable<BaseHttpResult> perfectInstInfo(String userToken, InstEntity entity) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    params.put("action", "perfectInfo");
    params.put("usertoken", userToken);
    params.put("orgName", entity.name);
    params.put("orgType", entity.type);
    params.put("headName", entity.headname);
    params.put("alipayAccount", entity.alipayAccount);
    params.put("lng", entity.lng);
    params.put("lat", entity.lat);
    params.put("addr", entity.address);
    params.put("tel", entity.tel);
    if (!TextUtils.isEmpty(entity.chara)) {
      params.put("character", entity.chara);
    }
    if (!TextUtils.isEmpty(entity.headFrontPic)) {
      params.put("headPicFront", entity.headFrontPic);
    }
    if (!TextUtils.isEmpty(entity.headBackPic)) {
      params.put("headPicReverse", entity.headBackPic);
    }
    if (!TextUtils.isEmpty(entity.photoWithCard)) {
      params.put("headPicHold", entity.photoWithCard);
    }
    if (!TextUtils.isEmpty(entity.idCardNo)) {
      params.put("headCertificateNo", entity.idCardNo);
    }
    if (!TextUtils.isEmpty(entity.certificateFiles)) {
      params.put("file", entity.certificateFiles);
    }

    if (entity.agencyId != -1) {
      params.put("agencyId", entity.agencyId);
    }

    // Joins the chosen category ids with commas and remembers the core one. For ids 3, 7 and 9
    // with 7 marked core, this gives courseTypeIds "3,7,9" and majorCourseTypeId 7. If several are
    // marked core the last one wins, and if none is, majorCourseTypeId is left out.
    StringBuilder categories = new StringBuilder("");
    int coreCategoryId = -1;
    for (int i = 0; i < entity.courseTypeList.size(); ++i) {
      FavoCategoryEntity category = entity.courseTypeList.get(i);
      if (category.isCore) {
        coreCategoryId = category.id;
      }
      // The last element gets no trailing comma, so the joined string never ends in an empty id.
      if (i == entity.courseTypeList.size() - 1) {
        categories.append(category.id);
      } else {
        categories.append(category.id);
        categories.append(",");
      }
    }
    // An empty courseTypeList leaves the builder empty, so courseTypeIds is omitted rather than
    // sent blank. A null list would already have thrown at size() in the loop above.
    if (!TextUtils.isEmpty(categories)) {
      params.put("courseTypeIds", categories.toString());
    }

    if (coreCategoryId != -1) {
      params.put("majorCourseTypeId", coreCategoryId);
    }
    params.put("schoolAge", entity.expYear);

    if (!TextUtils.isEmpty(entity.introduction)) {
      params.put("sketch", entity.introduction);
    }
    if (!TextUtils.isEmpty(entity.cover)) {
      params.put("photo", entity.cover);
    }

    // entity.id is sent as ptId only when it is not -1.
    if (entity.id != -1) {
      params.put("ptId", entity.id);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * Copies the applyInfo fields into the keys of the livemodule create action. The cover URL is
   * the only optional field and is dropped when empty.
   */
  public Flowable<BaseHttpResult> createLive(String userToken, ApplyInfo applyInfo) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "livemodule");
    params.put("action", "create");
    params.put("usertoken", userToken);
    params.put("title", applyInfo.name);
    params.put("type", applyInfo.type);
    params.put("contentTypeId", applyInfo.categoryId);
    params.put("predictNum", applyInfo.price);
    params.put("description", applyInfo.introduction);
    params.put("startDate", applyInfo.contact);
    params.put("endDate", applyInfo.phone);
    params.put("money", applyInfo.duration);
    params.put("isVod", applyInfo.agreed);
    params.put("vodPrice", applyInfo.pageCount);
    if (!TextUtils.isEmpty(applyInfo.coverUrl)) {
      params.put("photo", applyInfo.coverUrl);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * categoryId is sent twice, under type and under courseTypeId. tags, coverUrl and description
   * are added only when non-empty, and duration only when positive, so a duration of 0 sends no
   * price key.
   */
  public Flowable<BaseHttpResult> submitVideoInfo(String userToken, VideoInfo info) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "livemodule");
    params.put("usertoken", userToken);
    params.put("apptoken", getAppToken());
    params.put("action", "uploadinfo");
    params.put("title", info.title);
    params.put("type", info.categoryId);
    params.put("videoType", info.fileSize);
    params.put("isVideo", info.isPublic);
    params.put("videoId", info.videoId);
    params.put("courseTypeId", info.categoryId);

    if (!TextUtils.isEmpty(info.tags)) {
      params.put("description", info.tags);
    }
    if (!TextUtils.isEmpty(info.coverUrl)) {
      params.put("photo", info.coverUrl);
    }
    if (!TextUtils.isEmpty(info.description)) {
      params.put("chara", info.description);
    }
    if (info.duration > 0) {
      params.put("price", info.duration);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * Wraps the single file in a one-element list and delegates, so single and batch uploads go
   * through the same multipart request.
   */
  public Flowable<BaseHttpResult<String>> uploadFile(String userToken, File file) {
    List<File> files = new ArrayList<>();
    files.add(file);
    return uploadFiles(userToken, files);
  }

  /**
   * Looks up a contact by name and parses the answer as an XmppUser, the same type the local XMPP
   * package uses.
   */
  public Flowable<BaseHttpResult<XmppUser>> getFriendInfo(String userToken, String name) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "studycirclemodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("action", "friendinfo");
    params.put("name", name);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getFriendInfo(params);
  }

  /**
   * orderType is always put under type as given, even when null or empty, unlike the optional
   * filters of getMissionList and getMessageList.
   */
  public Flowable<BaseHttpResult<BaseListEntity<OrderEntity>>> getOrderList(String userToken, String orderType, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("action", "orderList");
    params.put("page_index", pageIndex);
    params.put("type", orderType);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getOrderList(params);
  }

  /**
   * Both values are always put into the map: bundType under type and bundNumber under newAccount.
   */
  public Flowable<BaseHttpResult> cancelBinder(String userToken, String bundType, String bundNumber) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    params.put("action", "canclebinder");
    params.put("type", bundType);
    params.put("newAccount", bundNumber);
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * client is fixed to teacher and type is always sent. name, password and account are each added
   * only when non-empty, so a login sends only the credentials the caller has.
   */
  public Flowable<BaseHttpResult<LoginResultEntity>> login(String type, String name, String password, String account) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "usermodule");
    params.put("action", "applogin");
    params.put("client", "teacher");
    params.put("type", type);
    if (!TextUtils.isEmpty(name)) {
      params.put("name", name);
    }
    if (!TextUtils.isEmpty(password)) {
      params.put("password", password);
    }
    if (!TextUtils.isEmpty(account)) {
      params.put("account", account);
    }

    return HttpHelper.getInstance().createService(UserApi.class)
            .login(params);
  }

  /**
   * Each source image is compressed into the temp folder under a new UUID name with the original
   * extension kept. The compressed copies are uploaded in one multipart request and deleted once
   * the upload ends, whether it succeeds, fails or is cancelled. The originals are never touched.
   */
  public Flowable<BaseHttpResult<String>> compressAndUploadFiles(final String userToken,
                                                        final List<File> files) {
    // Records each compressed copy as soon as it is made. The cleanup step reads this list, not
    // the list handed to flatMap, so copies made before a later failure are still deleted.
    final List<File> compressedFiles = new ArrayList<>();
    // Resolved when the method is called, not on subscription. Every copy gets a fresh UUID name
    // inside this folder, so copies of files that share a name do not overwrite each other.
    final String tempDir = FileUtil.getStorageDir().getAbsolutePath() + File.separator + Constant.FolderPath.tempPath;
    // fromIterable emits the files one at a time only after subscription, so nothing is compressed
    // before a subscriber arrives. map runs the files in order, one at a time, so the plain
    // ArrayList above never sees two writers at once.
    return Flowable.fromIterable(files).onBackpressureBuffer()
            .map(new Function<File, File>() {
              @Override
              public File apply(File file) throws IOException {
                // For example, photo.jpg becomes a file named by a new UUID with the jpg extension
                // in tempDir. An IOException here ends the stream with an error, and the upload is
                // never sent.
                File compressedFile = ImageUtils.compressImageToFile(file.getAbsolutePath(), tempDir + File.separator + FileUtil.generateUuid() +"." + FileUtil.getFileExtension(file));
                compressedFiles.add(compressedFile);
                return compressedFile;
              }
            }).toList()
            .toFlowable().flatMap(new Function<List<File>, Flowable<BaseHttpResult<String>>>() {
      @Override
      public Flowable<BaseHttpResult<String>> apply(List<File> compressedFiles) {
        // Builds the same text parts as uploadFiles, so any change to the upload fields has to be
        // made in both methods.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("module", convertToRequestBody("usermodule"));
        params.put("apptoken", convertToRequestBody(getAppToken()));
        params.put("usertoken", convertToRequestBody(userToken));
        params.put("action", convertToRequestBody("upload"));
        params.put("type", convertToRequestBody("file"));
        List<MultipartBody.Part> filesWrapped = filesToMultipartBodyParts(compressedFiles);
        return HttpHelper.getInstance().createService(UserApi.class)
                .upload(params, filesWrapped);
      }
    }).doFinally(new Action() {
      @Override
      public void run() {
        // clean up compressed files
        for (File file : compressedFiles) {
          FileUtil.deleteFile(file);
        }
      }
    });
  }

  /**
   * Reads a page of stored messages between me and them from the local XMPP database, not the
   * server. A ChatEntityCreator is passed in to build the ChatEntity results.
   */
  public Observable<List<ChatEntity>> getChatHistory(String me, String them, int pageIndex, int count) {
    return XmppDao.getInstance().queryChatPage(new ChatEntityCreator(), me, them, pageIndex, count);
  }

  /**
   * Beyond the app token, only the user token and the logout action are sent.
   */
  public Flowable<BaseHttpResult> logout(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "usermodule");
    params.put("usertoken", userToken);
    params.put("apptoken", getAppToken());
    params.put("action", "applogout");
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * Requests the chat-room token for the live session liveId and parses it as a TokenEntity.
   */
  public Flowable<BaseHttpResult<TokenEntity>> getImRoom(String userToken, int liveId) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "livemodule");
    params.put("usertoken", userToken);
    params.put("apptoken", getAppToken());
    params.put("action", "imroom");
    params.put("liveId", liveId);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getImRoom(params);
  }
  /**
   * A status of -1 omits state, so the list is unfiltered. Any other value, for example 2, is sent
   * as state 2.
   */
  public Flowable<BaseHttpResult<BaseListEntity<ReservationEntity>>> getAppointmentList(String userToken, int status, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("action", "appointmentlist");
    params.put("page_index", pageIndex);
    if (status != -1) {
      params.put("state", status);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getAppointmentList(params);
  }

  /**
   * A null or empty missionType omits type, leaving the mission list unfiltered by type.
   */
  public Flowable<BaseHttpResult<List<TaskCanDoEntity>>> getMissionList(String userToken, String missionType) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "missionmodule");
    params.put("action", "list");
    if (!TextUtils.isEmpty(missionType)) {
      params.put("type", missionType);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getMissionList(params);
  }

  /**
   * A null or empty tag omits type, so all messages on the requested page are asked for.
   */
  public Flowable<BaseHttpResult<BaseListEntity<SysMessageEntity>>> getMessageList(String userToken, String tag, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "appmodule");
    params.put("action", "msglist");
    params.put("page_index", pageIndex);
    if (!TextUtils.isEmpty(tag)) {
      params.put("type", tag);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getMessageList(params);
  }

  /**
   * Sends the files exactly as given, with no compression and no deletion afterwards, unlike
   * compressAndUploadFiles. The text fields are wrapped as RequestBody parts to match the
   * multipart upload call.
   */
  public Flowable<BaseHttpResult<String>> uploadFiles(String userToken, List<File> files) {
    Map<String, RequestBody> params = new HashMap<>();
    params.put("module", convertToRequestBody("usermodule"));
    params.put("apptoken", convertToRequestBody(getAppToken()));
    params.put("usertoken", convertToRequestBody(userToken));
    params.put("action", convertToRequestBody("upload"));
    params.put("type", convertToRequestBody("file"));
    List<MultipartBody.Part> filesWrapped = filesToMultipartBodyParts(files);
    return HttpHelper.getInstance().createService(UserApi.class)
            .upload(params, filesWrapped);
  }

  /**
   * The phone number identifies the account under name, and type is fixed to teacher. No user
   * token is sent.
   */
  public Flowable<BaseHttpResult> resetPassword(String mobilePhone) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "usermodule");
    params.put("action", "resetpw");
    params.put("name", mobilePhone);
    params.put("type", "teacher");
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * usertoken is added only when non-empty and pid only when parentId is not -1, so
   * getCourseTypes(null, -1) sends neither key.
   */
  public Flowable<BaseHttpResult<List<FavoCategoryEntity>>> getCourseTypes(String userToken, int parentId) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "appmodule");
    params.put("action", "coursetype");
    if (!TextUtils.isEmpty(userToken)) {
      params.put("usertoken", userToken);
    }
    if (parentId != -1) {
      params.put("pid", parentId);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getFavoCategories(params);
  }

  /**
   * status is always sent as state, with no -1 case, unlike getAppointmentList.
   */
  public Flowable<BaseHttpResult<BaseListEntity<ComplainEntity>>> getComplaintList(String userToken, int status, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("action", "complaintList");
    params.put("state", status);
    params.put("page_index", pageIndex);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getComplaintList(params);
  }

  /**
   * Fetches the personal-center summary for the current user token.
   */
  public Flowable<BaseHttpResult<PersonalCenterEntity>> getPersonalCenter(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("action", "myindex");
    return HttpHelper.getInstance().createService(UserApi.class)
            .getPersonalCenter(params);
  }

  /**
   * Fetches one page of the user's fans, paged by page_index.
   */
  public Flowable<BaseHttpResult<BaseListEntity<FriendEntity>>> getFans(String userToken,
                                                                    int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "studycirclemodule");
    params.put("usertoken", userToken);
    params.put("apptoken", getAppToken());
    params.put("action", "fans");
    params.put("page_index", pageIndex);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getFans(params);
  }

  /**
   * status is always sent as state, alongside the page index.
   */
  public Flowable<BaseHttpResult<BaseListEntity<LiveEntity>>> getMyLives(String userToken, int status, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "livemodule");
    params.put("action", "mylive");
    params.put("usertoken", userToken);
    params.put("state", status);
    params.put("page_index", pageIndex);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getMyLives(params);
  }

  /**
   * Returns the whole friend list in one unpaged response.
   */
  public Flowable<BaseHttpResult<List<FriendEntity>>> getFriends(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "studycirclemodule");
    params.put("usertoken", userToken);
    params.put("apptoken", getAppToken());
    params.put("action", "friends");
    return HttpHelper.getInstance().createService(UserApi.class)
            .getFriends(params);
  }

  /**
   * usertoken is optional here and dropped when empty, while page_index is always sent.
   */
  public Flowable<BaseHttpResult<BaseListEntity<AgencyEntity>>> getAgencyList(String userToken, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    if (!TextUtils.isEmpty(userToken)) {
      params.put("usertoken", userToken);
    }
    params.put("action", "agencyList");
    params.put("page_index", pageIndex);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getAgencyList(params);
  }

  /**
   * Sends the sign-in action for the user token and parses the result as a SignResultEntity.
   */
  public Flowable<BaseHttpResult<SignResultEntity>> signIn(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "missionmodule");
    params.put("action", "signin");
    params.put("usertoken", userToken);
    return HttpHelper.getInstance().createService(UserApi.class)
            .signIn(params);
  }

  /**
   * Fetches the complaint whose id is complaintId, sent under id.
   */
  public Flowable<BaseHttpResult<ComplainEntity>> getComplaintDetail(String userToken, int complaintId) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "palmteachermodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("action", "complaintDetail");
    params.put("id", complaintId);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getComplaintDetail(params);
  }

  /**
   * Reads the user's points and balance together in one call.
   */
  public Flowable<BaseHttpResult<PointEntity>> getPointsAndBalance(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "usermodule");
    params.put("action", "getpointsandbalance");
    return HttpHelper.getInstance().createService(UserApi.class)
            .getPointsAndBalance(params);
  }

  /**
   * Fetches one order by orderId for the current user.
   */
  public Flowable<BaseHttpResult<OrderEntity>> getOrderDetail(String userToken, int orderId) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "palmteachermodule");
    params.put("action", "orderDetail");
    params.put("usertoken", userToken);
    params.put("orderId", orderId);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getOrderDetail(params);
  }

  /**
   * Returns the sign-in records as an unpaged list.
   */
  public Flowable<BaseHttpResult<List<SignInRecordEntity>>> getSignRecords(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "missionmodule");
    params.put("action", "getsign");
    params.put("usertoken", userToken);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getSignRecords(params);
  }

  /**
   * Uses the usermodule refund action with only an id. refundOrder is a different call: it uses
   * palmteachermodule and sends orderId and agree.
   */
  public Flowable<BaseHttpResult> requestRefund(String usertoken, int id) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", usertoken);
    params.put("module", "usermodule");
    params.put("action", "refund");
    params.put("id",id);
    return HttpHelper.getInstance().createService(UserApi.class)
            .request(params);
  }

  /**
   * Lists the payment accounts bound to the current user.
   */
  public Flowable<BaseHttpResult<List<PayAccountEntity>>> getPayAccounts(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    params.put("action", "payAccount");
    return HttpHelper.getInstance().createService(UserApi.class)
            .getPayAccounts(params);
  }

  /**
   * Fetches one appointment, sent under id.
   */
  public Flowable<BaseHttpResult<ReservationEntity>> getAppointmentDetail(String userToken, int id) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    params.put("action", "appointmentdetail");
    params.put("id", id);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getAppointmentDetail(params);
  }

  /**
   * Lists the institutions for the current user token, unpaged.
   */
  public Flowable<BaseHttpResult<List<InstEntity>>> getOrgList(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "palmteachermodule");
    params.put("action", "userorglist");
    params.put("usertoken", userToken);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getOrgList(params);
  }

  /**
   * Fetches one page of income records under the profitList action.
   */
  public Flowable<BaseHttpResult<BaseListEntity<IncomeEntity>>> getIncomeList(String userToken, int pageIndex) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("module", "palmteachermodule");
    params.put("action", "profitList");
    params.put("page_index", pageIndex);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getIncomeList(params);
  }

  /**
   * Lists the available VIP live durations as an unpaged list.
   */
  public Flowable<BaseHttpResult<List<LiveDurationEntity>>> getVipLiveDurations(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "livemodule");
    params.put("action", "viplist");
    params.put("usertoken", userToken);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getVipLiveDurations(params);
  }

  /**
   * liveId is sent under the key id, unlike getImRoom, which sends it as liveId.
   */
  public Flowable<BaseHttpResult<PushUrlEntity>> getPushUrl(String usertoken, int liveId) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "livemodule");
    params.put("action", "pushurl");
    params.put("usertoken", usertoken);
    params.put("id", liveId);
    return HttpHelper.getInstance().createService(UserApi.class)
            .getPushUrl(params);
  }

  /**
   * The user token is added only when non-empty, so the request can be made without one.
   */
  public Flowable<BaseHttpResult<AliyunStsEntity>> getAliyunSts(String userToken) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "livemodule");
    params.put("action", "getsts");
    if (!TextUtils.isEmpty(userToken)) {
      params.put("userToken", userToken);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getAliyunSts(params);
  }

  /**
   * Sends the same coursetype request as getCourseTypes, with the same optional usertoken and pid
   * rules, but parses the result as CourseCategoryEntity. A change to one request should be
   * mirrored in the other.
   */
  public Flowable<BaseHttpResult<List<CourseCategoryEntity>>> getCourseCategories(String userToken, int parentCategoryId) {
    Map<String, Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "appmodule");
    params.put("action", "coursetype");
    if (!TextUtils.isEmpty(userToken)) {
      params.put("usertoken", userToken);
    }
    if (parentCategoryId != -1) {
      params.put("pid", parentCategoryId);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getCourseCategories(params);
  }

  /**
   * orgId is always sent, while usertoken is added only when non-empty.
   */
  public Flowable<BaseHttpResult<InstEntity>> getInstDetail(String usertoken, int orgId) {
    Map<String, Object> params = new HashMap<>();
    params.put("module", "appmodule");
    params.put("apptoken", getAppToken());
    params.put("action", "orgdetail");
    params.put("orgId", orgId);
    if (!TextUtils.isEmpty(usertoken)) {
      params.put("usertoken", usertoken);
    }
    return HttpHelper.getInstance().createService(UserApi.class)
            .getInstDetail(params);
  }
}

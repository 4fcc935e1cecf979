/*
 * Builds the request parameters for the education screens (courses, activities, study-circle
 * posts, recruitment and friends) and hands them to the Retrofit ApiService obtained from
 * HttpHelper. Every service method posts to or gets the same path, so the "module" and "action"
 * pairs set here are what select the server operation. Each request method also sends the app
 * token from BaseModel.getAppToken(), and most send the user token. The methods return the
 * Flowable without subscribing, so nothing goes out until the caller subscribes. uploadFiles is
 * the only multi-step chain: it compresses images into a temp folder, uploads them in one
 * multipart request, then deletes the copies.
 */
package com.obvirio.palmteacher.teacher.edu.model;

import android.text.TextUtils;

import com.obvirio.common.Constant;
import com.obvirio.common.base.model.BaseModel;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.net.HttpHelper;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.ImageUtils;
import com.obvirio.palmteacher.teacher.edu.entity.ActAndContestEntity;
import com.obvirio.palmteacher.teacher.edu.entity.CourseEntity;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

/**
 * 恩师界面model
 */
public class EduModel extends BaseModel {

    /**
     * The constructor is private so that SingletonHolder is the only place an instance is created.
     */
    private EduModel() {
    }

    public static EduModel getInstance() {
        // The holder class is initialised on the first call here, and JVM class initialisation
        // ensures INSTANCE is built once even under concurrent calls.
        return EduModel.SingletonHolder.INSTANCE;
    }

    /**
     * 获取学圈置顶内容
     */
    public Flowable<BaseHttpResult<List<StudyCommunityEntity>>> getTopStudyCircles(String userToken) {
        // Map keys become form field names, because ApiService.getTopStudyCircles sends this map
        // as a url-encoded form body.
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("usertoken", userToken);
        params.put("apptoken", getAppToken());
        params.put("action", "top");
        return HttpHelper.getInstance().createService(ApiService.class).getTopStudyCircles(params);
    }

    /**
     * 获取活动详情
     */
    public Flowable<BaseHttpResult<ActAndContestEntity>> getActivityDetail(String userToken, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "activitymodule");
        params.put("action", "detail");
        params.put("apptoken", getAppToken());
        // The int is boxed to Integer, and Retrofit writes it into the form as its string form,
        // e.g. id 7 is sent as "7".
        params.put("id", id);

        // A null or empty token leaves the field out entirely, rather than sending an empty value.
        if (!TextUtils.isEmpty(userToken)) {
            params.put("usertoken", userToken);
        }

        return HttpHelper.getInstance().createService(ApiService.class).getActivityDetail(params);
    }

    /**
     * 获取学圈内容
     */
    public Flowable<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>> getStudyCommunityContent(String
                                                                                                      usertoken, int userId, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", usertoken);
        params.put("action", "content");

        // -1 means no user filter: userId 42 adds userId=42, while -1 sends only the fixed fields
        // and page_index.
        if (userId != -1) {
            params.put("userId", userId);
        }
        // The page number is passed through unchanged, with no range check.
        params.put("page_index", page);
        return HttpHelper.getInstance().createService(ApiService.class).getStudyCommunityPage(params);
    }

    /**
     * 申请参加活动
     */
    public Flowable<BaseHttpResult> applyActivity(String usertoken, int contentId, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "activitymodule");
        params.put("usertoken", usertoken);
        params.put("apptoken", getAppToken());
        params.put("action", "apply");
        params.put("contentId", contentId);
        params.put("type", type);
        return HttpHelper.getInstance().createService(ApiService.class).submitForm(params);
    }

    /**
     * 关注或取消关注动作
     */
    public Flowable<BaseHttpResult> focusUser(String usertoken, int userId, boolean attention) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("usertoken", usertoken);
        params.put("apptoken", getAppToken());
        // true sends action "focus" and false sends "del". Both go through the untyped submitForm,
        // so the result carries no typed payload.
        params.put("action", attention ? "focus" : "del");
        params.put("userId", userId);
        return HttpHelper.getInstance().createService(ApiService.class).submitForm(params);
    }

    /**
     * 搜索好友
     */
    public Flowable<BaseHttpResult<List<UserEntity>>> searchUsers(String usertoken, String word) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", usertoken);
        params.put("action", "search");
        params.put("word", word);
        return HttpHelper.getInstance().createService(ApiService.class).searchUsers(params);
    }

    /**
     * 获取活动列表
     */
    public Flowable<BaseHttpResult<BaseListEntity<ActAndContestEntity>>> getActivityList(String
                                                                                             usertoken, String type, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "activitymodule");
        params.put("usertoken", usertoken);
        // The action is fixed to "teacherList", and the caller's type string is forwarded as
        // given.
        params.put("action", "teacherList");
        params.put("apptoken", getAppToken());
        params.put("page_index", page);
        params.put("type", type);
        return HttpHelper.getInstance().createService(ApiService.class).getActivityList(params);
    }

    /**
     * 添加学圈内容
     */
    public Flowable<BaseHttpResult> addStudyCircleContent(String userToken, String content, String
            file, int shareId, String shareType) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", userToken);
        params.put("action", "add");
        // Each optional field is sent only when it has a value. For example, content "hi", file
        // null, shareId -1 and shareType "" send only content plus the four fixed fields.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(file)) {
            // file travels as a plain form string, not as a multipart file.
            params.put("file", file);
        }
        // -1 marks "no shared item", so the shareId field is omitted.
        if (shareId != -1) {
            params.put("shareId", shareId);
        }
        if (!TextUtils.isEmpty(shareType)) {
            params.put("shareType", shareType);
        }

        return HttpHelper.getInstance().createService(ApiService.class).submitForm(params);
    }

    /**
     * 压缩并上传文件
     */
    public Flowable<BaseHttpResult<String>> uploadFiles(final String userToken, List<File> files) {
        // Shared between the map step and the doFinally cleanup. It is only appended to inside
        // map, which the chain calls one file at a time.
        final List<File> tempFiles = new ArrayList<>();
        // Compressed copies are written under the app storage directory, in the temp subfolder
        // named by Constant.FolderPath.tempPath.
        final String tempDir = FileUtil.getStorageDir().getAbsolutePath() + File.separator + Constant.FolderPath.tempPath;
        // Each source is compressed before upload, and the compressed copies are what get sent.
        // tempFiles keeps every copy created so they can all be deleted once the upload ends,
        // whether it succeeds, fails or is cancelled.
        return Flowable.fromIterable(files)
                .onBackpressureBuffer()
                .map(new Function<File, File>() {
                    // Compresses one source image. An IOException here becomes onError: the
                    // remaining files are not processed, and doFinally still removes copies
                    // already made.
                    @Override
                    public File apply(File file) throws IOException {
                        // The target name is a fresh UUID plus the source extension, so photo.jpg
                        // becomes <uuid>.jpg in tempDir and copies never overwrite each other.
                        File compressFile = ImageUtils.compressImageToFile(file.getAbsolutePath(), tempDir + File.separator +
                                FileUtil.generateUuid() + "." + FileUtil.getFileExtension(file));
                        // The copy is recorded before it is returned, so cleanup covers it even if
                        // a later step or the upload fails.
                        tempFiles.add(compressFile);
                        return compressFile;
                    }
                })
                .toList()
                .toFlowable()
                .flatMap(new Function<List<File>, Flowable<BaseHttpResult<String>>>() {
                    // toList delivers every compressed file at once, so a single multipart request
                    // carries them all. An empty input list still reaches here and sends one
                    // request with no file parts.
                    @Override
                    public Flowable<BaseHttpResult<String>> apply(List<File> fileList) {
                        Map<String, RequestBody> params = new HashMap<>();
                        // Multipart requests need each text field as its own part, so every value
                        // is wrapped with BaseModel.convertToRequestBody.
                        params.put("module", convertToRequestBody("usermodule"));
                        params.put("apptoken", convertToRequestBody(getAppToken()));
                        params.put("usertoken", convertToRequestBody(userToken));
                        params.put("action", convertToRequestBody("upload"));
                        params.put("type", convertToRequestBody("file"));
                        // Only the compressed copies become parts; the caller's original files are
                        // never sent.
                        List<MultipartBody.Part> fileParts = filesToMultipartBodyParts(fileList);
                        return HttpHelper.getInstance().createService(ApiService.class).uploadFile(params,
                                fileParts);
                    }
                })
                .doFinally(new Action() {
                    // Runs once, whether the upload completes, fails or is cancelled.
                    @Override
                    public void run() {
                        // 删除压缩生成的临时文件
                        for (File file : tempFiles) {
                            // Deletes only the compressed copies in tempFiles. The caller's
                            // original files are never added to that list, so they are untouched.
                            FileUtil.deleteFile(file);
                        }
                    }
                });

    }

    /**
     * 获取课程详情
     */
    public Flowable<BaseHttpResult<CourseEntity>> getCourseDetail(String userToken, int courseId) {
        // Unlike the other reads, ApiService.getCourseDetail is a GET, so this map is sent as
        // query parameters instead of a form body.
        Map<String, Object> params = new HashMap<>();
        params.put("module", "coursemodule");
        params.put("apptoken", getAppToken());
        params.put("action", "detail");
        params.put("courseId", courseId);
        // The user token is optional here, as in getActivityDetail: it is sent only when
        // non-empty.
        if (!TextUtils.isEmpty(userToken)) {
            params.put("usertoken", userToken);
        }
        return HttpHelper.getInstance().createService(ApiService.class).getCourseDetail(params);
    }

    /**
     * 下架活动请求
     */
    public Flowable<BaseHttpResult> takeOffActivity(String userToken, int offId, int offType) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "activitymodule");
        params.put("usertoken", userToken);
        params.put("apptoken", getAppToken());
        // offId and offType are forwarded unchanged; their meaning is decided by the server.
        params.put("action", "off");
        params.put("offId", offId);
        params.put("offType", offType);
        return HttpHelper.getInstance().createService(ApiService.class).submitForm(params);
    }

    /**
     * 获取好友信息
     */
    public Flowable<BaseHttpResult<UserEntity>> getFriendInfo(String usertoken, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", usertoken);
        params.put("action", "friendinfo");
        // The id of the user whose profile is requested.
        params.put("id", id);
        return HttpHelper.getInstance().createService(ApiService.class).getFriendInfo(params);
    }

    /**
     * 获取课程列表
     */
    public Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCourseList(String userToken, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "coursemodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", userToken);
        params.put("action", "courseList");
        // Paged like the other list calls, using page_index.
        params.put("page_index", page);

        return HttpHelper.getInstance().createService(ApiService.class).getCourseList(params);
    }

    /**
     * 获取学圈列表
     */
    public Flowable<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>> getStudyCommunityList(String
                                                                                                     usertoken, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("usertoken", usertoken);
        params.put("apptoken", getAppToken());
        // Shares the getStudyCommunityPage endpoint with getStudyCommunityContent; only action
        // "list" versus "content" and the optional userId differ.
        params.put("action", "list");
        params.put("page_index", page);
        return HttpHelper.getInstance().createService(ApiService.class).getStudyCommunityPage(params);
    }

    /**
     * 获取招聘列表
     */
    public Flowable<BaseHttpResult<BaseListEntity<RecruitEntity>>> getRecruitList(String usertoken, int
            page) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "newsmodule");
        params.put("usertoken", usertoken);
        params.put("apptoken", getAppToken());
        params.put("action", "recruitlist");
        // type is fixed to "teacher", so callers cannot ask for other recruitment lists through
        // this method.
        params.put("type", "teacher");
        params.put("page_index", page);
        return HttpHelper.getInstance().createService(ApiService.class).getRecruitList(params);
    }

    /**
     * 获取招聘详情
     */
    public Flowable<BaseHttpResult<RecruitEntity>> getRecruitDetail(String usertoken, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "newsmodule");
        params.put("usertoken", usertoken);
        params.put("apptoken", getAppToken());
        params.put("action", "recruitdetail");
        params.put("id", id);
        return HttpHelper.getInstance().createService(ApiService.class).getRecruitDetail(params);
    }

    /**
     * 删除学圈内容
     */
    public Flowable<BaseHttpResult> deleteStudyCircleContent(String usertoken, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("apptoken", getAppToken());
        params.put("usertoken", usertoken);
        params.put("module", "studycirclemodule");
        params.put("action", "delete");
        params.put("id", id);
        // Goes through the generic submitForm, so success is judged only from the BaseHttpResult
        // fields.
        return HttpHelper.getInstance().createService(ApiService.class).submitForm(params);
    }
    /**
     * Holds the lazily created single instance returned by getInstance.
     */
    private static class SingletonHolder {
        private static final EduModel INSTANCE = new EduModel();
    }
}

package com.obvirio.palmteacher.teacher.user.upload.presenter;

import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.b_2;
import com.alibaba.sdk.android.vod.upload.model.c;
import com.obvirio.common.Constant;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.utils.BaseConfig;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.ImageUtils;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;
import com.obvirio.palmteacher.teacher.user.entity.AliyunStsEntity;
import com.obvirio.palmteacher.teacher.user.entity.CourseCategoryEntity;
import com.obvirio.palmteacher.teacher.user.upload.UploadActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Presenter for the video upload screen. It fetches STS credentials and hands the upload to
 * uploadClient. When the upload succeeds, it uploads the cover and registers the video with the
 * server.
 */
public class UploadPresenter extends UserPresenter<UploadActivity> {
    private VODSVideoUploadClientImpl uploadClient;
    public static final String TAG = "UploadPresenter";

    private VideoInfo uploadInfo;
    private UploadStatus currentStatus;
    private final b_2 uploadListener;
    /**
     * Set only when statusSubject subscribes in the constructor. dispatchStatus does nothing while
     * it is null.
     */
    private FlowableEmitter<UploadStatus> statusEmitter;
    private final io.reactivex.j.a<UploadStatus> statusSubject;

    public class VideoInfo {
        /**
         * 视频名称
         */
        public String title;

        /**
         * 描述
         */
        public String description;

        /**
         * 分类
         */
        public int categoryId;

        /**
         * 标签
         */
        public String tags;

        /**
         * 视频时长
         */
        public int duration;

        /**
         * 视频文件类型
         */
        public int fileType;

        /**
         * 视频文件大小
         */
        public int fileSize;

        //视频文件地址
        public String videoPath;

        //封面地址
        public String coverUrl;

        public boolean isPublic;

        public String videoId;

        /**
         * Filled by startUpload from its courseId argument, then reused by the cover upload and
         * createLive after the video finishes.
         */
        private String courseId;
    }

    /**
     * One event passed from the upload listener to the activity. success marks the final event,
     * and videoId is set only on that event.
     */
    public class UploadStatus {
        boolean success;
        int code;
        float progress;
        String videoId;

        public int getCode() {
            return code;
        }

        public float getProgress() {
            return progress;
        }
    }


    public UploadPresenter(VODSVideoUploadClientImpl uploadClient) {
        this.uploadClient = uploadClient;

        //上传进度监听器
        uploadListener = new b_2() {
            @Override
            public void a() {
                //上传过程中如果凭证过期，需要重新刷新
                fetchStsCredentials(null).c(new Consumer<BaseHttpResult<AliyunStsEntity>>() {
                    @Override
                    public void accept(BaseHttpResult<AliyunStsEntity> entityBaseHttpResult) {
                        if (entityBaseHttpResult.code == 200) {
                            AliyunStsEntity entity = entityBaseHttpResult.data;
                            UploadPresenter.this.uploadClient.a(entity.accessKeyId, entity.accessKeySecret, entity.securityToken, entity.expriedTime);
                        }
                    }
                });
            }

            //上传进度
            @Override
            public void a(long uploadedSize, long totalSize) {
                // One UploadStatus with code 2004 is created on the first progress callback and
                // reused afterwards, so every progress event carries the same object.
                if (currentStatus == null) {
                    currentStatus = new UploadStatus();
                    currentStatus.code = 2004;
                }
                // Percentage from 0 to 100. For example, 512 of 2048 bytes gives 25.0.
                currentStatus.progress = (uploadedSize * 1.0f / totalSize) * 100;
                LogUtils.debug(TAG, "onUploadProgress" + currentStatus.progress);
                dispatchStatus(currentStatus);
            }

            //上传成功
            @Override
            public void a(String vid, String imgUrl) {
                // A new object rather than currentStatus, so the success flag never appears on
                // later progress events.
                UploadStatus status = new UploadStatus();
                status.success = true;
                status.videoId = vid;
                dispatchStatus(status);
            }

            //上传失败
            @Override
            public void b(String code, String message) {
                statusEmitter.a(new ApiException(message));
            }
        };

        // Receives statuses on the threads set by ScheduleTransformer and forwards them to the
        // activity. Any error is reported to the activity as an upload failure.
        statusSubject = new io.reactivex.j.a<UploadStatus>() {

            @Override
            public void onNext(UploadStatus status) {
                showStatus(status);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ((UploadActivity)view).onUploadFailed();
            }

            @Override
            public void onComplete() {
                dispose();
            }

            private void showStatus(UploadStatus status) {
                LogUtils.debug(TAG, "UploadStatus---onNext" + status.getCode());
                ((UploadActivity)view).onUploadEvent(status);
            }
        };

        // BUFFER keeps every progress event when the subscriber falls behind. The emitter is
        // captured as soon as statusSubject subscribes, which happens inside this constructor.
        Flowable.create(new FlowableOnSubscribe<UploadStatus>() {
            @Override
            public void subscribe(FlowableEmitter<UploadStatus> emitter) {
                statusEmitter = emitter;
            }
        }, BackpressureStrategy.BUFFER)
                .a(ScheduleTransformer.<UploadStatus>schedulersForFlowable())
                .a(statusSubject);
    }

    /**
     * A status that is not a success is emitted unchanged. A success status is not emitted itself;
     * it starts the cover upload and the server registration instead.
     */
    private void dispatchStatus(UploadStatus status) {
        if (statusEmitter == null)
            return;

        if (status.success) {
            statusEmitter.a();
            //若成功更新状态
            if (uploadInfo != null) {
                uploadInfo.videoId = status.videoId;
                // Without a cover path, the VideoInfo goes straight to createLive with coverUrl
                // unchanged.
                Flowable<VideoInfo> result = Flowable.just(uploadInfo);
                if (!TextUtils.isEmpty(uploadInfo.coverUrl)) {
                    final File coverFile = new File(uploadInfo.coverUrl);
                    // The compressed copy gets a uuid name in the temp folder and keeps the
                    // original extension, so repeated uploads do not overwrite each other.
                    final String cacheFilePath = FileUtil.getStorageDir().getAbsolutePath() + File.separator + Constant.FolderPath.tempPath
                            + File.separator + FileUtil.generateUuid() + "." + FileUtil.getFileExtension(coverFile);
                    result = Flowable.just(coverFile)
                            .b(new Function<File, File>() {
                                @Override
                                public File apply(File file) throws IOException {
                                    return ImageUtils.compressImageToFile(file.getAbsolutePath(), cacheFilePath);
                                }
                            })
                            .a(new Function<File, Flowable<BaseHttpResult<String>>>() {
                                @Override
                                public Flowable<BaseHttpResult<String>> apply(File file) {
                                    //上传文件
                                    return ((UserRequestModel) model).uploadFile(uploadInfo.courseId, file);
                                }
                            })
                            .b(new Function<BaseHttpResult<String>, VideoInfo>() {
                                @Override
                                public VideoInfo apply(BaseHttpResult<String> baseResult) {
                                    // The temp file is deleted before the code check, so it is
                                    // removed whether or not the server accepted the upload.
                                    FileUtil.deleteFile(new File(cacheFilePath));

                                    if (baseResult.code != 200) {
                                        throw new ApiException(baseResult.code, baseResult.codeInfo);
                                    }
                                    // The value returned by the server replaces the local path, so
                                    // createLive receives the server-side cover address.
                                    uploadInfo.coverUrl = baseResult.data;
                                    return uploadInfo;
                                }
                            });
                }

                // Bound to the activity's DESTROY event, so leaving the screen drops the
                // registration request.
                result.a(new Function<VideoInfo, org.b.b<BaseHttpResult>>() {

                    @Override
                    public org.b.b<BaseHttpResult> apply(VideoInfo videoInfo) {
                        //上传信息到服务器
                        return ((UserRequestModel) model).createLive(videoInfo.courseId, videoInfo);
                    }
                }).a(ScheduleTransformer.schedulersForFlowable())
                        .a(((UploadActivity)view)
                                .bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                        .a(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView)view) {
                            @Override
                            protected void handleResult(BaseHttpResult baseResult) {
                                ((UploadActivity)view).onUploadSuccess();
                            }
                        });
            }
        } else {
            statusEmitter.a(status);
        }
    }

    /**
     * 拉取服务器AccessKey
     */
    private Flowable<BaseHttpResult<AliyunStsEntity>> fetchStsCredentials(String courseId) {
        // courseId may be null; the credential refresh in the listener passes null.
        return ((UserRequestModel) model).getAliyunSts(courseId);
    }

    public void loadCourseCategories(String userId) {
        ((UserRequestModel) model).getCourseCategories(userId, -1)
                .a(ScheduleTransformer.<List<CourseCategoryEntity>>schedulersForFlowable())
                .a(((UploadActivity)view).<List<CourseCategoryEntity>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .a(new ProgressHttpSubscriber<List<CourseCategoryEntity>>((IHttpView) view) {
                    @Override
                    protected void handleData(List<CourseCategoryEntity> data) {
                        ((UploadActivity)view).setCourseCategories(data);
                    }
                });
    }

    /**
     * uploadInfo holds the caller's videoInfo object itself, so videoId and coverUrl are later
     * written back into it.
     */
    public void startUpload(final String courseId, VideoInfo videoInfo) {
        uploadInfo = videoInfo;
        uploadInfo.courseId = courseId;
        ((UploadActivity)view).showLoading();
        fetchStsCredentials(courseId).b(new Function<BaseHttpResult<AliyunStsEntity>, com.alibaba.sdk.android.vod.upload.b.b>() {
            @Override
            public com.alibaba.sdk.android.vod.upload.b.b apply(BaseHttpResult<AliyunStsEntity> baseResult) {
                // A response other than 200 becomes an error, and onError below turns it into
                // onUploadFailed.
                if (baseResult.code != 200) {
                    throw new ApiException(baseResult.code, baseResult.codeInfo);
                }

                //获取STS签名信息
                AliyunStsEntity entity = baseResult.data;
                com.alibaba.sdk.android.vod.upload.b.a clientConf = new com.alibaba.sdk.android.vod.upload.b.a.a_2()
                        .a(2)
                        .b(15000)
                        .c(15000)
                        .a();
                //存入视频的创建参数
                c params = new c();
                params.a(uploadInfo.title);//视频标题
                params.b(uploadInfo.description);//视频描述

                String coverPath = uploadInfo.coverUrl;
                // Without a chosen cover, a fixed watermark image under PUSH_RESOURCE_DIR is used.
                if (TextUtils.isEmpty(coverPath)) {
                    //默认封面
                    coverPath = BaseConfig.PUSH_RESOURCE_DIR + File.separator + "watermark.png";
                }

                com.alibaba.sdk.android.vod.upload.b.b settings = new com.alibaba.sdk.android.vod.upload.b.b.a()
                        .b(coverPath)
                        .a(uploadInfo.videoPath)
                        .c(entity.accessKeyId)
                        .d(entity.accessKeySecret)
                        .e(entity.securityToken)
                        .f(entity.requestId)
                        .g(entity.expriedTime)
                        .a(params)
                        .a(true)
                        .a(clientConf)
                        .a();
                return settings;
            }
        }).a(ScheduleTransformer.<com.alibaba.sdk.android.vod.upload.b.b>schedulersForFlowable())
                .a(((UploadActivity)view).<com.alibaba.sdk.android.vod.upload.b.b>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .a(new io.reactivex.j.a<com.alibaba.sdk.android.vod.upload.b.b>() {
                    @Override
                    public void onNext(com.alibaba.sdk.android.vod.upload.b.b s) {
                        startOssUpload(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ((UploadActivity)view).onUploadFailed();
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    private void startOssUpload(com.alibaba.sdk.android.vod.upload.b.b s) {
                        LogUtils.debug(TAG, "开始上传阿里云服务器");
                        // The view may already be detached by the time credentials arrive.
                        if (view != null) {
                            ((UploadActivity)view).hideLoading();
                        }
                        if (uploadClient != null) {
                            uploadClient.a(s, uploadListener);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // Disposing the subject stops status events from reaching a view that is no longer
        // attached.
        if (statusSubject != null) {
            statusSubject.dispose();
        }
        super.detachView();
    }
}

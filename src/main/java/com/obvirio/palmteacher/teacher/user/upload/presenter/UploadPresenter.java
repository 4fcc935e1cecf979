/*
 * Runs a video upload screen. startUpload fetches STS credentials for the course, builds an upload
 * session from the cover (or a default image) and the video, and hands it to the upload client
 * with one shared callback. That callback turns progress, success and failure into UploadStatus
 * objects. dispatchStatus pushes them into a buffered Flowable, created in the constructor, whose
 * subscriber forwards them to the activity. On success the stream is completed, any cover image is
 * compressed and uploaded, and the video info is submitted before the activity hears of success;
 * this needs uploadInfo, which startUpload sets.
 */
package com.obvirio.palmteacher.teacher.user.upload.presenter;

import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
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

public class UploadPresenter extends UserPresenter<UploadActivity> {
    /**
     * Set by the constructor; startOssUpload skips the upload when it is null, and the
     * token-refresh callback refreshes credentials on it.
     */
    private VODSVideoUploadClientImpl uploadClient;
    public static final String TAG = "UploadPresenter";

    /**
     * Set by startUpload and read on success to attach the video id and the uploaded cover URL
     * before submitting.
     */
    private VideoInfo uploadInfo;
    /**
     * Created lazily on the first progress callback and reused after that, so each progress event
     * sends the same object with only its progress overwritten.
     */
    private UploadStatus currentStatus;
    private final VODSVideoUploadCallback uploadListener;
    /**
     * Assigned only when the status subscriber reaches the FlowableOnSubscribe in the constructor;
     * dispatchStatus drops every status while it is null.
     */
    private FlowableEmitter<UploadStatus> statusEmitter;
    private final io.reactivex.subscribers.DisposableSubscriber<UploadStatus> statusSubject;

    /**
     * Form data for one upload. courseId is private and only startUpload sets it; coverUrl starts
     * as a local file path and is replaced by the server's value on success.
     */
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

        private String courseId;
    }

    /**
     * One event on the status stream: progress with a code and percentage, success with the video
     * id, or failure.
     */
    public class UploadStatus {
        boolean success;
        /**
         * Marks a failed upload. It is sent as an event rather than an error, so the status stream
         * stays open for the next upload.
         */
        boolean failed;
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
        uploadListener = new VODSVideoUploadCallback() {
            @Override
            public void onSTSTokenExpried() {
                //上传过程中如果凭证过期，需要重新刷新
                fetchStsCredentials(null).subscribe(new Consumer<BaseHttpResult<AliyunStsEntity>>() {
                    @Override
                    public void accept(BaseHttpResult<AliyunStsEntity> entityBaseHttpResult) {
                        if (entityBaseHttpResult.code == 200) {
                            AliyunStsEntity entity = entityBaseHttpResult.data;
                            UploadPresenter.this.uploadClient.refreshSTSToken(entity.accessKeyId, entity.accessKeySecret, entity.securityToken, entity.expriedTime);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }

            //上传进度
            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                if (currentStatus == null) {
                    currentStatus = new UploadStatus();
                    currentStatus.code = 2004;
                }
                // Percentage from 0 to 100, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.0.
                currentStatus.progress = (uploadedSize * 1.0f / totalSize) * 100;
                LogUtils.debug(TAG, "onUploadProgress" + currentStatus.progress);
                dispatchStatus(currentStatus);
            }

            //上传成功
            @Override
            public void onUploadSucceed(String vid, String imgUrl) {
                // A fresh object rather than currentStatus, so the success flag never rides on the
                // shared progress status.
                UploadStatus status = new UploadStatus();
                status.success = true;
                status.videoId = vid;
                dispatchStatus(status);
            }

            //上传失败
            @Override
            public void onUploadFailed(String code, String message) {
                // Only the failed flag is set; the SDK's code and message are not passed on to the
                // activity.
                UploadStatus status = new UploadStatus();
                status.failed = true;
                dispatchStatus(status);
            }
        };

        // Receives statuses on the threads set by ScheduleTransformer and forwards them to the
        // activity. A failed status, like any error, is reported to the activity as an upload
        // failure.
        statusSubject = new io.reactivex.subscribers.DisposableSubscriber<UploadStatus>() {

            @Override
            public void onNext(UploadStatus status) {
                // Failed statuses arrive as normal events, so they are told apart here by the flag
                // rather than in onError.
                if (status.failed) {
                    ((UploadActivity)view).onUploadFailed();
                } else {
                    showStatus(status);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ((UploadActivity)view).onUploadFailed();
            }

            @Override
            public void onComplete() {
                // The stream completes only after a successful upload, so that is when this
                // subscriber disposes itself.
                dispose();
            }

            private void showStatus(UploadStatus status) {
                LogUtils.debug(TAG, "UploadStatus---onNext" + status.getCode());
                ((UploadActivity)view).onUploadEvent(status);
            }
        };

        // BUFFER queues every status instead of dropping any when the subscriber, on the
        // schedulers from ScheduleTransformer, runs slower than the upload callbacks.
        Flowable.create(new FlowableOnSubscribe<UploadStatus>() {
            @Override
            public void subscribe(FlowableEmitter<UploadStatus> emitter) {
                statusEmitter = emitter;
            }
        }, BackpressureStrategy.BUFFER)
                .compose(ScheduleTransformer.<UploadStatus>schedulersForFlowable())
                .subscribeWith(statusSubject);
    }

    /**
     * Success completes the status stream and starts the submit chain; every other status,
     * failures included, is emitted as onNext.
     */
    private void dispatchStatus(UploadStatus status) {
        if (statusEmitter == null)
            return;

        if (status.success) {
            statusEmitter.onComplete();
            //若成功更新状态
            if (uploadInfo != null) {
                uploadInfo.videoId = status.videoId;
                // With no cover path the stored info goes straight to the submit step.
                Flowable<VideoInfo> result = Flowable.just(uploadInfo);
                if (!TextUtils.isEmpty(uploadInfo.coverUrl)) {
                    final File coverFile = new File(uploadInfo.coverUrl);
                    // The compressed copy goes to a unique temp file, e.g. cover.jpg becomes
                    // <uuid>.jpg in the temp folder, so separate uploads do not share a file.
                    final String cacheFilePath = FileUtil.getStorageDir().getAbsolutePath() + File.separator + Constant.FolderPath.tempPath
                            + File.separator + FileUtil.generateUuid() + "." + FileUtil.getFileExtension(coverFile);
                    result = Flowable.just(coverFile)
                            .map(new Function<File, File>() {
                                @Override
                                public File apply(File file) throws IOException {
                                    return ImageUtils.compressImageToFile(file.getAbsolutePath(), cacheFilePath);
                                }
                            })
                            .flatMap(new Function<File, Flowable<BaseHttpResult<String>>>() {
                                @Override
                                public Flowable<BaseHttpResult<String>> apply(File file) {
                                    //上传文件
                                    return ((UserRequestModel) model).uploadFile(uploadInfo.courseId, file);
                                }
                            })
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // Deletes the temp copy if compressing or uploading fails; the
                                    // error still continues down to the subscriber.
                                    FileUtil.deleteFile(new File(cacheFilePath));
                                }
                            })
                            .map(new Function<BaseHttpResult<String>, VideoInfo>() {
                                @Override
                                public VideoInfo apply(BaseHttpResult<String> baseResult) {
                                    // Deleted before the result code is checked, so the temp copy
                                    // is removed for accepted and rejected uploads alike.
                                    FileUtil.deleteFile(new File(cacheFilePath));

                                    if (baseResult.code != 200) {
                                        throw new ApiException(baseResult.code, baseResult.codeInfo);
                                    }
                                    // Replaces the local cover path with the value the server
                                    // returned, which is then submitted with the video info.
                                    uploadInfo.coverUrl = baseResult.data;
                                    return uploadInfo;
                                }
                            });
                }

                // Submits the info after the optional cover step and stops when the activity is
                // destroyed; errors go to NoDataHttpProgressSubscriber, and onUploadSuccess runs
                // only from handleResult.
                result.flatMap(new Function<VideoInfo, org.reactivestreams.Publisher<BaseHttpResult>>() {

                    @Override
                    public org.reactivestreams.Publisher<BaseHttpResult> apply(VideoInfo videoInfo) {
                        //上传信息到服务器
                        return ((UserRequestModel) model).submitVideoInfo(videoInfo.courseId, videoInfo);
                    }
                }).compose(ScheduleTransformer.schedulersForFlowable())
                        .compose(((UploadActivity)view)
                                .bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                        .subscribeWith(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView)view) {
                            @Override
                            protected void handleResult(BaseHttpResult baseResult) {
                                ((UploadActivity)view).onUploadSuccess();
                            }
                        });
            }
        } else {
            // Both progress and failure statuses pass through here; the subscriber separates them
            // by the failed flag.
            statusEmitter.onNext(status);
        }
    }

    /**
     * 拉取服务器AccessKey
     */
    private Flowable<BaseHttpResult<AliyunStsEntity>> fetchStsCredentials(String courseId) {
        // courseId may be null, as in the token-refresh path.
        return ((UserRequestModel) model).getAliyunSts(courseId);
    }

    /**
     * Sends the user's categories to the activity, with the request bound to the activity until it
     * is destroyed.
     */
    public void loadCourseCategories(String userId) {
        ((UserRequestModel) model).getCourseCategories(userId, -1)
                .compose(ScheduleTransformer.<BaseHttpResult<List<CourseCategoryEntity>>>schedulersForFlowable())
                .compose(((UploadActivity)view).<BaseHttpResult<List<CourseCategoryEntity>>>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<List<CourseCategoryEntity>>((IHttpView) view) {
                    @Override
                    protected void handleData(List<CourseCategoryEntity> data) {
                        ((UploadActivity)view).setCourseCategories(data);
                    }
                });
    }

    /**
     * The info and course id are stored first because the success branch of dispatchStatus reads
     * them; the loading indicator shown here is hidden in startOssUpload.
     */
    public void startUpload(final String courseId, VideoInfo videoInfo) {
        uploadInfo = videoInfo;
        uploadInfo.courseId = courseId;
        ((UploadActivity)view).showLoading();
        fetchStsCredentials(courseId).map(new Function<BaseHttpResult<AliyunStsEntity>, com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo>() {
            @Override
            public com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo apply(BaseHttpResult<AliyunStsEntity> baseResult) {
                // A non-200 result becomes an ApiException, which reaches onError and reports
                // failure to the activity.
                if (baseResult.code != 200) {
                    throw new ApiException(baseResult.code, baseResult.codeInfo);
                }

                //获取STS签名信息
                AliyunStsEntity entity = baseResult.data;
                // Up to two retries, with 15000 ms connection and socket timeouts.
                com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig clientConf = new com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig.Builder()
                        .setMaxRetryCount(2)
                        .setConnectionTimeout(15000)
                        .setSocketTimeout(15000)
                        .build();
                //存入视频的创建参数
                SvideoInfo params = new SvideoInfo();
                params.setTitle(uploadInfo.title);//视频标题
                params.setDesc(uploadInfo.description);//视频描述

                String coverPath = uploadInfo.coverUrl;
                // An empty or null cover falls back to watermark.png in the push resource folder,
                // while uploadInfo.coverUrl stays empty, so the success path skips the cover
                // upload.
                if (TextUtils.isEmpty(coverPath)) {
                    //默认封面
                    coverPath = BaseConfig.PUSH_RESOURCE_DIR + File.separator + "watermark.png";
                }

                // Combines the cover and video paths, the STS key pair, token, request id and
                // expiry, the title and description, transcoding, and the client config.
                com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo settings = new com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo.Builder()
                        .setImagePath(coverPath)
                        .setVideoPath(uploadInfo.videoPath)
                        .setAccessKeyId(entity.accessKeyId)
                        .setAccessKeySecret(entity.accessKeySecret)
                        .setSecurityToken(entity.securityToken)
                        .setRequestID(entity.requestId)
                        .setExpriedTime(entity.expriedTime)
                        .setSvideoInfo(params)
                        .setIsTranscode(true)
                        .setVodHttpClientConfig(clientConf)
                        .build();
                return settings;
            }
        }).compose(ScheduleTransformer.<com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo>schedulersForFlowable())
                .compose(((UploadActivity)view).<com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo>bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo>() {
                    @Override
                    public void onNext(com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo s) {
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

                    private void startOssUpload(com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo s) {
                        LogUtils.debug(TAG, "开始上传阿里云服务器");
                        if (view != null) {
                            ((UploadActivity)view).hideLoading();
                        }
                        // Without a client nothing is uploaded and no status event follows.
                        if (uploadClient != null) {
                            uploadClient.uploadWithVideoAndImg(s, uploadListener);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // Stops statuses reaching the activity before the base class detaches the view.
        if (statusSubject != null) {
            statusSubject.dispose();
        }
        super.detachView();
    }
}

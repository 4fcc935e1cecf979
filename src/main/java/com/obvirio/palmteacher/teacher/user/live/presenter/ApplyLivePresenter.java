/*
 * Loads course categories for the live application form and submits the application, reporting
 * results to ApplyLiveActivity. When cover files are given, submitApply compresses them into a
 * temporary folder under storage, uploads them, and stores the returned url in ApplyInfo.coverUrl
 * before creating the live. Without covers, it creates the live directly. Every chain goes through
 * ScheduleTransformer, and delivery stops when the activity is destroyed.
 */
package com.obvirio.palmteacher.teacher.user.live.presenter;

import com.obvirio.common.Constant;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.ImageUtils;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.entity.CourseCategoryEntity;
import com.obvirio.palmteacher.teacher.user.live.ApplyLiveActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 负责申请直播
 */
public class ApplyLivePresenter extends UserPresenter<ApplyLiveActivity> {

    /**
     * 加载课程目录
     *
     * @param userId 登录用户id
     */
    public void loadCategories(final String userId) {
        // handleData receives the unwrapped category list; no result is delivered after the
        // activity's DESTROY event.
        model.getCourseCategories(userId, -1)
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .compose(ScheduleTransformer.<BaseHttpResult<List<CourseCategoryEntity>>>schedulersForFlowable())
                .subscribe(new ProgressHttpSubscriber<List<CourseCategoryEntity>>(view) {
                    @Override
                    protected void handleData(List<CourseCategoryEntity> categories) {
                        view.onCourseCategoriesLoaded(categories);
                    }
                });
    }

    /**
     * Holds the userId from the latest submitApply call for the chain's callbacks; each later call
     * overwrites it.
     */
    private String applyId;

    /**
     * 提交申请信息
     *
     * @param applyInfo 申请信息
     */
    public void submitApply(String userId, ApplyInfo applyInfo, List<File> coverFiles) {
        applyId = userId;
        Flowable<BaseHttpResult> flowable;
        // A null or empty list skips compression and upload.
        if (coverFiles != null && !coverFiles.isEmpty()) {
            // The output folder is built from the storage directory plus the temp path constant;
            // compressImages creates it if it is missing.
            flowable = compressImages(coverFiles,
                    FileUtil.getStorageDir().getAbsolutePath()
                            + File.separator + Constant.FolderPath.tempPath)
                    .flatMap(new Function<List<File>, Publisher<BaseHttpResult<String>>>() {
                        @Override
                        public Publisher<BaseHttpResult<String>> apply(List<File> files) {
                            return uploadImages(ApplyLivePresenter.this.applyId, files);
                        }
                    }).zipWith(Flowable.just(applyInfo),
                            new BiFunction<BaseHttpResult<String>, ApplyInfo, ApplyInfo>() {
                                @Override
                                public ApplyInfo apply(BaseHttpResult<String> stringBaseHttpResult, ApplyInfo s) {
                                    if (stringBaseHttpResult.code != 200) {
                                        throw new ApiException(stringBaseHttpResult.code, stringBaseHttpResult.codeInfo);
                                    }
                                    // Writes the url into the caller's ApplyInfo object, which is
                                    // then sent to createLive.
                                    s.coverUrl = stringBaseHttpResult.data;
                                    return s;
                                }
                            }).flatMap(new Function<ApplyInfo, Publisher<BaseHttpResult>>() {
                        @Override
                        public Publisher<BaseHttpResult> apply(ApplyInfo s) {
                            return model.createLive(ApplyLivePresenter.this.applyId, s);
                        }
                    });
        } else {
            flowable = model.createLive(userId, applyInfo);
        }

        // Both branches end here, and a successful result triggers view.onSubmitSuccess.
        flowable.compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((IHttpView) view) {
                    @Override
                    protected void handleResult(BaseHttpResult baseHttpResult) {
                        view.onSubmitSuccess();
                    }
                });
    }

    private Flowable<BaseHttpResult<String>> uploadImages(String userId, List<File> files) {
        return model.compressAndUploadFiles(userId, files);
    }

    private Flowable<List<File>> compressImages(List<File> coverFiles, final String outDir) {
        // Compresses each file in order into outDir, keeping its name. toList gathers them into
        // one list emitted once, and an IOException from any file fails the whole chain.
        return Flowable.fromIterable(coverFiles).map(new Function<File, File>() {
            @Override
            public File apply(File file) throws IOException {
                // Checked for every file, but the folder is created only when it does not yet
                // exist.
                if (!FileUtil.isFileExists(outDir)) {
                    FileUtil.createDirectories(outDir);
                }
                return ImageUtils.compressImageToFile(file.getAbsolutePath(), outDir + File.separator + file.getName());
            }
        }).toList().toFlowable();
    }

    /**
     * 申请直播信息
     */
    public class ApplyInfo {
        public String name;
        public int price;
        public int type;
        public int categoryId;
        public String introduction;
        public String contact;
        public String phone;
        public int pageCount;
        public boolean agreed;
        public int duration;
        /**
         * 封面Url
         */
        public String coverUrl;
    }
}

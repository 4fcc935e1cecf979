/*
 * Collects a teacher's profile data, uploads its images and certificates, and then posts the
 * completed institution entity. It also loads an institution's details for prefilling. Each image
 * becomes its own upload stream tagged with a type. The streams are merged, and once all of them
 * finish, the flatMap writes each returned server path into the matching field of the shared
 * InstEntity before posting it. Certificates that already carry a server path are kept, and new
 * uploads are appended after them. Any failed upload or a non-200 reply ends the chain before the
 * entity is posted.
 */
package com.obvirio.palmteacher.teacher.user.account.presenter;

import android.text.TextUtils;

import com.obvirio.common.Constant;
import com.obvirio.common.base.view.RxPortraitActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.ScheduleTransformer;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.ImageUtils;
import com.obvirio.palmteacher.teacher.user.UserPresenter;
import com.obvirio.palmteacher.teacher.user.account.SupplementDataActivity;
import com.obvirio.palmteacher.teacher.user.entity.FavoCategoryEntity;
import com.obvirio.palmteacher.teacher.user.entity.InstEntity;
import com.obvirio.palmteacher.teacher.user.entity.SelectedFileEntity;
import com.obvirio.palmteacher.teacher.user.entity.SupplementFileEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SupplementDataPresenter extends UserPresenter<SupplementDataActivity> {

    /**
     * Posts the filled-in entity; used both directly and after uploads.
     */
    private Flowable<BaseHttpResult> uploadInst(String userToken, InstEntity inst) {
        return model.perfectInstInfo(userToken, inst);
    }

    /**
     * Compresses one image into a unique temporary file, uploads it, removes the temporary file
     * and turns the reply into a SupplementFileEntity tagged with type.
     */
    private Flowable<SupplementFileEntity> uploadFile(final String userToken,
                                                      final String type, File file) {
        // The name is a fresh uuid plus the source file's extension, so several uploads running at
        // once never write to the same temporary file.
        final String tempPath = FileUtil.getStorageDir().getAbsolutePath()
                + File.separator + Constant.FolderPath.tempPath
                + File.separator + FileUtil.generateUuid()
                + "." + FileUtil.getFileExtension(file);
        // Wrapping the file in a stream makes compression happen on subscription, not when this
        // method builds the flow.
        return Flowable.just(file)
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws IOException {
                        // An IOException thrown here becomes an error in the stream, so the upload
                        // is skipped and the merged submit fails.
                        return ImageUtils.compressImageToFile(file.getAbsolutePath(), tempPath);
                    }
                })
                .flatMap(new Function<File, Publisher<BaseHttpResult<String>>>() {
                    @Override
                    public Publisher<BaseHttpResult<String>> apply(File compressedFile) {
                        return SupplementDataPresenter.this.model.uploadFile(userToken, compressedFile);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // The temp file is removed once the stream ends, whether it succeeds,
                        // fails or is cancelled, whatever the result code.
                        FileUtil.deleteFile(new File(tempPath));
                    }
                })
                .map(new Function<BaseHttpResult<String>, SupplementFileEntity>() {
                    @Override
                    public SupplementFileEntity apply(BaseHttpResult<String> result) {
                        // A reply with any code other than 200 is turned into an error, so it
                        // cannot supply an empty path to the entity.
                        if (result.code != 200) {
                            throw new ApiException(result.code, result.codeInfo);
                        }

                        SupplementFileEntity entity = new SupplementFileEntity();
                        // The type tag is what the submit flatMap switches on to decide which
                        // field receives filePath.
                        entity.type = type;
                        entity.filePath = result.data;
                        return entity;
                    }
                });
    }

    /**
     * Sends the certificate files in one model call and turns each result it emits into a
     * "certificate" entity. Unlike uploadFile, compression and temporary files are left to the
     * model.
     */
    private Flowable<SupplementFileEntity> uploadFiles(final String userToken,
                                    final String type, List<File> files) {
        return model.compressAndUploadFiles(userToken, files)
                .map(new Function<BaseHttpResult<String>, SupplementFileEntity>() {
                    @Override
                    public SupplementFileEntity apply(BaseHttpResult<String> result) {
                        if (result.code != 200) {
                            throw new ApiException(result.code, result.codeInfo);
                        }

                        SupplementFileEntity entity = new SupplementFileEntity();
                        entity.type = type;
                        entity.filePath = result.data;
                        return entity;
                    }
                });
    }

    public void loadInstDetail(String userToken, int instId) {
        // Course types are rewritten before scheduling: each entry's id and name are copied from
        // categoryId and categoryName. This only happens when the reply is 200 and the list is
        // non-null; other replies pass through unchanged for the subscriber to handle.
        model.getInstDetail(userToken, instId)
                .map(new Function<BaseHttpResult<InstEntity>, BaseHttpResult<InstEntity>>() {
                    @Override
                    public BaseHttpResult<InstEntity> apply(BaseHttpResult<InstEntity> result) {
                        if (result.code == 200
                                && result.data.courseTypeList != null) {
                            for (FavoCategoryEntity entity : result.data.courseTypeList) {
                                entity.id = entity.categoryId;
                                entity.name = entity.categoryName;
                            }
                        }
                        return result;
                    }
                })
                .compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<InstEntity>(view) {
                    @Override
                    protected void handleData(InstEntity entity) {
                        SupplementDataPresenter.this.view.fillData(entity);
                    }
                });
    }

    /**
     * avatar and the three ID photos may each be null, and null ones are simply not uploaded. inst
     * must be non-null, because it is written to and posted in every case.
     */
    public void submitSupplementData(final String userToken, File avatar, List<SelectedFileEntity> certs,
                                     File idFront, File idBack, File idHandlePhoto, final InstEntity inst) {
        final List<Flowable<SupplementFileEntity>> flows = new ArrayList<>();
        if (idFront != null) flows.add(uploadFile(userToken, "front", idFront));
        if (idBack != null) flows.add(uploadFile(userToken, "back", idBack));
        if (idHandlePhoto != null) flows.add(uploadFile(userToken, "with_card", idHandlePhoto));
        if (avatar != null) flows.add(uploadFile(userToken, "avatar", avatar));
        // Certificates are split into entries with a local file, which are uploaded, and entries
        // without one, whose existing filePath is kept. For example, [local A, remote "p1", local
        // C] gives files [A, C] and certPaths ["p1"].
        if (certs != null && !certs.isEmpty()) {
            List<File> files = new ArrayList<>();
            List<String> certPaths = new ArrayList<>();
            for (int i = 0; i < certs.size(); i++) {
                SelectedFileEntity entity = certs.get(i);
                if (entity.file != null) files.add(entity.file);
                else certPaths.add(entity.filePath);
            }
            if (!files.isEmpty()) flows.add(uploadFiles(userToken, "certificate", files));
            // This overwrites certificateFiles even when certPaths is empty, so it starts as ""
            // when every certificate is new. The isEmpty check in the flatMap then avoids a
            // leading comma.
            inst.certificateFiles = TextUtils.join(",", certPaths);
        }

        // With nothing to upload, the entity is posted directly; otherwise the post waits for
        // every upload.
        Flowable<BaseHttpResult> flowable = flows.isEmpty()
                ? uploadInst(userToken, inst)
                : Flowable.merge(flows)
                .toList().toFlowable()
                .flatMap(new Function<List<SupplementFileEntity>, Publisher<BaseHttpResult>>() {
                    @Override
                    public Publisher<BaseHttpResult> apply(List<SupplementFileEntity> files) {
                        if (files != null && !files.isEmpty()) {
                            for (SupplementFileEntity entity : files) {
                                if (entity == null) continue;
                                // Any type not listed is ignored.
                                switch (entity.type) {
                                    case "avatar":
                                        inst.cover = entity.filePath;
                                        break;
                                    case "front":
                                        inst.headFrontPic = entity.filePath;
                                        break;
                                    case "back":
                                        inst.headBackPic = entity.filePath;
                                        break;
                                    case "with_card":
                                        inst.photoWithCard = entity.filePath;
                                        break;
                                    case "certificate":
                                        // New paths are appended in the order the merged results
                                        // arrive. Continuing the earlier example, this gives
                                        // "p1,<path of A>,<path of C>", with A and C possibly
                                        // swapped.
                                        inst.certificateFiles = TextUtils.isEmpty(inst.certificateFiles)
                                                ? entity.filePath
                                                : inst.certificateFiles + "," + entity.filePath;
                                        break;
                                }
                            }
                        }
                        return uploadInst(userToken, inst);
                    }
                });

        // Scheduling and the destroy binding are applied to whichever branch was chosen, so the
        // direct post and the upload chain behave the same way.
        flowable.compose(ScheduleTransformer.schedulersForFlowable())
                .compose(view.bindUntilEvent(RxPortraitActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void handleResult(BaseHttpResult result) {
                        SupplementDataPresenter.this.view.onSubmitSuccess();
                    }
                });
    }
}

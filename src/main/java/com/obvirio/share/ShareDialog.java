/*
 * Shows a bottom-sheet share panel and sends the chosen channel either to an in-app post screen or
 * to an outside platform through OnekeyShare, then reports a finished outside share to the server.
 * Builder fills a ShareParams and build() binds a dialog to it. show() creates and attaches a
 * SharePresenter, and this has to happen before a channel is picked, because onShare and
 * onComplete call that presenter. When params.local is false, onShare asks the presenter for share
 * data, and the presenter passes the server's entity back into shareOnChannel. From there
 * loadPicAndShare waits for the picture to load or fail, and showOneKeyShare starts the platform
 * share, whose result comes back to onComplete, onCancel or onError.
 */
package com.obvirio.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvirio.common.BaseApplication;
import com.obvirio.common.base.impl.IHttpView;
import com.obvirio.common.base.impl.IPresenter;
import com.obvirio.common.base.view.HttpActivity;
import com.obvirio.common.base.view.RxMvpPortraitActivity;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.modulecall.EduModule;
import com.obvirio.common.modulecall.UserModule;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.PackageUtils;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.share.widget.ShareBottomSheetDialog;
import com.victor.sharemodule.R;

import java.util.HashMap;

/**
 * Plays three roles: it listens for channel picks from ShareBottomSheetDialog, receives platform
 * results from OnekeyShare, and serves as the IHttpView that SharePresenter drives and casts back
 * to ShareDialog.
 */
public class ShareDialog implements PlatformActionListener, ShareBottomSheetDialog.OnShareListener, IHttpView {
    private BottomSheetDialog dialog;

    /**
     * Set once by the private constructor from Builder and only read afterwards, except that the
     * in-app and outside flows copy values out of it.
     */
    private ShareParams params;
    private ShareCallback listener;
    private SharePresenter presenter;
    /**
     * Set in loadPicAndShare before an outside share starts and read in onComplete. While it is
     * null or empty, a successful share is not submitted to the server.
     */
    private String shareTypeLabel;//分享成功后提交给服务器的分享类型

    private ShareDialog(ShareParams params) {
        this.params = params;
    }

    /**
     * The channel listener is wired only when the dialog is the built-in ShareBottomSheetDialog,
     * so a sheet built from a custom view never reaches onShare from here. A cancel, such as back
     * or a touch outside, reports code 3. Every dismissal detaches the presenter, and the
     * presenter's callbacks then skip their work because view is gone.
     */
    private ShareDialog bindDialog(BottomSheetDialog dialog) {
        this.dialog = dialog;
        if (this.dialog instanceof ShareBottomSheetDialog) {
            ((ShareBottomSheetDialog) this.dialog).setOnShareListener(this);
        }
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onChannelSelected(3);
                }
            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.detachView();
                }
            }
        });
        return this;
    }

    /**
     * Returns a fresh SharePresenter on every call; it is not the instance that show() attached.
     */
    @Override
    public IPresenter getPresenter() {
        return newPresenter();
    }

    /**
     * The local path builds the entity straight from params and turns a null pic into an empty
     * string. The remote path needs the presenter that show() created, and it continues later in
     * shareOnChannel with the server's entity.
     */
    @Override
    public void onShare(int channel) {
        if (params.local) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.content = params.content;
            shareEntity.id = params.id;
            shareEntity.type = params.type;
            shareEntity.pic = TextUtils.isEmpty(params.pic) ? "" : params.pic;
            shareOnChannel(shareEntity, channel);
        } else {
            presenter.requestShareInfo(params.type, params.id, channel);
        }
    }

    /**
     * Public so SharePresenter can call it with the fetched entity. It overwrites the entity's
     * type with params.type. A channel outside 1 to 6 leaves platform empty, so nothing is shared.
     * For example, 600 characters of content on channel 4 or 5 are cut to the first 512, and 200
     * characters on channel 6 are cut to 140. Channels 2 and 3 pass text through unchanged.
     */
    public void shareOnChannel(ShareEntity shareEntity, int channel) {
        shareEntity.type = params.type;
        String platform = "";
        switch (channel) {
            case 1://APP内部分享
                shareInApp(shareEntity);
                return;//直接分享，不加载图片
            case 2://QQ
                platform = QQ.NAME;
                break;
            case 3://QQ空间
                platform = QZone.NAME;
                break;
            case 4://微信
                platform = Wechat.NAME;
                //内容截取到512个字符，标题截取到256个字符
                if (shareEntity.content != null && shareEntity.content.length() > 512) {
                    shareEntity.content = shareEntity.content.substring(0, 512);
                }
                if (shareEntity.title != null && shareEntity.title.length() > 256) {
                    shareEntity.title = shareEntity.title.substring(0, 256);
                }
                break;
            case 5://微信朋友圈
                //内容截取到512个字符，标题截取到256个字符
                if (shareEntity.content != null && shareEntity.content.length() > 512) {
                    shareEntity.content = shareEntity.content.substring(0, 512);
                }
                if (shareEntity.title != null && shareEntity.title.length() > 256) {
                    shareEntity.title = shareEntity.title.substring(0, 256);
                }
                platform = WechatMoments.NAME;
                break;
            case 6://微博
                platform = SinaWeibo.NAME;
                //微博内容截取140个字
                if (shareEntity.content != null && shareEntity.content.length() > 140) {
                    shareEntity.content = shareEntity.content.substring(0, 140);
                }
                break;
        }

        if (!TextUtils.isEmpty(platform)) {
            loadPicAndShare(platform, shareEntity);
        }
    }

    /**
     * Dismisses the sheet first, which also detaches the presenter, and then opens the post screen
     * on whichever activity is on top, passing params.module (-1 unless setModule was called).
     */
    private void shareInApp(final ShareEntity shareEntity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Activity activity = BaseApplication.getInstance().getTopActivity();
        if (activity != null) {
            EduModule.openPostCommunity(activity, params.module, shareEntity);
            if (listener != null) {
                listener.onChannelSelected(1);
            }
        } else {//没有可用的Activity
            if (listener != null) {
                listener.onChannelSelected(2);//2标识APP的Activity已经全部关闭
            }
        }
    }

    private void loadPicAndShare(final String platform, ShareEntity shareEntity) {
        // A type equal to "app" picks the app-share label; any other type picks the general
        // social-share label that is later sent to the server.
        shareTypeLabel = shareEntity.type.equals("app") ? "分享APP" : "评价或分享到社交圈";
        // The link URL becomes both the title URL and the share URL. An empty url gives an empty
        // link instead of the getFullUrl result.
        String shareUrl = ImageLoaderUtils.getFullUrl(shareEntity.url);
        shareUrl = TextUtils.isEmpty(shareEntity.url) ? "" : shareUrl;
        String title = shareEntity.title;
        // Empty titles and empty content both fall back to the same placeholder app name, so the
        // platform never gets blank text.
        title = TextUtils.isEmpty(title) ? "示例应用" : title;
        String content = shareEntity.content;
        content = TextUtils.isEmpty(content) ? "示例应用" : content;
        // A new entity is built so that only the resolved title, content, link and picture reach
        // OnekeyShare.
        final ShareEntity shareWithPicture = new ShareEntity();
        shareWithPicture.title = title;
        shareWithPicture.content = content;
        shareWithPicture.url = shareUrl;
        final String picUrl = ImageLoaderUtils.getFullUrl(shareEntity.pic);
        // Glide loads the picture only to check that it can be reached; the drawable is not used.
        // On success the full picture URL is shared, and on failure the fixed site URL given to
        // setSiteUrl below is shared instead. Either way the share goes ahead.
        Glide.with(BaseApplication.getAppContext())
                .load(picUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        shareWithPicture.pic = picUrl;
                        showOneKeyShare(platform, shareWithPicture);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        shareWithPicture.pic = "http://www.share-site.example";
                        showOneKeyShare(platform, shareWithPicture);
                    }
                });
    }

    /**
     * Registers this object as the callback, so the platform result arrives in onComplete,
     * onCancel or onError. The link goes to both setTitleUrl and setUrl. The share is shown with
     * the sheet's context, so dialog must have been bound by build().
     */
    private void showOneKeyShare(String platform, ShareEntity shareEntity) {
        // 一键分享
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(this);
        oks.setTitle(shareEntity.title);
        oks.setTitleUrl(shareEntity.url);
        oks.setUrl(shareEntity.url);
        oks.setSite("示例应用");
        oks.setSiteUrl("http://www.share-site.example");
        oks.setText(shareEntity.content);//分享文本
        oks.setPlatform(platform);
        oks.setImageUrl(shareEntity.pic);
        oks.show(dialog.getContext());
    }

    /**
     * 显示分享对话框
     */
    public void show() {
        // A new presenter is made for each show() call. The dismiss listener from bindDialog
        // detaches it again.
        presenter = newPresenter();
        presenter.attachView(this);
        if (dialog == null) {
            throw new NullPointerException("The ShareDialog is null, " +
                    "please make sure of having been initialized by Builder.build()");
        }
        dialog.show();
    }

    public SharePresenter newPresenter() {
        return new SharePresenter();
    }

    @Override
    public void showLoading() {
        Activity activity = BaseApplication.getInstance().getTopActivity();
        if (activity == null) {
            TipsUtils.showShortToast(BaseApplication.getInstance()
                    .getString(R.string.share_erro_pls_restart_app));
            return;
        }
        if (activity instanceof RxMvpPortraitActivity) {
            ((RxMvpPortraitActivity) activity).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        Activity activity = BaseApplication.getInstance().getTopActivity();
        if (activity == null) {
            TipsUtils.showShortToast(BaseApplication.getInstance()
                    .getString(R.string.share_erro_pls_restart_app));
            return;
        }
        if (activity instanceof RxMvpPortraitActivity) {
            ((RxMvpPortraitActivity) activity).hideLoading();
        }
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Returns null because this view owns no progress dialog; loading goes through the top
        // activity instead.
        return null;
    }

    @Override
    public void showReloginDialog() {
        final Activity activity = BaseApplication.getInstance().getTopActivity();
        if (activity == null) {
            TipsUtils.showShortToast(BaseApplication.getInstance()
                    .getString(R.string.share_erro_pls_restart_app));
            return;
        }
        if (activity instanceof HttpActivity) {
            ((HttpActivity) activity).showReloginDialog();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle("提示").setCancelable(false)
                    .setMessage("您的账号已在其他地方登录，是否重新登录？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //清除用户信息，重新登录
                            UserStorage.clearUserData();
                            Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT")
                                    .setPackage(PackageUtils.getPackageName());
                            activity.sendBroadcast(intent);
                            UserModule.openLogin(true);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //清除用户信息，并退出APP
                            //1.清除用户信息
                            UserStorage.clearUserData();
                            //2.APP退出登录
                            Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT")
                                    .setPackage(PackageUtils.getPackageName());
                            activity.sendBroadcast(intent);
                            //3.退出应用
                            BaseApplication.getInstance().exitApp();
                        }
                    }).create();
            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Both submit outcomes just close the sheet, and the dismiss listener then detaches the
     * presenter.
     */
    public void onSubmitSuccess() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onSubmitError() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        TipsUtils.showShortToast("分享取消");
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.debug("分享成功");
        //分享完成，提交给服务器
        if (UserStorage.isLogin() && !TextUtils.isEmpty(shareTypeLabel)) {
            presenter.submitShareResult(UserStorage.getUserToken(), shareTypeLabel);
        } else {//未登录或没有分享类型时直接关闭对话框
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        TipsUtils.showShortToast("分享失败");
    }

    /**
     * Holder that Builder writes and ShareDialog reads; the nested classes reach its private
     * fields directly.
     */
    static class ShareParams {
        private View view;
        private int id;//分享的id
        private String type;//分享的类型
        private int module = -1;//APP内分享时传给EduModule的模块标记
        private String content;
        private String pic;
        private boolean local;//为true时直接分享，不请求服务器
    }

    public static class Builder {
        private Context context;
        private ShareParams params;

        public Builder(Context context) {
            this.context = context;
            params = new ShareParams();
        }

        public Builder setId(int id) {
            params.id = id;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Defaults to the built-in channel sheet. If params.view is set, a plain BottomSheetDialog
         * with that view replaces it.
         */
        public ShareDialog build() {
            BottomSheetDialog dialog =
                    new ShareBottomSheetDialog(context);
            if (params.view != null) {
                dialog = new BottomSheetDialog(context);
                dialog.setContentView(params.view);
            }
            return new ShareDialog(params).bindDialog(dialog);
        }

        public Builder setModule(int module) {
            params.module = module;
            return this;
        }

        public Builder setContent(String content) {
            params.content = content;
            return this;
        }

        public Builder setPic(String pic) {
            params.pic = pic;
            return this;
        }
    }

    /**
     * Code 3 comes from the cancel listener in bindDialog; codes 1 and 2 come from shareInApp.
     */
    public interface ShareCallback {
        /**
         * 1为APP内分享，2为没有可用的Activity，3为取消分享
         **/
        void onChannelSelected(int type);
    }
}

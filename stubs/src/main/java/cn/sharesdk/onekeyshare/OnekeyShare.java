package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for ShareSDK's one-key share (see cn.sharesdk.framework.Platform): the post goes to
 * QQ, WeChat or Weibo, which are not here, so a share answers cancelled unless a test said the
 * next one goes through (completeNext). The answer comes on the main thread.
 */
public class OnekeyShare {

    /** Action code of a share. */
    public static final int ACTION_SHARE = 9;

    private static boolean completeNext;

    private PlatformActionListener callback;
    private String platform;
    private String title;
    private String titleUrl;
    private String url;
    private String site;
    private String siteUrl;
    private String text;
    private String imageUrl;

    /** For tests: the next share goes through. */
    public static void completeNext() {
        completeNext = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(Context context) {
        final boolean complete = completeNext;
        completeNext = false;
        final Platform target = ShareSDK.getPlatform(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null || target == null) {
                    return;
                }
                if (complete) {
                    callback.onComplete(target, ACTION_SHARE, null);
                } else {
                    callback.onCancel(target, ACTION_SHARE);
                }
            }
        });
    }
}

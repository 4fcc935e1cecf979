/*
 * Glide helpers that resolve an image path against a resource base URL and load it into an
 * ImageView with a placeholder, either unchanged or circle-cropped. The base URL is read once from
 * BaseConfig when the class is initialized, so later changes to the stored preference do not
 * affect it.
 */
package com.obvirio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoaderUtils {

    private static String baseUrl = BaseConfig.getResourceBaseUrl();

    /**
     * null becomes "", which yields the bare base URL. Any string starting with "http", including
     * "https", is used unchanged; for example "img/a.png" becomes baseUrl + "img/a.png".
     */
    public static final String getFullUrl(String originUrl) {
        String url = originUrl;
        if(null == originUrl) {
            url = "";
        }
        return url.startsWith("http") ? url : baseUrl + url;
    }

    public static final void loadImage(Activity activity, String url, ImageView iv, int resId) {
        // Glide.with(activity) ties the request to the activity's lifecycle, and resId is shown
        // while the image loads.
        Glide.with(activity)
                .load(getFullUrl(url))
                .apply(RequestOptions.placeholderOf(resId))
                .into(iv);
    }

    public static final void loadImage(Context context, String url, ImageView iv, int resId) {
        Glide.with(context)
                .load(getFullUrl(url))
                .apply(new RequestOptions().placeholder(resId))
                .into(iv);
    }

    /**
     * Uses the support-library Fragment, so the request follows that fragment's lifecycle.
     */
    public static final void loadImage(Fragment fragment, String url, ImageView iv, int resId) {
        Glide.with(fragment)
                .load(getFullUrl(url))
                .apply(new RequestOptions().placeholder(resId))
                .into(iv);
    }

    /**
     * circleCropTransform crops the loaded image to a circle; the placeholder resource is shown
     * until it arrives.
     */
    public static final void loadImageWithDefaults(Activity activity, String url, ImageView iv, int resId) {
        Glide.with(activity)
                .load(getFullUrl(url))
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(resId))
                .into(iv);
    }

    /**
     * Same circle crop as the Activity version, with the request bound to the given Context.
     */
    public static final void loadImageWithDefaults(Context context, String url, ImageView iv, int resId) {
        Glide.with(context)
                .load(getFullUrl(url))
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(resId))
                .into(iv);
    }
}

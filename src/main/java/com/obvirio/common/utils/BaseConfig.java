package com.obvirio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvirio.common.BaseApplication;

import java.io.File;

/**
 * Both directory paths are fixed when this class initializes; later changes in storage state do
 * not move them.
 */
public class BaseConfig {

    /**
     * 推送的内容（图片等）存储文件夹
     */
    public static final String PUSH_RESOURCE_DIR = BaseApplication.getAppContext()
            .getFilesDir().getAbsolutePath() + File.separator + "push_resource";

    /**
     * 下载文件存储文件夹
     */
    public static final String DOWNLOAD_DIR = FileUtil.getAppFilesDir(BaseApplication.getAppContext(), null).getAbsolutePath() + "/download";

    private static double maxWidth = 1000;
    private static double maxHeight = 1000;

    public static double getMaxWidth() {
        return maxWidth;
    }

    public static double getMaxHeight() {
        return maxHeight;
    }

    /**
     * Read on every call, so a changed resource_base_url is seen here, unlike ImageLoaderUtils,
     * which keeps its first value.
     */
    public static final String getResourceBaseUrl() {
        SharedPreferences prefs = getGlobalPrefs();
        return prefs.getString("resource_base_url", "http://api.app-server.example/resource/site_1/");
    }

    /**
     * The API server, read when the first request is made. A run on another host points
     * "api_base_url" at its own server.
     */
    public static final String getApiBaseUrl() {
        return getGlobalPrefs().getString("api_base_url", "http://api.service.example/");
    }

    /**
     * The address of the chat server, which serves the domain im.xmpp-host.example; null when it
     * is found from the domain's DNS records. A run on another host points "xmpp_host" at its own
     * server.
     */
    public static final String getXmppHost() {
        return getGlobalPrefs().getString("xmpp_host", null);
    }

    private static final SharedPreferences getGlobalPrefs() {
        return BaseApplication.getAppContext()
                .getSharedPreferences("_global_info", Context.MODE_PRIVATE);
    }

}

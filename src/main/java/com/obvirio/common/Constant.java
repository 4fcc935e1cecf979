package com.obvirio.common;

import java.io.File;

/**
 * 统一存放一些公用的静态变量
 */
public interface Constant {

    /**
     * 服务模块指定文件
     **/
    interface ServiceModule {
    }

    /**
     * 意图动作指定文件
     **/
    interface IntentAction {
    }

    /**
     * html资源路径
     */
    interface HtmlResourceUrl {
    }

    /**
     * 封装基本文件路径常量
     */
    interface FolderPath {
        /**
         * 外部下载保存的文件路径
         */
        String externalDownloadPath = "/palmTeacher" + File.separator + "download";
        /**
         * 应用内部下载保存文件的路径
         */
        String internalDownloadPath = BaseApplication.getAppContext().getFilesDir() + File.separator + "download";
        /**
         * 临时文件路径
         */
        String tempPath = "/palmTeacher" + File.separator + "temp";
    }

    /**
     * 视频类型
     */
    interface VideoType {
    }

    /**
     * 投诉类型
     */
    interface ComplainType {
    }

    /**
     * 验证码类型
     */
    interface VerifyCodeType {
    }

    /**
     * 视频内容类型
     */
    interface ViedoContentType {
    }

    /**
     * app客户端源
     */
    interface AppClient {
    }

    /**
     * NotificationChannel
     */
    public interface NotificationChannel {
    }
}

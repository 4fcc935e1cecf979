/*
 * Shared route paths and extra keys that link the module entry classes to the pages they open; a
 * value only arrives if the sender and the receiver use the same Path string and the same Args
 * key.
 */
package com.obvirio.common.modulecall;

/**
 * 这个类用来定义模块跳转的路径和Bundle相关的key
 */
public interface ModuleCallConstant {
    /**
     * Each path must match the route registered on the target page, otherwise ARouter treats the
     * route as lost.
     */
    interface Path {

        //支持原生交互的web页
        String SUPPORTED_BY_NATIVE_WEB = "/web/supportnativeactivity";

        //登录页面
        String Login = "/user/loginactivity";
        //机构选择
        String SelectInst = "/user/selectinstactivity";
        //聊天窗口
        String ChatActivity = "/user/chatactivity";

        //课程详情页
        String EduCourseDetail = "/edu/coursedetailactivity";
        //分享到动态页
        String EduPostCommunity = "/edu/postcommunityactivity";
        //机构详情页
        String EduInstDetail = "/edu/instdetailactivity";
        //名师详情页
        String EduTeacherDetail = "/edu/teacherdetailactivity";
        //提交订单页
        String EduMakeOrder = "/edu/makeorderactivity";
    }

    /**
     * The comment on each key names the type the receiving page expects; a value of a different
     * type under the same key would not be read back as intended.
     */
    interface Args {
        /**
         * 1.web模块
         */
        //String，web url
        String WEB_URL = "_web_url";
        //String，web title
        String WEB_TITLE = "_web_title";

        /**
         * 2.用户模块
         */
        //boolean，是否可退出
        String IS_BACKABLE_LOGIN = "_is_backable";
        //BaseUserEntity，聊天窗口
        String CHAT_USER = "_chat_user";
        //boolean,登陆页面，true-可退出，false-不可退出
        String LOGIN_CAN_BACK = "_login_can_back";
        /**
         * 3.教育模块
         */
        //int 教师id
        String Teacher_ID = "_teacher_id";
        //int 机构id
        String Inst_ID = "_inst_id";
        //OrderPostInfoEntity 订单实体
        String Order_Post_Info = "_order_post_info";
        //ShareEntity 分享实体
        String Share = "_share";
        //int 课程id
        String Course_ID = "_course_id";
        //boolean 需要刷新与否
        String NEED_REFRESH = "_need_refresh";
    }

    interface ArgsConstant {

    }
}

/*
 * Builds form parameter maps for the comment endpoints and passes them to Retrofit services from
 * HttpHelper, returning the Flowable without subscribing to it. Each request carries module
 * "commentmodule", the app token from BaseModel, an action name ("list", "add" or "thumb") and the
 * CommentType value as "type". The nested enums supply the strings sent to the server for content
 * types and vote direction.
 */
package com.obvirio.comment;

import android.text.TextUtils;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.model.BaseModel;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.HttpHelper;

import io.reactivex.Flowable;

import java.util.HashMap;

public class CommentModel extends BaseModel {

    /**
     * The user token is optional here and is only sent when non-empty; a pID of -1 leaves "pid"
     * out, e.g. pID 7 adds pid=7 while -1 sends no pid.
     */
    public Flowable<BaseHttpResult<BaseListEntity<Comment>>> getComments(String token, CommentType commentType, int id, int pID, int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "commentmodule");
        params.put("apptoken", getAppToken());
        if (!TextUtils.isEmpty(token)) {
            params.put("usertoken", token);
        }
        params.put("action", "list");
        params.put("type", commentType.getValue());
        params.put("id", id);
        params.put("page_index", pageIndex);
        if (pID != -1) {
            params.put("pid", pID);
        }

        return HttpHelper.getInstance().createService(CommentService.class).getCommentList(params);
    }

    /**
     * Delegates with a null file path, so no "file" field is sent.
     */
    public Flowable<BaseHttpResult> addComment(String token, CommentType commentType, int id, int pID, int sID, String text) {
        return addCommentWithFile(token, commentType, id, pID, sID, text, null);
    }

    /**
     * Unlike listing, usertoken is put unconditionally. A pID or sID of -1 omits "pid" or "sid",
     * and filePath goes in as a plain form field only when non-empty.
     */
    public Flowable<BaseHttpResult> addCommentWithFile(String token, CommentType commentType, int id, int pID, int sID, String text, String filePath) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "commentmodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", token);
        params.put("action", "add");
        params.put("type", commentType.getValue());
        params.put("id", id);
        params.put("text", text);
        if (pID != -1) {
            params.put("pid", pID);
        }
        if (sID != -1) {
            params.put("sid", sID);
        }
        if (!TextUtils.isEmpty(filePath)) {
            params.put("file", filePath);
        }

        return HttpHelper.getInstance().createService(CommentService.class).postAction(params);
    }

    /**
     * The thumb field carries "up" or "down" from LikeOrDown for item id.
     */
    public Flowable<BaseHttpResult> thumbComment(String token, CommentType commentType, LikeOrDown likeOrDown, int id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "commentmodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", token);
        params.put("action", "thumb");
        params.put("type", commentType.getValue());
        params.put("thumb", likeOrDown.getValue());
        params.put("id", id);

        return HttpHelper.getInstance().createService(CommentService.class).postAction(params);
    }

    /**
     * Each constant pairs the value sent to the server with a display label.
     */
    public enum CommentType {
        ALL("none", "全部"),
        ACTIVITY("activity", "活动"),
        COURSE("course", "课程"),
        TEACHER("teacher", "名师"),
        LEARN_COMMUNITY("study", "学习圈"),
        CONTEST("match", "赛事"),
        NEWS("news", "新闻"),
        VIDEO("video", "视频"),
        COMMENT("comment", "评论"),
        VOTE("vote", "投票"),
        RECRUIT("recruit", "招聘");

        private String value;
        private String name;

        CommentType(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public static CommentType fromTypeName(String typeName) {
            return null;
        }

        /**
         * Scans values() linearly; null, empty or unmatched values all return "其他", e.g. "match"
         * returns the CONTEST label.
         */
        public static String getNameByValue(String value) {
            if (TextUtils.isEmpty(value)) {
                return "其他";
            }
            for (CommentType commentType:values()) {
                if (commentType.value.equals(value)) {
                    return commentType.name;
                }
            }
            return "其他";
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LikeOrDown {
        UP("up"),
        DOWN("down");

        private String value;

        LikeOrDown(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

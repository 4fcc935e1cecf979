package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The edu actions of the backend stand-in: the teacher's courses, activities and contests (taken
 * offline, or handed in for review), recruitment news, and comments on all of them (listed,
 * posted, replied to, liked; lists and details of activities, contests and recruitments count
 * their top-level comments). The institution creates a teacher's courses, activities and
 * contests in its own app: each teacher starts with a copy of the seed's, and
 * {@link Backend#publish} adds more. States: 0 draft, 1 in review, 3 rejected, 4 published,
 * 9 offline.
 */
final class Edu {
    /** Comments of every content, newest last; a reply has the id of its top comment as "pid". */
    private static final List<Map<String, Object>> comments = new ArrayList<>();
    private static final Map<Integer, Set<Integer>> likers = new HashMap<>();

    private Edu() {
    }

    static void seed(Backend b, Backend.User user) {
        for (String kind : new String[]{"courses", "activities"}) {
            for (Map<String, Object> item : b.seed.get(kind)) {
                Map<String, Object> mine = new HashMap<>(item);
                mine.put("id", b.newId());
                mine.put("publishDate", System.currentTimeMillis());
                ("courses".equals(kind) ? user.courses : user.activities).add(mine);
            }
        }
    }

    private static Map<String, Object> content(Backend.User user, String type, int id) {
        return Orders.find("course".equals(type) ? user.courses : user.activities, id);
    }

    /** Items of the type (null: any), each with its count of top-level comments of that type. */
    private static List<Map<String, Object>> withType(List<Map<String, Object>> items, String type, String commentType) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (type == null || type.equals(item.get("type"))) {
                found.add(counted(item, commentType == null ? (String) item.get("type") : commentType));
            }
        }
        return found;
    }

    private static Map<String, Object> counted(Map<String, Object> item, String type) {
        Map<String, Object> copy = new HashMap<>(item);
        copy.put("comments", count(type, ((Number) item.get("id")).intValue()));
        return copy;
    }

    /** How many top-level comments a content has. */
    static int count(String type, int id) {
        int count = 0;
        for (Map<String, Object> comment : comments) {
            if (type.equals(comment.get("type")) && id == (int) comment.get("contentId") && (int) comment.get("pid") == 0) {
                count++;
            }
        }
        return count;
    }

    static void register(final Backend b) {
        for (Map<String, Object> recruit : b.seed.get("recruits")) {
            recruit.put("id", b.newId());
            recruit.put("publishDate", System.currentTimeMillis());
        }
        b.actions.put("coursemodule/courseList", r -> Backend.page(b.session(r).courses, r.number("page_index", 1)));
        b.actions.put("coursemodule/detail", r -> Orders.find(b.session(r).courses, r.number("courseId", -1)));
        b.actions.put("activitymodule/teacherList", r ->
                Backend.page(withType(b.session(r).activities, r.need("type"), null), r.number("page_index", 1)));
        b.actions.put("activitymodule/detail", r -> {
            Map<String, Object> item = Orders.find(b.session(r).activities, r.number("id", -1));
            return counted(item, (String) item.get("type"));
        });
        // offType: 1 course, 2 contest, 3 activity. Published content someone enrolled in stays.
        b.actions.put("activitymodule/off", r -> {
            Map<String, Object> item = content(b.session(r), r.number("offType", 0) == 1 ? "course" : "activity", r.number("offId", -1));
            int state = Orders.state(item);
            if (state == 9 || (state == 4 && ((Number) item.get("enrolCount")).intValue() > 0)) {
                throw new Backend.Refusal(3401, "已有人报名或已下线，不能下线");
            }
            item.put("state", 9);
            return null;
        });
        b.actions.put("activitymodule/apply", r -> {
            Map<String, Object> item = content(b.session(r), r.need("type"), r.number("contentId", -1));
            int state = Orders.state(item);
            if (state != 0 && state != 3) {
                throw new Backend.Refusal(3402, "当前状态不能提交审核");
            }
            item.put("state", 1);
            return "";
        });
        b.actions.put("newsmodule/recruitlist", r -> Backend.page(withType(b.seed.get("recruits"), null, "recruit"), r.number("page_index", 1)));
        b.actions.put("newsmodule/recruitdetail", r -> counted(Orders.find(b.seed.get("recruits"), r.number("id", -1)), "recruit"));

        b.actions.put("commentmodule/list", r -> {
            Backend.User user = b.sessions.get(String.valueOf(r.get("usertoken")));
            String type = r.need("type");
            int id = r.number("id", -1);
            int pid = r.number("pid", 0);
            List<Map<String, Object>> found = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                Map<String, Object> comment = comments.get(i);
                if (type.equals(comment.get("type")) && id == (int) comment.get("contentId") && pid == (int) comment.get("pid")) {
                    Map<String, Object> shown = new HashMap<>(comment);
                    shown.put("thumb", user != null && likers.get((int) comment.get("id")).contains(user.id));
                    found.add(shown);
                }
            }
            return Backend.page(found, r.number("page_index", 1));
        });
        b.actions.put("commentmodule/add", r -> {
            Backend.User user = b.session(r);
            String text = r.need("text");
            int pid = r.number("pid", 0);
            int sid = r.number("sid", -1);
            String sibName = "";
            if (pid != 0) {
                Map<String, Object> parent = comment(pid);
                parent.put("childs", (int) parent.get("childs") + 1);
                for (Backend.User replied : b.users.values()) {
                    if (replied.id == sid) {
                        sibName = replied.account;
                    }
                }
            }
            int id = b.newId();
            likers.put(id, new HashSet<Integer>());
            comments.add(Backend.map("id", id, "type", r.need("type"), "contentId", r.number("id", -1), "pid", pid,
                    "userId", user.id, "nickName", user.account, "avatar", "", "sibName", sibName, "text", text,
                    "file", r.get("file"), "date", System.currentTimeMillis(), "up", 0, "down", 0, "childs", 0));
            return null;
        });
        b.actions.put("commentmodule/thumb", r -> {
            if ("study".equals(r.get("type"))) {
                return Circle.thumb(b, r);
            }
            Backend.User user = b.session(r);
            Map<String, Object> comment = comment(r.number("id", -1));
            if (!likers.get((int) comment.get("id")).add(user.id)) {
                throw new Backend.Refusal(3403, "已经点过赞了");
            }
            String key = "down".equals(r.get("thumb")) ? "down" : "up";
            comment.put(key, (int) comment.get(key) + 1);
            return null;
        });
    }

    private static Map<String, Object> comment(int id) {
        return Orders.find(comments, id);
    }
}

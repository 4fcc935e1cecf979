package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The study circle of the backend stand-in: posts (text, files, or a shared course or activity),
 * the platform's pinned posts (from the seed), likes, deleting one's own posts, user search and
 * profiles, following, the followed list and fans, and the share task's reward (once per task).
 * A teacher the platform has shut out of the circle ({@link Backend#disableCircle}) gets 3301.
 */
final class Circle {
    private static final List<Map<String, Object>> posts = new ArrayList<>();
    private static final Map<Integer, Set<Integer>> likers = new HashMap<>();
    /** Who each user follows. */
    private static final Map<Integer, Set<Integer>> follows = new HashMap<>();
    static final Set<Integer> disabled = new HashSet<>();

    private Circle() {
    }

    private static Set<Integer> following(int userId) {
        Set<Integer> set = follows.get(userId);
        if (set == null) {
            set = new HashSet<>();
            follows.put(userId, set);
        }
        return set;
    }

    private static Backend.User member(Backend b, Backend.Request r) {
        Backend.User user = b.session(r);
        if (disabled.contains(user.id)) {
            throw new Backend.Refusal(3301, "学习圈功能被禁用");
        }
        return user;
    }

    private static Backend.User user(Backend b, int id) {
        for (Backend.User user : b.users.values()) {
            if (user.id == id) {
                return user;
            }
        }
        throw new Backend.Refusal(404, "用户不存在");
    }

    /** A post as the given user sees it. */
    private static Map<String, Object> shown(Map<String, Object> post, Backend.User viewer) {
        Map<String, Object> copy = new HashMap<>(post);
        copy.put("thumb", likers.get((int) post.get("id")).contains(viewer.id));
        copy.put("comments", Edu.count("study", (int) post.get("id")));
        return copy;
    }

    private static List<Map<String, Object>> posts(Backend.User viewer, boolean top, Integer author) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Map<String, Object> post = posts.get(i);
            if (top == Boolean.TRUE.equals(post.get("top")) && (author == null || author.equals(post.get("userId")))) {
                found.add(shown(post, viewer));
            }
        }
        return found;
    }

    private static Map<String, Object> person(Backend.User user, Backend.User viewer, String idKey) {
        return Backend.map(idKey, user.id, "userId", user.id, "name", user.account, "userName", user.account, "nickName", user.account,
                "avatar", "", "signature", "", "isfocused", follows.containsKey(viewer.id) && follows.get(viewer.id).contains(user.id));
    }

    static void register(final Backend b) {
        for (Map<String, Object> pinned : b.seed.get("posts")) {
            Map<String, Object> post = new HashMap<>(pinned);
            post.put("id", b.newId());
            post.put("createDate", System.currentTimeMillis());
            likers.put((int) post.get("id"), new HashSet<Integer>());
            posts.add(post);
        }
        b.actions.put("studycirclemodule/list", r -> {
            Backend.User user = member(b, r);
            return Backend.page(posts(user, false, null), r.number("page_index", 1));
        });
        b.actions.put("studycirclemodule/top", r -> posts(member(b, r), true, null));
        b.actions.put("studycirclemodule/content", r ->
                Backend.page(posts(member(b, r), false, r.number("userId", -1)), r.number("page_index", 1)));
        b.actions.put("studycirclemodule/add", r -> {
            Backend.User user = member(b, r);
            String content = r.get("content");
            String file = r.get("file");
            if ((content == null || content.isEmpty()) && (file == null || file.isEmpty()) && r.get("shareId") == null) {
                throw new Backend.Refusal(400, "内容不能为空");
            }
            Map<String, Object> post = Backend.map("id", b.newId(), "userId", user.id, "userName", user.account, "avatar", "",
                    "signature", "", "content", content, "file", file, "createDate", System.currentTimeMillis(),
                    "likes", 0, "shareCount", 0, "top", false);
            if (r.get("shareId") != null) {
                Map<String, Object> shared = share(b, user, r.need("shareType"), r.number("shareId", -1));
                post.put("type", r.need("shareType"));
                post.put("contentId", r.number("shareId", -1));
                post.put("name", shared.get("title"));
                post.put("cover", shared.get("cover"));
            }
            likers.put((int) post.get("id"), new HashSet<Integer>());
            posts.add(post);
            return null;
        });
        b.actions.put("studycirclemodule/delete", r -> {
            Backend.User user = member(b, r);
            Map<String, Object> post = Orders.find(posts, r.number("id", -1));
            if (!Integer.valueOf(user.id).equals(post.get("userId"))) {
                throw new Backend.Refusal(3302, "只能删除自己的动态");
            }
            posts.remove(post);
            return null;
        });
        b.actions.put("studycirclemodule/search", r -> {
            Backend.User viewer = member(b, r);
            String word = r.need("word");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Backend.User user : b.users.values()) {
                if (user.id != viewer.id && user.account.contains(word)) {
                    found.add(person(user, viewer, "id"));
                }
            }
            return found;
        });
        b.actions.put("studycirclemodule/friendinfo", r -> {
            Backend.User viewer = member(b, r);
            if (r.get("name") != null) {
                Backend.User user = b.users.get(r.get("name"));
                if (user == null) {
                    throw new Backend.Refusal(404, "用户不存在");
                }
                return person(user, viewer, "id");
            }
            return person(user(b, r.number("id", -1)), viewer, "id");
        });
        b.actions.put("studycirclemodule/focus", r -> {
            Backend.User viewer = member(b, r);
            following(viewer.id).add(user(b, r.number("userId", -1)).id);
            return null;
        });
        b.actions.put("studycirclemodule/del", r -> {
            following(member(b, r).id).remove(r.number("userId", -1));
            return null;
        });
        b.actions.put("studycirclemodule/friends", r -> {
            Backend.User viewer = member(b, r);
            List<Map<String, Object>> found = new ArrayList<>();
            for (int id : following(viewer.id)) {
                found.add(person(user(b, id), viewer, "friendId"));
            }
            return found;
        });
        b.actions.put("studycirclemodule/fans", r -> {
            Backend.User viewer = member(b, r);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> entry : follows.entrySet()) {
                if (entry.getValue().contains(viewer.id)) {
                    found.add(person(user(b, entry.getKey()), viewer, "friendId"));
                }
            }
            return Backend.page(found, r.number("page_index", 1));
        });
        b.actions.put("missionmodule/share", r -> {
            Backend.User user = b.session(r);
            return share(b, user, r.need("type"), r.number("id", -1));
        });
        b.actions.put("missionmodule/getreward", r -> {
            Backend.User user = b.session(r);
            String type = r.need("type");
            for (Map<String, Object> task : b.tasks) {
                if (type.equals(task.get("type"))) {
                    if (!user.rewards.add(type)) {
                        throw new Backend.Refusal(3303, "奖励已领取");
                    }
                    Mine.addPoints(user, type, ((Number) task.get("point")).intValue());
                    return null;
                }
            }
            throw new Backend.Refusal(404, "没有该任务");
        });
    }

    /**
     * What a share shows: the app's page (also for the invite task), or a circle post's, a
     * recruitment's, a course's or an activity's title, text and cover.
     */
    private static Map<String, Object> share(Backend b, Backend.User user, String type, int id) {
        if ("app".equals(type) || "invite_friend".equals(type)) {
            return Backend.map("id", 0, "type", type, "title", "教师端", "text", "下载教师端", "url", b.url() + "app.html", "cover", "");
        }
        if ("study".equals(type)) {
            Map<String, Object> post = Orders.find(posts, id);
            String file = (String) post.get("file");
            return Backend.map("id", id, "type", type, "title", post.get("userName"), "text", post.get("content"), "url",
                    b.url() + type + "/" + id, "cover", file == null ? "" : file.split(",")[0]);
        }
        if ("recruit".equals(type)) {
            Map<String, Object> recruit = Orders.find(b.seed.get("recruits"), id);
            return Backend.map("id", id, "type", type, "title", recruit.get("title"), "text", recruit.get("orgName"), "url",
                    b.url() + type + "/" + id, "cover", recruit.get("photo"));
        }
        Map<String, Object> item = Orders.find("course".equals(type) ? user.courses : user.activities, id);
        Object title = "course".equals(type) ? item.get("courseName") : item.get("title");
        return Backend.map("id", id, "type", type, "title", title, "text", item.get("sketch"), "url",
                b.url() + type + "/" + id, "cover", item.get("course".equals(type) ? "cover" : "coverPhoto"));
    }

    /** The user's newest post; null if none. */
    static Map<String, Object> newest(int userId) {
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (Integer.valueOf(userId).equals(posts.get(i).get("userId"))) {
                return posts.get(i);
            }
        }
        return null;
    }

    /** commentmodule/thumb on a post (type "study"): "up" likes it once, "down" takes the like back. */
    static Object thumb(Backend b, Backend.Request r) {
        Backend.User user = member(b, r);
        Map<String, Object> post = Orders.find(posts, r.number("id", -1));
        Set<Integer> set = likers.get((int) post.get("id"));
        boolean up = !"down".equals(r.get("thumb"));
        if (up ? !set.add(user.id) : !set.remove(user.id)) {
            throw new Backend.Refusal(3403, up ? "已经点过赞了" : "还没有点赞");
        }
        post.put("likes", ((Number) post.get("likes")).intValue() + (up ? 1 : -1));
        return null;
    }
}

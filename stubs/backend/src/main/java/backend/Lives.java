package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live actions of the backend stand-in: the teacher's lives by state (1 in review, 2 not
 * started, 3 rejected, 5 finished), applying for one (it waits for review), and the live
 * membership on sale (a paid purchase moves the package's end date, see Products); a live that is
 * not over has an RTMP push URL signed until a time (auth_key=expiry-rand-uid-hash, expiry in
 * seconds, as the live cloud signs them) and a chat room on the chat server.
 */
final class Lives {
    static final long DAY = 24L * 3600 * 1000;
    static volatile long pushUrlLifetime = 30 * 60 * 1000;

    private Lives() {
    }

    static void seed(Backend b, Backend.User user) {
        for (Map<String, Object> live : b.seed.get("lives")) {
            Map<String, Object> mine = new HashMap<>(live);
            mine.put("id", b.newId());
            user.lives.add(mine);
        }
    }

    /** A membership on sale as an order's product: its name and price. */
    static Map<String, Object> duration(Backend b, int id) {
        Map<String, Object> duration = Orders.find(b.seed.get("liveDurations"), id);
        return Backend.map("name", "直播会员" + ((Number) duration.get("num")).intValue() + duration.get("unit"),
                "desc", "直播会员时长", "price", duration.get("price"));
    }

    /** A paid membership adds its months (30 days each) to the package, from today if it ran out. */
    static void extend(Backend b, Backend.User user, int id) {
        Map<String, Object> duration = Orders.find(b.seed.get("liveDurations"), id);
        user.vipEndDate = Math.max(System.currentTimeMillis(), user.vipEndDate)
                + ((Number) duration.get("num")).intValue() * 30 * DAY;
    }

    /** One of the teacher's lives that has not finished. */
    private static Map<String, Object> live(Backend.User user, int id) {
        for (Map<String, Object> live : user.lives) {
            if (((Number) live.get("id")).intValue() == id && Orders.state(live) != 5) {
                return live;
            }
        }
        throw new Backend.Refusal(404, "直播不存在或已结束");
    }

    static void register(final Backend b) {
        for (Map<String, Object> duration : b.seed.get("liveDurations")) {
            duration.put("id", b.newId());
        }
        b.actions.put("livemodule/viplist", r -> {
            b.session(r);
            return b.seed.get("liveDurations");
        });
        b.actions.put("livemodule/mylive", r -> {
            Backend.User user = b.session(r);
            int state = r.number("state", -1);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> live : user.lives) {
                if (state == -1 || state == Orders.state(live)) {
                    Map<String, Object> shown = new HashMap<>(live);
                    shown.put("vipEndDate", user.vipEndDate);
                    found.add(shown);
                }
            }
            return Backend.page(found, r.number("page_index", 1));
        });
        b.actions.put("livemodule/pushurl", r -> {
            Map<String, Object> live = live(b.session(r), r.number("id", -1));
            long expiry = (System.currentTimeMillis() + pushUrlLifetime) / 1000;
            return Backend.map("url", "rtmp://push.live.example/live/" + live.get("id") + "?auth_key=" + expiry
                    + "-" + b.random.nextInt(100000) + "-0-" + Long.toHexString(b.random.nextLong()));
        });
        b.actions.put("livemodule/imroom", r -> {
            Map<String, Object> live = live(b.session(r), r.number("liveId", -1));
            return Backend.map("token", "live" + live.get("id"));
        });
        b.actions.put("livemodule/create", r -> {
            Backend.User user = b.session(r);
            user.lives.add(0, Backend.map("id", b.newId(), "title", r.need("title"), "type", r.get("type"),
                    "contentTypeId", r.get("contentTypeId"), "description", r.get("description"),
                    "startDate", r.get("startDate"), "endDate", r.get("endDate"), "price", Float.parseFloat(r.need("money")),
                    "isFree", Float.parseFloat(r.need("money")) == 0, "photo", r.get("photo"), "state", 1));
            return null;
        });
    }
}

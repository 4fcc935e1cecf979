package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live actions of the backend stand-in: the teacher's lives by state (1 in review, 2 not
 * started, 3 rejected, 5 finished), applying for one (it waits for review), and the live
 * membership on sale (a paid purchase moves the package's end date, see Products); a live that is
 * not over has an RTMP push URL signed until a time (auth_key=expiry-rand-uid-hash, expiry in
 * seconds, as the live cloud signs them) and a chat room on the chat server. Videos and audio go
 * to the VOD service (its stand-in is here too) under STS credentials that expire, and are then
 * registered with their details.
 */
final class Lives {
    static final long DAY = 24L * 3600 * 1000;
    static volatile long pushUrlLifetime = 30 * 60 * 1000;
    static volatile Long nextStsLifetime;
    /** The STS security tokens handed out, with when each expires. */
    private static final Map<String, Long> stsTokens = new ConcurrentHashMap<>();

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
        Map<String, Object> live = Orders.find(user.lives, id);
        if (Orders.state(live) == 5) {
            throw new Backend.Refusal(404, "直播不存在或已结束");
        }
        return live;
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
        b.actions.put("livemodule/getsts", r -> {
            long lifetime = nextStsLifetime != null ? nextStsLifetime : 3600 * 1000;
            nextStsLifetime = null;
            long expiry = System.currentTimeMillis() + lifetime;
            String token = UUID.randomUUID().toString().replace("-", "");
            stsTokens.put(token, expiry);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return Backend.map("accessKeyId", "STS." + Long.toHexString(b.random.nextLong()),
                    "accessKeySecret", Long.toHexString(b.random.nextLong()), "securityToken", token,
                    "expriedTime", utc.format(new java.util.Date(expiry)), "requestId", UUID.randomUUID().toString());
        });
        b.actions.put("livemodule/uploadinfo", r -> {
            Backend.User user = b.session(r);
            String videoId = r.need("videoId");
            if (!b.resources.containsKey("vod/" + videoId)) {
                throw new Backend.Refusal(404, "视频不存在");
            }
            user.videos.add(0, Backend.map("videoId", videoId, "title", r.need("title"), "courseTypeId", r.get("courseTypeId"),
                    "videoType", r.get("videoType"), "isVideo", Boolean.parseBoolean(r.get("isVideo")),
                    "description", r.get("description"), "chara", r.get("chara"), "photo", r.get("photo"),
                    "price", r.get("price") == null ? 0 : Integer.parseInt(r.get("price"))));
            return null;
        });
        // The app sends the fee in fen; lives are listed in yuan.
        b.actions.put("livemodule/create", r -> {
            Backend.User user = b.session(r);
            user.lives.add(0, Backend.map("id", b.newId(), "title", r.need("title"), "type", r.get("type"),
                    "contentTypeId", r.get("contentTypeId"), "description", r.get("description"),
                    "startDate", r.get("startDate"), "endDate", r.get("endDate"), "price", Float.parseFloat(r.need("money")) / 100,
                    "isFree", Float.parseFloat(r.need("money")) == 0, "photo", r.get("photo"), "state", 1));
            return null;
        });
    }

    /** The VOD service: keeps a video sent under a valid security token and answers its id. */
    static void vodUpload(Backend b, HttpExchange exchange) throws IOException {
        byte[] video = Backend.readAll(exchange.getRequestBody());
        Long expiry = stsTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-acs-security-token")));
        Map<String, Object> answer;
        int status = 403;
        if (expiry == null) {
            answer = Backend.map("Code", "InvalidSecurityToken", "Message", "The security token is not valid.");
        } else if (expiry < System.currentTimeMillis()) {
            answer = Backend.map("Code", "SecurityTokenExpired", "Message", "The security token has expired.");
        } else {
            String id = UUID.randomUUID().toString().replace("-", "");
            b.resources.put("vod/" + id, video);
            answer = Backend.map("VideoId", id);
            status = 200;
        }
        Backend.send(exchange, status, b.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}

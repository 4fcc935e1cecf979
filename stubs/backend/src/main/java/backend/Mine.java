package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's "mine" side: the personal centre, points and their history, income,
 * daily sign-in (once a day, the streak's length in points), tasks, system messages, payout
 * accounts and app updates (216 when the version asked about is the newest).
 */
final class Mine {

    static final int CODE_UP_TO_DATE = 216;
    static final int CODE_SIGNED_TODAY = 3101;

    private Mine() {
    }

    static void register(final Backend b) {
        b.actions.put("palmteachermodule/myindex", r -> {
            Backend.User user = b.session(r);
            Map<String, Object> inst = b.insts.get(user.selectedInst);
            float income = 0;
            for (Map<String, Object> item : user.incomes) {
                income += ((Number) item.get("money")).floatValue();
            }
            Map<String, Object> post = Circle.newest(user.id);
            return Backend.map("photo", "", "nickName", user.account, "orgName", inst == null ? "" : inst.get("orgName"),
                    "point", user.points, "income", income, "level", user.level, "vipEndDate", user.vipEndDate,
                    "dyName", post == null ? null : post.get("userName"), "dyOrgname", post == null || inst == null ? null : inst.get("orgName"),
                    "dyContent", post == null ? null : post.get("content"), "dyPhoto", post == null ? null : post.get("avatar"));
        });

        b.actions.put("centermodule/pointrecord", r -> Backend.page(b.session(r).pointRecords, r.number("page_index", 1)));

        b.actions.put("palmteachermodule/profitList", r -> Backend.page(b.session(r).incomes, r.number("page_index", 1)));

        b.actions.put("missionmodule/getsign", r -> {
            List<Map<String, Object>> days = new ArrayList<>();
            for (long day : b.session(r).signIns) {
                days.add(Backend.map("day", day, "isSignIn", true));
            }
            return days;
        });

        b.actions.put("missionmodule/signin", r -> {
            Backend.User user = b.session(r);
            long now = System.currentTimeMillis();
            if (!user.signIns.isEmpty() && sameDay(user.signIns.get(user.signIns.size() - 1), now)) {
                throw new Backend.Refusal(CODE_SIGNED_TODAY, "今天已经签到过了");
            }
            int serial = 1;
            for (int i = user.signIns.size() - 1; i >= 0 && sameDay(user.signIns.get(i), now - serial * 24 * 3600 * 1000L); i--) {
                serial++;
            }
            user.signIns.add(now);
            int gift = Math.min(serial, 7);
            addPoints(user, "签到", gift);
            return Backend.map("serial", serial, "gift", gift);
        });

        b.actions.put("missionmodule/list", r -> {
            b.session(r);
            return b.tasks;
        });

        b.actions.put("appmodule/msglist", r -> {
            List<Map<String, Object>> messages = new ArrayList<>(b.session(r).messages);
            messages.addAll(b.messages);
            messages.sort((x, y) -> Long.compare(((Number) y.get("createDate")).longValue(), ((Number) x.get("createDate")).longValue()));
            return Backend.page(messages, r.number("page_index", 1));
        });

        b.actions.put("palmteachermodule/payAccount", r -> {
            Backend.User user = b.session(r);
            List<Map<String, Object>> accounts = new ArrayList<>();
            for (String type : new String[]{"alipay", "wechat"}) {
                String account = user.payAccounts.get(type);
                accounts.add(Backend.map("type", type, "account", account == null ? "" : account, "isBinded", account != null));
            }
            return accounts;
        });

        b.actions.put("palmteachermodule/canclebinder", r -> {
            Backend.User user = b.session(r);
            String type = r.need("type");
            if (!"alipay".equals(type) && !"wechat".equals(type)) {
                throw new Backend.Refusal(400, "不支持的账户类型");
            }
            user.payAccounts.put(type, r.need("newAccount"));
            return null;
        });

        b.actions.put("appmodule/checkupdate", r -> {
            int build = r.number("buildNum", 0);
            if (b.release.isEmpty() || build >= ((Number) b.release.get("buildNum")).intValue()) {
                throw new Backend.Refusal(CODE_UP_TO_DATE, "已是最新版本");
            }
            return Backend.map("appVersion", b.release.get("appVersion"), "updateDescription", b.release.get("updateDescription"),
                    "foreUpdate", b.release.get("foreUpdate"), "downloadUrl", b.resourceUrl() + "apk/palm_teacher_teacher.apk");
        });
    }

    static void publish(Backend b, int buildNum, String versionName, boolean force, byte[] apk) {
        b.release.put("buildNum", buildNum);
        b.release.put("appVersion", versionName);
        b.release.put("updateDescription", "新版本 " + versionName);
        b.release.put("foreUpdate", force);
        b.resources.put("apk/palm_teacher_teacher.apk", apk);
    }

    /** The income types the app's statement names, by what was paid for. */
    private static final List<String> INCOME_KINDS = Arrays.asList("course", "match", "activity", "video", "", "appointment");

    static void income(Backend b, String account, float money, String kind, String what) {
        Backend.User user = b.users.get(account);
        float balance = money;
        for (Map<String, Object> item : user.incomes) {
            balance += ((Number) item.get("money")).floatValue();
        }
        user.incomes.add(0, Backend.map("userId", user.id, "money", money, "totleMoney", balance, "type", INCOME_KINDS.indexOf(kind) + 1,
                "isDeposit", false, "createDate", System.currentTimeMillis(), "description", what));
    }

    static void addPoints(Backend.User user, String why, int points) {
        user.points += points;
        user.pointRecords.add(0, Backend.map("type", why, "operate", points >= 0 ? "+" : "-", "point", Math.abs(points),
                "createdate", System.currentTimeMillis(), "balance", user.points));
    }

    static boolean sameDay(long a, long b) {
        Calendar x = Calendar.getInstance();
        x.setTimeInMillis(a);
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}

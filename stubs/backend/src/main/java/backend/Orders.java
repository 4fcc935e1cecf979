package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's orders side. Students' orders, reservations and complaints come from the
 * seed (each new teacher gets a copy); the teacher's refund decisions, reservation steps, appeals
 * and payments change them and the change is kept. A payment the app starts is confirmed only by
 * the payment service (paymentConfirmed); points cover a price at ratio 10 (100 points = 10 yuan).
 */
final class Orders {

    static final int POINT_RATIO = 10;

    private Orders() {
    }

    static void seed(Backend b, Backend.User user) {
        copy(b, b.seed.get("orders"), user.orders, "time");
        copy(b, b.seed.get("reservations"), user.reservations, "createDate");
        copy(b, b.seed.get("complaints"), user.complaints, "createDate");
    }

    private static void copy(Backend b, List<Map<String, Object>> from, List<Map<String, Object>> to, String timeKey) {
        for (Map<String, Object> item : from) {
            Map<String, Object> mine = new HashMap<>(item);
            int id = b.newId();
            mine.put("id", id);
            mine.put(timeKey, System.currentTimeMillis());
            for (String number : new String[]{"orderNumber", "orderNum"}) {
                if (mine.containsKey(number)) {
                    mine.put(number, mine.get(number) + "-" + id);
                }
            }
            to.add(mine);
        }
    }

    static Map<String, Object> find(List<Map<String, Object>> items, int id) {
        for (Map<String, Object> item : items) {
            if (((Number) item.get("id")).intValue() == id) {
                return item;
            }
        }
        throw new Backend.Refusal(404, "记录不存在");
    }

    static int state(Map<String, Object> item) {
        return ((Number) item.get("state")).intValue();
    }

    private static List<Map<String, Object>> withState(List<Map<String, Object>> items, Integer... states) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (states.length == 0 || Arrays.asList(states).contains(state(item))) {
                found.add(item);
            }
        }
        return found;
    }

    static void register(final Backend b) {
        b.actions.put("palmteachermodule/orderList", r -> {
            String list = r.need("type");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> order : b.session(r).orders) {
                if (list.equals(order.get("list")) || ("appoint".equals(list) && Integer.valueOf(6).equals(order.get("type")))) {
                    found.add(order);
                }
            }
            return Backend.page(found, r.number("page_index", 1));
        });

        // The detail names the list's orderNumber and time orderNum and date.
        b.actions.put("palmteachermodule/orderDetail", r -> {
            Map<String, Object> order = new HashMap<>(find(b.session(r).orders, r.number("orderId", -1)));
            order.put("orderNum", order.get("orderNumber"));
            order.put("date", order.get("time"));
            return order;
        });

        // The teacher decides on a student's refund: agreed 7, rejected (with a reason) 6.
        b.actions.put("palmteachermodule/refund", r -> {
            Map<String, Object> order = find(b.session(r).orders, r.number("orderId", -1));
            if (state(order) != 2) {
                throw new Backend.Refusal(3201, "该订单没有待处理的退款");
            }
            boolean agree = Boolean.parseBoolean(r.get("agree"));
            if (!agree && (r.get("reason") == null || r.get("reason").trim().isEmpty())) {
                throw new Backend.Refusal(3202, "请填写拒绝理由");
            }
            order.put("state", agree ? 7 : 6);
            order.put("description", agree ? "" : r.get("reason"));
            return null;
        });

        // The teacher asks a refund of an order of their own (paid, refund failed or rejected).
        b.actions.put("usermodule/refund", r -> {
            Map<String, Object> order = find(b.session(r).orders, r.number("id", -1));
            int state = state(order);
            if (state != 1 && state != 4 && state != 6) {
                throw new Backend.Refusal(3203, "该订单不能申请退款");
            }
            order.put("state", 2);
            return null;
        });

        b.actions.put("usermodule/getpointsandbalance", r -> Backend.map("point", b.session(r).points));

        b.actions.put("palmteachermodule/getdeposit", r -> {
            Map<String, Object> order = payable(b, b.session(r), r);
            return Backend.map("orderType", order.get("type"), "orderName", order.get("pname"), "content", order.get("text"),
                    "createDate", order.get("time"), "totalPrice", order.get("totalPrice"), "discount", order.get("discount"),
                    "payPrice", order.get("paidAmount"), "state", order.get("state"), "ratio", POINT_RATIO);
        });

        b.actions.put("palmteachermodule/payspread", r -> {
            Backend.User user = b.session(r);
            Map<String, Object> order = payable(b, user, r);
            int points = r.number("point", 0);
            if (points < 0 || points > user.points) {
                throw new Backend.Refusal(3204, "积分不足");
            }
            float price = ((Number) order.get("paidAmount")).floatValue();
            float rest = Math.max(0, price - points * POINT_RATIO / 100f);
            order.put("payType", r.need("payType"));
            order.put("point", points);
            if (rest == 0) {
                Mine.addPoints(user, "支付" + order.get("pname"), -points);
                paid(b, user, order);
                return Backend.map("payPrice", 0);
            }
            String trade = String.valueOf(order.get("orderNumber"));
            // The Alipay string carries no sign and the WeChat "sign" is only a hash of the trade
            // number, unlike the real payment services, which need signed parameters.
            return Backend.map("payPrice", rest,
                    "payInfo", "out_trade_no=" + trade + "&total_amount=" + rest + "&subject=" + order.get("pname"),
                    "wxInfo", Backend.map("prepayid", "wx" + trade, "package", "Sign=WXPay", "noncestr", trade,
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(trade.hashCode())));
        });

        b.actions.put("palmteachermodule/appointmentlist", r -> {
            int state = r.number("state", -1);
            Backend.User user = b.session(r);
            List<Map<String, Object>> all = user.reservations;
            List<Map<String, Object>> found = state == 2 ? withState(all, 1, 2) : state == 3 ? withState(all, 3, 4) : withState(all);
            Map<String, Object> inst = b.insts.get(user.selectedInst);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> reservation : found) {
                Map<String, Object> row = new HashMap<>(reservation);
                row.put("palmteacherName", inst == null ? user.account : inst.get("orgName"));
                row.put("userName", reservation.get("name"));
                row.put("time", reservation.get("createDate"));
                rows.add(row);
            }
            return Backend.page(rows, r.number("page_index", 1));
        });

        b.actions.put("palmteachermodule/appointmentdetail", r -> find(b.session(r).reservations, r.number("id", -1)));
        b.actions.put("palmteachermodule/accept", r -> step(b, r, 1, 2));
        b.actions.put("palmteachermodule/reject", r -> step(b, r, 1, 3));
        b.actions.put("palmteachermodule/compeliet", r -> step(b, r, 2, 4));

        b.actions.put("palmteachermodule/complaintList", r -> {
            int state = r.number("state", 1);
            List<Map<String, Object>> all = b.session(r).complaints;
            List<Map<String, Object>> found = state == 1 ? withState(all, 1) : state == 2 ? withState(all, 2, 5) : withState(all, 3, 4, 6, 7, 9);
            return Backend.page(found, r.number("page_index", 1));
        });

        b.actions.put("palmteachermodule/complaintDetail", r -> find(b.session(r).complaints, r.number("complaintId", r.number("id", -1))));

        b.actions.put("palmteachermodule/appeal", r -> {
            Map<String, Object> complaint = find(b.session(r).complaints, r.number("complaintId", -1));
            if (state(complaint) != 1 && state(complaint) != 2) {
                throw new Backend.Refusal(3205, "该投诉不能申诉");
            }
            complaint.put("appeal", r.need("description"));
            complaint.put("file", r.get("file"));
            complaint.put("state", 5);
            return null;
        });
    }

    private static Object step(Backend b, Backend.Request r, int from, int to) {
        Map<String, Object> reservation = find(b.session(r).reservations, r.number("id", -1));
        if (state(reservation) != from) {
            throw new Backend.Refusal(3206, "预约状态已变化");
        }
        reservation.put("state", to);
        if (r.get("reason") != null) {
            reservation.put("remarks", r.get("reason"));
        }
        return null;
    }

    /** The order to pay: an existing one of the teacher's, or a new one for a product. */
    private static Map<String, Object> payable(Backend b, Backend.User user, Backend.Request r) {
        int orderId = r.number("orderId", -1);
        if (orderId != -1) {
            Map<String, Object> order = find(user.orders, orderId);
            if (state(order) != 0) {
                throw new Backend.Refusal(3207, "该订单已支付");
            }
            return order;
        }
        Map<String, Object> product = Products.find(b, r.number("type", -1), r.number("productId", -1));
        for (Map<String, Object> order : user.orders) {
            if (state(order) == 0 && "mypay".equals(order.get("list")) && Integer.valueOf(r.number("type", -1)).equals(order.get("type"))
                    && String.valueOf(r.get("productId")).equals(order.get("productId"))) {
                return order;
            }
        }
        int id = b.newId();
        Map<String, Object> order = Backend.map("id", id, "list", "mypay", "orderNumber", "P" + id, "type", r.number("type", -1),
                "productId", r.get("productId"), "state", 0, "pname", product.get("name"), "text", product.get("desc"),
                "count", 1, "totalPrice", product.get("price"), "discount", 0f, "paidAmount", product.get("price"),
                "price", product.get("price"), "time", System.currentTimeMillis());
        user.orders.add(0, order);
        return order;
    }

    private static void paid(Backend b, Backend.User user, Map<String, Object> order) {
        order.put("state", 1);
        Products.delivered(b, user, order);
    }

    /** The payment service (Alipay or WeChat Pay) tells the server that an order was paid. */
    static void confirm(Backend b, String orderNumber) {
        for (Backend.User user : b.users.values()) {
            for (Map<String, Object> order : user.orders) {
                if (orderNumber.equals(order.get("orderNumber")) && state(order) == 0) {
                    int points = order.get("point") == null ? 0 : ((Number) order.get("point")).intValue();
                    if (points > 0) {
                        Mine.addPoints(user, "支付" + order.get("pname"), -points);
                    }
                    paid(b, user, order);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No unpaid order " + orderNumber);
    }
}

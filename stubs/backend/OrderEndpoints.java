// Stands in for the app server's order endpoints: consultation orders and their lists, the doctor accepting, the patient paying, confirming, cancelling or asking a refund, ratings, praises, gifts shown per rating, doctors answering questions, and pushes sent to users.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Orders live in {@link Store#payOrders} beside the wallet's, so the wallet's userOrder/payForOrder
 * pays them. A consultation order: 111 voice and 121 video calls are saved after the call and paid
 * from the wallet at once (acceptFlag 2); 131 in-hospital numbers and 141 outside visits wait for
 * the doctor (acceptFlag 0, then 1 accepted or 99 refused), are paid with the SMS code, and the
 * patient's confirmation (acceptFlag 2) hands the money to the doctor. Status: -1 not yet paid,
 * 1 paid, 2 refund asked, 99 cancelled. Gift orders (banner, specialty) need no doctor (acceptFlag 1).
 */
public class OrderEndpoints {

    static final List<String> CALLS = Arrays.asList("111", "121");
    static final List<String> BOOKINGS = Arrays.asList("131", "141");
    static final List<String> GIFTS = Arrays.asList("banner", "specialty");
    /** Score codes of a rating and the columns of the rating view that carry them. */
    static final String[][] SCORE_COLUMNS = {{"yishu", "appr401"}, {"taidu", "appr402"}, {"shoushi", "appr403"}};
    static final String COMMENT_CODE = "pinglun";
    static final List<String> BANNER_CODES = Arrays.asList("100", "101", "102", "103", "104", "105", "106");
    static final String MEDAL_CODE = "107";

    private static final Map<BackendServer, OrderEndpoints> INSTANCES = new WeakHashMap<BackendServer, OrderEndpoints>();

    /** Pushes sent to each user id, oldest first: alert, ACTIVITY_MODEL and the sender. */
    private final Map<String, List<Map<String, Object>>> pushes = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** The words of the ratings (score code pinglun: answerId, doctorId, userId, apprMemo, anonFlag, apprTime), oldest first. */
    final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();

    public static synchronized OrderEndpoints of(BackendServer server) {
        return INSTANCES.get(server);
    }

    /** The pushes this user was sent, oldest first. */
    public List<Map<String, Object>> pushesTo(BackendServer server, String usrid) {
        synchronized (server.store) {
            List<Map<String, Object>> list = pushes.get(usrid);
            return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
        }
    }

    void push(String toUserId, String alert, String model, String fromUserId) {
        List<Map<String, Object>> list = pushes.get(toUserId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            pushes.put(toUserId, list);
        }
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("alert", alert);
        p.put("ACTIVITY_MODEL", model);
        p.put("from", fromUserId);
        p.put("time", System.currentTimeMillis());
        list.add(p);
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        final OrderEndpoints state = new OrderEndpoints();
        synchronized (OrderEndpoints.class) {
            INSTANCES.put(server, state);
        }

        // 为用户创建订单: a call is paid from the wallet now; a booking waits for the doctor
        server.route("userOrder/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = WalletEndpoints.self(store, call, call.field("userId"));
                String doctorId = call.field("doctorId");
                String type = call.field("orderType");
                Long cents = WalletEndpoints.cents(String.valueOf(call.field("totalMoney")));
                String error = null;
                if (!store.doctors.containsKey(doctorId) || u.id().equals(doctorId)) {
                    error = "医生不存在";
                } else if (!CALLS.contains(type) && !BOOKINGS.contains(type)) {
                    error = "订单类型不正确";
                } else if (cents == null || cents <= 0) {
                    error = "订单金额不正确";
                } else if (CALLS.contains(type) && store.wallet(u.id()).cents < cents) {
                    error = "余额不足";
                }
                if (error != null) {
                    Map<String, Object> r = Store.fail(error);
                    r.put("error", error);
                    return r;
                }
                Map<String, Object> order = WalletEndpoints.order(store, type, call.field("orderName"), u.id(), doctorId, cents);
                order.put("createTime", System.currentTimeMillis());
                order.put("orderDate", date(call.field("orderDate")));
                order.put("orderCallMin", DoctorEndpoints.intField(call, "orderCallMin", 0));
                order.put("psmTotal", DoctorEndpoints.intField(call, "psmTotal", 0));
                order.put("orderAppraised", 0);
                order.put("acceptFlag", 0);
                order.put("status", -1);
                if (CALLS.contains(type)) {
                    WalletEndpoints.Wallet w = store.wallet(u.id());
                    w.cents -= cents;
                    w.record(u.id(), "out_order", "支付", cents, 0, (String) order.get("orderName"), (String) order.get("orderNo"));
                    order.put("status", 1);
                    order.put("payDate", System.currentTimeMillis());
                    order.put("acceptFlag", 2);
                    credit(store, order);
                } else {
                    state.push(doctorId, "用户" + u.get("usrName") + "向您发起【" + order.get("orderName") + "】申请", "3", u.id());
                }
                Map<String, Object> obj = new LinkedHashMap<String, Object>();
                obj.put("orderNo", order.get("orderNo"));
                Map<String, Object> r = Store.ok("下单成功");
                r.put("obj", obj);
                return r;
            }
        });

        // 我的未支付 / 已支付订单 (newest first)
        server.route("userOrder/v2/findMyUnPayedOrders", list(store, false));
        server.route("userOrder/v2/findMyPayedOrders", list(store, true));

        // 医生服务的订单: the consultation orders made to the signed-in doctor, newest first
        server.route("userOrder/pageByDoctorId", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = WalletEndpoints.self(store, call, call.field("doctorId"));
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> o : newestFirst(store)) {
                    if (u.id().equals(o.get("doctorId")) && !GIFTS.contains(o.get("orderType"))) {
                        rows.add(row(store, o));
                    }
                }
                return DoctorEndpoints.page(rows, DoctorEndpoints.intField(call, "page", 0), DoctorEndpoints.intField(call, "pageSize", 10));
            }
        });

        // 通过编号查找订单: for its patient or its doctor
        server.route("userOrder/v2/findByOrderNo", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> o = store.payOrders.get(call.field("orderNo"));
                if (o == null || !(u.id().equals(o.get("userId")) || u.id().equals(o.get("doctorId")))) {
                    return Store.fail("订单不存在");
                }
                Map<String, Object> r = Store.ok("");
                r.put("obj", row(store, o));
                return r;
            }
        });

        // 接单标识: the doctor accepts (1) or refuses (99) a booking; its patient confirms (2) a paid, accepted one
        server.route("userOrder/updateAcceptFlag", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> o = byId(store, call.field("id"));
                String flag = call.field("acceptFlag");
                if (o == null || !String.valueOf(o.get("doctorId")).equals(call.field("doctorId"))) {
                    return Store.fail("订单不存在");
                }
                int accept = num(o, "acceptFlag");
                int status = num(o, "status");
                boolean doctor = u.id().equals(o.get("doctorId"));
                if (("1".equals(flag) || "99".equals(flag)) && doctor && accept == 0 && status == -1) {
                    o.put("acceptFlag", Integer.parseInt(flag));
                    state.push((String) o.get("userId"), "1".equals(flag) ? "医生已接单，请支付您的订单" : "对方拒绝了你的订单请求", "4", u.id());
                    return Store.ok("1".equals(flag) ? "已接单" : "已拒绝");
                }
                if ("2".equals(flag) && u.id().equals(o.get("userId")) && accept == 1 && (status == 1 || status == 5)) {
                    o.put("acceptFlag", 2);
                    credit(store, o);
                    return Store.ok("已确认");
                }
                return Store.fail("订单状态不允许此操作");
            }
        });

        // 取消订单: its patient, while it is not paid
        server.route("userOrder/updateOrderStatus99", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> o = byId(store, call.field("id"));
                if (o == null || !u.id().equals(o.get("userId"))) {
                    return Store.fail("订单不存在");
                }
                if (num(o, "status") != -1 && num(o, "status") != 0) {
                    return Store.fail("订单已支付，不能取消");
                }
                o.put("status", 99);
                return Store.ok("取消订单成功");
            }
        });

        // 申请退款 (status 2): its patient, paid and not yet confirmed
        server.route("userOrder/v2/updateOrderStatus", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> o = byId(store, call.field("id"));
                if (o == null || !u.id().equals(o.get("userId"))) {
                    return Store.fail("订单不存在");
                }
                if (!"2".equals(call.field("status")) || num(o, "status") != 1 || num(o, "acceptFlag") != 1) {
                    return Store.fail("订单状态不允许此操作");
                }
                o.put("status", 2);
                state.push((String) o.get("doctorId"), "用户申请退款", "3", u.id());
                return Store.ok("已申请退款");
            }
        });

        // 订单已评价: its patient, once the order is done
        server.route("userOrder/updateFlag", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = WalletEndpoints.self(store, call, call.field("userId"));
                Map<String, Object> o = byId(store, call.field("id"));
                if (o == null || !u.id().equals(o.get("userId")) || num(o, "acceptFlag") != 2) {
                    return Store.fail("订单不存在");
                }
                o.put("orderAppraised", Integer.parseInt(call.field("orderAppraised")));
                return Store.ok("");
            }
        });

        // 保存评价: the scores and the words of one rating (appraiseAnswers[i].*), once per answer id
        server.route("userAppraiseAnswer/saveLst", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<Integer, Map<String, Object>> rows = indexed(call, "appraiseAnswers[");
                if (rows.isEmpty()) {
                    return Store.fail("请填写评价");
                }
                for (Map<String, Object> row : rows.values()) {
                    if (!u.id().equals(row.get("userId")) || !store.doctors.containsKey(row.get("doctorId"))) {
                        return Store.fail("医生不存在");
                    }
                    for (Map<String, Object> a : store.appraisals) {
                        if (u.id().equals(a.get("userId")) && String.valueOf(row.get("answerId")).equals(a.get("answerId"))) {
                            return Store.fail("您已评价过了");
                        }
                    }
                }
                long now = System.currentTimeMillis();
                for (Map<String, Object> row : rows.values()) {
                    row.put("apprTime", now);
                    if (!COMMENT_CODE.equals(row.get("apprTypeCode"))) {
                        row.put("apprNum", Double.parseDouble((String) row.get("apprNum")));
                        store.appraisals.add(row);
                    } else {
                        row.remove("apprNum");
                        state.comments.add(row);
                    }
                }
                return Store.ok("评价成功");
            }
        });

        // 点赞: once per praiser and order
        server.route("userPraise/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = WalletEndpoints.self(store, call, call.field("praiserId"));
                if (!store.doctors.containsKey(call.field("praisedId"))) {
                    return Store.fail("医生不存在");
                }
                if (praise(store, call.field("orderId")) == null) {
                    Map<String, Object> p = new LinkedHashMap<String, Object>();
                    p.put("praiserId", u.id());
                    p.put("praisedId", call.field("praisedId"));
                    p.put("orderId", call.field("orderId"));
                    store.praises.add(p);
                }
                return Store.ok("点赞成功");
            }
        });

        // 该订单是否点过赞
        server.route("userPraise/findCountByObj", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                boolean praised = praise(store, call.field("orderId")) != null;
                Map<String, Object> r = praised ? Store.ok("") : Store.fail("");
                r.put("count", praised ? 1 : 0);
                return r;
            }
        });

        // 医生的评论: one row per rating (answer id), newest first, with its scores, words and paid gifts
        server.route("viewUserAppraise/findViewAppraise", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String doctorId = call.field("doctorId");
                List<Object> rows = new ArrayList<Object>();
                List<Map<String, Object>> words = state.comments;
                for (int i = words.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = words.get(i);
                    if (doctorId != null && doctorId.equals(c.get("doctorId"))) {
                        rows.add(view(store, c));
                    }
                }
                return DoctorEndpoints.page(rows, DoctorEndpoints.intField(call, "page", 0), DoctorEndpoints.intField(call, "pageSize", 15));
            }
        });

        // 一次评价的详情: its scores and words, and the gifts paid with it
        server.route("silkBanner/findByAnswerId", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String answerId = call.field("answerId");
                List<Map<String, Object>> uaa = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> a : store.appraisals) {
                    if (String.valueOf(answerId).equals(a.get("answerId"))) {
                        uaa.add(a);
                    }
                }
                for (Map<String, Object> c : state.comments) {
                    if (String.valueOf(answerId).equals(c.get("answerId"))) {
                        uaa.add(c);
                    }
                }
                List<Map<String, Object>> sb = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> b : store.silkBanners) {
                    if (String.valueOf(answerId).equals(b.get("answerId")) && Integer.valueOf(1).equals(b.get("status"))) {
                        sb.add(b);
                    }
                }
                Map<String, Object> r = Store.ok("");
                r.put("uaaRows", uaa);
                r.put("sbRows", sb);
                return r;
            }
        });

        // 医生收到的锦旗勋章: the paid ones by type
        server.route("silkBanner/findGroupNum", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Integer> byType = new LinkedHashMap<String, Integer>();
                for (Map<String, Object> b : store.silkBanners) {
                    if (String.valueOf(call.field("doctorId")).equals(b.get("doctorId")) && Integer.valueOf(1).equals(b.get("status"))) {
                        Integer n = byType.get(b.get("sbType"));
                        byType.put((String) b.get("sbType"), (n == null ? 0 : n) + ((Number) b.get("sbNum")).intValue());
                    }
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, Integer> e : byType.entrySet()) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("sbType", e.getKey());
                    row.put("sbNum", e.getValue());
                    rows.add(row);
                }
                Map<String, Object> r = Store.ok("");
                r.put("rows", rows);
                return r;
            }
        });

        // 医生回答问题: the first doctor takes the question; the asker is told
        server.route("docAnswer/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = WalletEndpoints.self(store, call, call.field("doctorId"));
                Map<String, Object> q = DoctorEndpoints.question(store, call.field("questionId"));
                if (q == null || !store.doctors.containsKey(u.id())) {
                    return Store.fail("问题不存在");
                }
                if (num(q, "status") != 0) {
                    return Store.fail("病人已经被别的医生帮助了");
                }
                q.put("status", 1);
                q.put("answerDoctorId", u.id());
                Map<String, Object> h = new LinkedHashMap<String, Object>();
                h.put("questionId", q.get("id"));
                h.put("userId", q.get("askUserId"));
                h.put("doctorId", u.id());
                h.put("helpType", "him");
                h.put("createTime", System.currentTimeMillis());
                store.helps.add(h);
                state.push((String) q.get("askUserId"), "医生" + u.get("usrName") + "回答了您的问题", "0", u.id());
                return Store.ok("回答成功");
            }
        });

        // 发送推送消息: to a user by id or chat id
        server.route("jpush/sendMessage", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String to = call.field("receiverUserId");
                Store.User receiver = store.users.containsKey(to) ? store.users.get(to) : store.userByField("thirdId", to);
                String message = call.field("message");
                if (receiver == null || message == null || message.isEmpty()) {
                    return Store.fail("用户不存在");
                }
                state.push(receiver.id(), message, "0", call.field("sendUserId"));
                return Store.ok("发送成功");
            }
        });
    }

    /** The caller's orders of consultation and gifts, paid (or refund asked) or not yet paid. */
    static BackendServer.Handler list(final Store store, final boolean paid) {
        return new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = WalletEndpoints.self(store, call, call.field("userId"));
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> o : newestFirst(store)) {
                    int status = num(o, "status");
                    boolean ours = CALLS.contains(o.get("orderType")) || BOOKINGS.contains(o.get("orderType")) || GIFTS.contains(o.get("orderType"));
                    if (ours && u.id().equals(o.get("userId")) && status != 99 && (status >= 1) == paid) {
                        rows.add(row(store, o));
                    }
                }
                return DoctorEndpoints.page(rows, DoctorEndpoints.intField(call, "page", 0), DoctorEndpoints.intField(call, "pageSize", 10));
            }
        };
    }

    /** The order as the lists show it: with the names and sexes of its patient and doctor. */
    static Map<String, Object> row(Store store, Map<String, Object> o) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(o);
        if (!r.containsKey("acceptFlag")) {
            r.put("acceptFlag", GIFTS.contains(o.get("orderType")) ? (num(o, "status") == 1 ? 2 : 1) : 0);
        }
        if (!r.containsKey("createTime")) {
            r.put("createTime", o.get("orderDate"));
            r.put("orderDate", null);
        }
        Store.User patient = store.users.get(o.get("userId"));
        Store.User doctor = store.users.get(o.get("doctorId"));
        if (patient != null) {
            r.put("userName", patient.get("usrName"));
            r.put("userSex", patient.get("useSex"));
        }
        if (doctor != null) {
            r.put("doctorName", doctor.get("usrName"));
            r.put("doctorSex", doctor.get("useSex"));
        }
        return r;
    }

    /** A rating in the doctor's comment list: its words, the scores by column, the paid banners and medals. */
    static Map<String, Object> view(Store store, Map<String, Object> c) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        String answerId = (String) c.get("answerId");
        r.put("id", answerId);
        r.put("answerId", answerId);
        r.put("apprMemo", c.get("apprMemo"));
        r.put("apprTime", c.get("apprTime"));
        r.put("doctorId", c.get("doctorId"));
        r.put("userId", c.get("userId"));
        r.put("anonFlag", "true".equals(c.get("anonFlag")));
        for (Map<String, Object> a : store.appraisals) {
            if (answerId.equals(a.get("answerId"))) {
                for (String[] col : SCORE_COLUMNS) {
                    if (col[0].equals(a.get("apprTypeCode"))) {
                        r.put(col[1], a.get("apprNum"));
                    }
                }
            }
        }
        int jq = 0;
        int xz = 0;
        for (Map<String, Object> b : store.silkBanners) {
            if (answerId.equals(b.get("answerId")) && Integer.valueOf(1).equals(b.get("status"))) {
                int n = ((Number) b.get("sbNum")).intValue();
                jq += BANNER_CODES.contains(b.get("sbType")) ? n : 0;
                xz += MEDAL_CODE.equals(b.get("sbType")) ? n : 0;
            }
        }
        r.put("jqNum", jq);
        r.put("xzNum", xz);
        Map<String, Object> order = byId(store, answerId);
        r.put("title", order == null ? null : order.get("orderName"));
        Store.User u = store.users.get(c.get("userId"));
        r.put("userName", u.get("usrName"));
        r.put("userSex", u.get("useSex") == null ? "" : u.get("useSex"));
        r.put("userRegion", u.get("region"));
        Object birth = u.info.get("birthDay");
        r.put("userBirthDay", birth instanceof Number ? birth : 0);
        return r;
    }

    /** The doctor is paid what the patient paid for the order. */
    static void credit(Store store, Map<String, Object> o) {
        long cents = Math.round(((Number) o.get("totalMoney")).doubleValue() * 100);
        String doctorId = (String) o.get("doctorId");
        store.wallet(doctorId).cents += cents;
        store.wallet(doctorId).record(doctorId, "in_order", "订单收入", cents, 0, (String) o.get("orderName"), (String) o.get("orderNo"));
    }

    static Map<String, Object> praise(Store store, String orderId) {
        for (Map<String, Object> p : store.praises) {
            if (orderId != null && orderId.equals(p.get("orderId"))) {
                return p;
            }
        }
        return null;
    }

    static List<Map<String, Object>> newestFirst(Store store) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(store.payOrders.values());
        java.util.Collections.reverse(all);
        return all;
    }

    static Map<String, Object> byId(Store store, String id) {
        for (Map<String, Object> o : store.payOrders.values()) {
            if (o.get("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** The rows of a form's list fields (prefix[i].name), by index. */
    static Map<Integer, Map<String, Object>> indexed(BackendServer.Call call, String prefix) {
        Map<Integer, Map<String, Object>> rows = new TreeMap<Integer, Map<String, Object>>();
        for (Map.Entry<String, String> f : call.fields.entrySet()) {
            if (f.getKey().startsWith(prefix)) {
                int i = Integer.parseInt(f.getKey().substring(prefix.length(), f.getKey().indexOf(']')));
                if (!rows.containsKey(i)) {
                    rows.put(i, new LinkedHashMap<String, Object>());
                }
                rows.get(i).put(f.getKey().substring(f.getKey().indexOf("].") + 2), f.getValue());
            }
        }
        return rows;
    }

    /** An appointment time "2024-3-5 9:05:00" in ms, or null. */
    static Long date(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-M-d H:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}

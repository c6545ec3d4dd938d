// Stands in for the app server's wallet endpoints: balance and records, recharge orders, Alipay withdrawal accounts and withdrawals, VIP plans, gifts to doctors, paying orders from the wallet or outside, and the links of the wallet's live-cover rows.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Money is kept in cents. An order (Store.payOrders) is paid either from the wallet with the SMS
 * code (userOrder/payForOrder) or outside; outside payment (Alipay, WeChat) never reaches this
 * server from the app: only {@link #settle}, which a test calls, marks one paid.
 */
class WalletEndpoints {

    /** Withdrawal rules: at least this much (yuan) a time, at most the balance; the fee is 1%. */
    static final int MIN_CASH = 50;
    static final String FOREVER = "forever";
    static final long DAY = 24L * 60 * 60 * 1000;

    /** A user's wallet: cash (cents), coins, and the records of money in and out, newest first. */
    public static class Wallet {
        public long cents;
        public int coins;
        public final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

        /** Adds a record; typeCode "in..." is money in, any other money out. */
        public void record(String userId, String typeCode, String typeName, long cents, int coins, String memo, String orderId) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("orderId", orderId);
            r.put("typeCode", typeCode);
            r.put("userId", userId);
            if (cents != 0) {
                r.put("rmbMoney", cents / 100.0);
                r.put("rmbTypeName", typeName);
            }
            if (coins != 0) {
                r.put("repMoney", coins);
                r.put("repTypeName", typeName);
            }
            r.put("logMemo", memo);
            r.put("createTime", System.currentTimeMillis());
            records.add(0, r);
        }
    }

    /** VIP plans (seed "meals"): mealCode, mealName, showDesc, currentPrice, costPrice, days; "forever" has no end. */
    static List<Map<String, Object>> meals;
    static List<Map<String, Object>> plans;
    /** Gifts by type code (seed "gifts"): banners (100..106) and the medal (107) and local specialties (1000..1009), with name and price. */
    static Map<String, Map<String, Object>> gifts;

    @SuppressWarnings("unchecked")
    static void register(BackendServer server) {
        final Store store = server.store;
        Map<String, Object> seed;
        InputStream in = WalletEndpoints.class.getResourceAsStream("/backend/seed.json");
        try {
            seed = new Gson().fromJson(new InputStreamReader(in, BackendServer.UTF8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        meals = (List<Map<String, Object>>) seed.get("meals");
        // the plans one can pay for: the passes, and the certification's yearly health-master VIP
        plans = new ArrayList<Map<String, Object>>(meals);
        Map<String, Object> certify = (Map<String, Object>) seed.get("certify");
        if (certify != null && certify.get("yearVip") != null) {
            Map<String, Object> yearVip = new LinkedHashMap<String, Object>((Map<String, Object>) certify.get("yearVip"));
            yearVip.put("days", 365);
            plans.add(yearVip);
        }
        gifts = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> g : (List<Map<String, Object>>) seed.get("gifts")) {
            gifts.put((String) g.get("type"), g);
        }
        // the live-cover links of the wallet's rows (seed "thdUrls"), by their titles
        final List<Map<String, Object>> thdUrls = (List<Map<String, Object>>) seed.get("thdUrls");
        // Alipay accounts of each user (id, cardNo), and the one last withdrawn to
        final Map<String, List<Map<String, Object>>> cards = new LinkedHashMap<String, List<Map<String, Object>>>();
        final Map<String, String> lastCard = new LinkedHashMap<String, String>();
        final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();

        // 钱包余额
        server.route("userMoney/get", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                if (!store.users.containsKey(call.field("userId"))) {
                    return Store.fail("用户不存在");
                }
                Wallet w = store.wallet(call.field("userId"));
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("rmbMoney", w.cents / 100.0);
                row.put("repMoney", w.coins);
                Map<String, Object> r = Store.ok("");
                r.put("rows", list(row));
                return r;
            }
        });

        // 根据标题获取第三方链接: the links of that title; none is a failure
        server.route("thdurl/findThdUrlBytitle", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> t : thdUrls) {
                    if (t.get("thdTitle").equals(call.field("title"))) {
                        rows.add(t);
                    }
                }
                Map<String, Object> r = rows.isEmpty() ? Store.fail("没有该链接") : Store.ok("");
                r.put("rows", rows);
                return r;
            }
        });

        // 钱包明细: one page (0-based) of the records, newest first
        server.route("viewReceiptPayLog/page", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> records = store.wallet(call.field("userId")).records;
                int page = Integer.parseInt(call.field("page"));
                int size = Integer.parseInt(call.field("pageSize"));
                int from = Math.min(page * size, records.size());
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("total", records.size());
                r.put("rows", new ArrayList<Map<String, Object>>(records.subList(from, Math.min(from + size, records.size()))));
                return r;
            }
        });

        // 充值订单
        server.route("rechargeOrder/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Long cents = cents(call.field("money"));
                if (!store.users.containsKey(call.field("usrid"))) {
                    return Store.fail("用户不存在");
                }
                if (cents == null || cents <= 0) {
                    return Store.fail("充值金额不正确");
                }
                Map<String, Object> order = order(store, "recharge", "钱包充值", call.field("usrid"), null, cents);
                order.put("orderMemo", call.field("orderMemo"));
                Map<String, Object> r = Store.ok("");
                r.put("obj", order);
                return r;
            }
        });

        // 提现账户列表
        server.route("card/findList", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> r = Store.ok("");
                r.put("rows", cardsOf(cards, call.field("userId")));
                return r;
            }
        });

        // 默认提现账户: the one last withdrawn to, else the first added
        server.route("card/defaultCard", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> list = cardsOf(cards, call.field("userId"));
                Map<String, Object> r = Store.ok("");
                Map<String, Object> card = find(list, lastCard.get(call.field("userId")));
                r.put("obj", card != null ? card : list.isEmpty() ? null : list.get(0));
                return r;
            }
        });

        // 添加提现账户
        server.route("card/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = self(store, call, call.field("userId"));
                String cardNo = call.field("cardNo");
                if (cardNo == null || cardNo.trim().isEmpty()) {
                    return Store.fail("账号不能为空");
                }
                List<Map<String, Object>> list = cardsOf(cards, u.id());
                for (Map<String, Object> c : list) {
                    if (cardNo.equals(c.get("cardNo"))) {
                        return Store.fail("该账号已添加");
                    }
                }
                Map<String, Object> card = new LinkedHashMap<String, Object>();
                card.put("id", "c" + store.code(8));
                card.put("cardNo", cardNo);
                list.add(card);
                return Store.ok("添加成功");
            }
        });

        // 删除提现账户: confirmed with the SMS code sent to the user's mobile
        server.route("card/delCard", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = self(store, call, call.field("userId"));
                List<Map<String, Object>> list = cardsOf(cards, u.id());
                Map<String, Object> card = find(list, call.field("id"));
                if (card == null) {
                    return Store.fail("账号不存在");
                }
                if (!store.checkSms(u.get("mobile"), call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                list.remove(card);
                return Store.ok("删除成功");
            }
        });

        // 申请提现: to one of the user's accounts, real name verified, at least MIN_CASH and at most the balance, with the SMS code
        server.route("tx/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = self(store, call, call.field("userId"));
                Map<String, Object> card = find(cardsOf(cards, u.id()), call.field("cardId"));
                Long cents = cents(call.field("money"));
                Wallet w = store.wallet(u.id());
                String error = null;
                if (card == null) {
                    error = "请选择提现账户";
                } else if (!store.realNames.containsKey(u.id())) {
                    error = "请先实名认证";
                } else if (cents == null || cents < MIN_CASH * 100L) {
                    error = "提现最低金额为" + MIN_CASH + "元";
                } else if (cents > w.cents) {
                    error = "已超出可提现余额";
                } else if (!store.checkSms(u.get("mobile"), call.field("code"))) {
                    error = "验证码错误";
                }
                if (error != null) {
                    Map<String, Object> r = Store.fail(error);
                    r.put("error", error);
                    return r;
                }
                w.cents -= cents;
                String id = "tx" + store.code(8);
                w.record(u.id(), "out_cash", "提现", cents, 0, "提现到支付宝 " + card.get("cardNo"), id);
                Map<String, Object> tx = new LinkedHashMap<String, Object>();
                tx.put("id", id);
                tx.put("userId", u.id());
                tx.put("cardNo", card.get("cardNo"));
                tx.put("money", cents / 100.0);
                tx.put("fee", cents / 10000.0);
                tx.put("status", 0);
                withdrawals.add(tx);
                lastCard.put(u.id(), (String) card.get("id"));
                return Store.ok("申请提现成功");
            }
        });

        // 会员套餐: the plans that run for a time; the public list adds the forever plan
        server.route("payMeal/getPayLst", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : meals) {
                    if (!FOREVER.equals(m.get("mealCode"))) {
                        rows.add(m);
                    }
                }
                Map<String, Object> r = Store.ok("");
                r.put("rows", rows);
                return r;
            }
        });
        server.route("payMeal/getPublicPayLst", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> r = Store.ok("");
                r.put("rows", meals);
                return r;
            }
        });

        // 套餐订单(支付宝/微信): at the plan's own price
        server.route("mealOrder/saveOrder", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = self(store, call, call.field("userId"));
                Map<String, Object> meal = meal(call.field("mealCode"));
                String refused = refuseMeal(store, u, meal);
                if (refused != null) {
                    return Store.fail(refused);
                }
                Map<String, Object> order = order(store, "meal", (String) meal.get("mealName"), u.id(), null, price(meal));
                order.put("mealCode", meal.get("mealCode"));
                Map<String, Object> obj = new LinkedHashMap<String, Object>();
                obj.put("orderNo", order.get("orderNo"));
                obj.put("mealName", meal.get("mealName"));
                obj.put("orderMoney", order.get("totalMoney"));
                Map<String, Object> r = Store.ok("");
                r.put("obj", obj);
                return r;
            }
        });

        // 套餐钱包支付: the plan's price from the balance
        server.route("mealOrder/savePayOrder", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = self(store, call, call.field("userId"));
                Map<String, Object> meal = meal(call.field("mealCode"));
                String refused = refuseMeal(store, u, meal);
                if (refused != null) {
                    return Store.fail(refused);
                }
                Wallet w = store.wallet(u.id());
                long price = price(meal);
                if (w.cents < price) {
                    return Store.fail("余额不足");
                }
                w.cents -= price;
                Map<String, Object> order = order(store, "meal", (String) meal.get("mealName"), u.id(), null, price);
                order.put("mealCode", meal.get("mealCode"));
                w.record(u.id(), "out_meal", "购买会员", price, 0, (String) meal.get("mealName"), (String) order.get("orderNo"));
                settle(store, (String) order.get("orderNo"));
                return Store.ok("购买成功");
            }
        });

        // 赠送锦旗勋章 / 土特产: one unpaid order for the gifts, priced from the catalogue
        server.route("silkBanner/saveLots", giftOrder(store, "banner", "赠送勋章锦旗"));
        server.route("silkBanner/saveTtcLots", giftOrder(store, "specialty", "赠送土特产"));

        // 订单的礼物: the paid gifts of an order
        server.route("silkBanner/findListByOrderNo", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> b : store.silkBanners) {
                    if (b.get("orderNo").equals(call.field("orderNo")) && Integer.valueOf(1).equals(b.get("status"))) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>();
                        row.put("sbType", b.get("sbType"));
                        row.put("sbNum", b.get("sbNum"));
                        rows.add(row);
                    }
                }
                Map<String, Object> r = Store.ok("");
                r.put("rows", rows);
                return r;
            }
        });

        // 订单支付: the caller's own unpaid order, from the balance (and coins, 10 a yuan, if asked), with the SMS code
        server.route("userOrder/payForOrder", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> order = store.payOrders.get(call.field("orderNo"));
                if (order == null || !u.id().equals(order.get("userId"))) {
                    return Store.fail("订单不存在");
                }
                if (Integer.valueOf(1).equals(order.get("status"))) {
                    return Store.fail("订单已支付");
                }
                Wallet w = store.wallet(u.id());
                long price = Math.round(((Number) order.get("totalMoney")).doubleValue() * 100);
                int coins = "true".equals(call.field("useYyblBi")) ? (int) Math.min(w.coins, price / 10) : 0;
                long cash = price - coins * 10L;
                if (w.cents < cash) {
                    return Store.fail("余额不足");
                }
                if (!store.checkSms(u.get("mobile"), call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                w.cents -= cash;
                w.coins -= coins;
                w.record(u.id(), "out_order", "支付", cash, coins, (String) order.get("orderName"), (String) order.get("orderNo"));
                settle(store, (String) order.get("orderNo"));
                return Store.ok("支付成功");
            }
        });

        // 微信预支付: for an unpaid order; the WeChat app then pays (or not) outside this server
        server.route("weixin/wxpay", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> order = store.payOrders.get(call.field("orderNo"));
                if (order == null) {
                    return Store.fail("订单不存在");
                }
                if (Integer.valueOf(1).equals(order.get("status"))) {
                    return Store.fail("订单已支付");
                }
                String prepayId = "wx" + store.code(16);
                order.put("prepayid", prepayId);
                Map<String, Object> r = Store.ok("");
                r.put("prepayid", prepayId);
                r.put("noncestr", store.code(16));
                r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // paySign here is the hex of a Java String hash of prepayid and order number.
                // WeChat Pay instead signs the sorted request fields with the merchant key, using
                // MD5 or HMAC-SHA256.
                r.put("paySign", Integer.toHexString((prepayId + order.get("orderNo")).hashCode()));
                return r;
            }
        });
    }

    /**
     * The order is paid (from the wallet, or outside: only a test calls this for that): it is
     * marked paid and what it buys is given. An order already paid, or unknown, changes nothing.
     */
    public static void settle(Store store, String orderNo) {
        Map<String, Object> order = store.payOrders.get(orderNo);
        if (order == null || Integer.valueOf(1).equals(order.get("status"))) {
            return;
        }
        order.put("status", 1);
        order.put("payDate", System.currentTimeMillis());
        String userId = (String) order.get("userId");
        String type = (String) order.get("orderType");
        if ("recharge".equals(type)) {
            Wallet w = store.wallet(userId);
            long cents = Math.round(((Number) order.get("totalMoney")).doubleValue() * 100);
            w.cents += cents;
            w.record(userId, "in_recharge", "充值", cents, 0, "钱包充值", orderNo);
        } else if ("meal".equals(type)) {
            Map<String, Object> meal = meal((String) order.get("mealCode"));
            Long until = store.vipUntil.get(userId);
            long from = until == null ? System.currentTimeMillis() : Math.max(until, System.currentTimeMillis());
            store.vipUntil.put(userId, FOREVER.equals(meal.get("mealCode")) ? Long.MAX_VALUE
                    : from + ((Number) meal.get("days")).longValue() * DAY);
        } else {
            for (Map<String, Object> b : store.silkBanners) {
                if (orderNo.equals(b.get("orderNo"))) {
                    b.put("status", 1);
                }
            }
        }
    }

    /** A new unpaid order. */
    static Map<String, Object> order(Store store, String type, String name, String userId, String doctorId, long cents) {
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        String no = store.orderNo();
        order.put("id", no);
        order.put("orderNo", no);
        order.put("orderName", name);
        order.put("orderType", type);
        order.put("userId", userId);
        order.put("doctorId", doctorId);
        order.put("orderMoney", cents / 100.0);
        order.put("totalMoney", cents / 100.0);
        order.put("needPayMony", cents / 100.0);
        order.put("orderDate", System.currentTimeMillis());
        order.put("status", 0);
        store.payOrders.put(no, order);
        return order;
    }

    /** Saves the silkBanners[i] rows of a gift form as one unpaid order of the given type. */
    static BackendServer.Handler giftOrder(final Store store, final String type, final String name) {
        return new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<Integer, Map<String, Object>> rows = new TreeMap<Integer, Map<String, Object>>();
                for (Map.Entry<String, String> f : call.fields.entrySet()) {
                    if (f.getKey().startsWith("silkBanners[")) {
                        int i = Integer.parseInt(f.getKey().substring(12, f.getKey().indexOf(']')));
                        if (!rows.containsKey(i)) {
                            rows.put(i, new LinkedHashMap<String, Object>());
                        }
                        rows.get(i).put(f.getKey().substring(f.getKey().indexOf("].") + 2), f.getValue());
                    }
                }
                if (rows.isEmpty()) {
                    return Store.fail("请选择礼物");
                }
                String doctorId = null;
                long total = 0;
                for (Map<String, Object> row : rows.values()) {
                    Map<String, Object> gift = gifts.get(row.get("sbType"));
                    int num;
                    try {
                        num = Integer.parseInt((String) row.get("sbNum"));
                    } catch (NumberFormatException e) {
                        num = 0;
                    }
                    if (!u.id().equals(row.get("userId")) || !store.doctors.containsKey(row.get("doctorId"))) {
                        return Store.fail("医生不存在");
                    }
                    if (gift == null || num <= 0) {
                        return Store.fail("礼物不正确");
                    }
                    doctorId = (String) row.get("doctorId");
                    total += num * price(gift);
                }
                Map<String, Object> order = order(store, type, name, u.id(), doctorId, total);
                for (Map<String, Object> row : rows.values()) {
                    Map<String, Object> gift = gifts.get(row.get("sbType"));
                    row.put("sbNum", Integer.parseInt((String) row.get("sbNum")));
                    row.put("sbName", gift.get("name"));
                    row.put("perPrice", gift.get("price"));
                    row.put("orderNo", order.get("orderNo"));
                    row.put("status", -1);
                    store.silkBanners.add(row);
                }
                Map<String, Object> r = Store.ok("");
                r.put("order", order);
                return r;
            }
        };
    }

    /** Why this plan can't be bought by the user now, or null. */
    static String refuseMeal(Store store, Store.User u, Map<String, Object> meal) {
        if (meal == null) {
            return "套餐不存在";
        }
        Long until = store.vipUntil.get(u.id());
        if (until != null && until == Long.MAX_VALUE) {
            return "您已是永久会员";
        }
        return null;
    }

    static Map<String, Object> meal(String code) {
        for (Map<String, Object> m : plans) {
            if (m.get("mealCode").equals(code)) {
                return m;
            }
        }
        return null;
    }

    /** The price (field currentPrice or price) in cents. */
    static long price(Map<String, Object> item) {
        Object p = item.containsKey("currentPrice") ? item.get("currentPrice") : item.get("price");
        return Math.round(((Number) p).doubleValue() * 100);
    }

    /** The signed-in caller, who must be the user the call names. */
    static Store.User self(Store store, BackendServer.Call call, String userId) {
        Store.User u = store.caller(call);
        if (!u.id().equals(userId)) {
            throw new BackendServer.Status(403, "无权操作");
        }
        return u;
    }

    static List<Map<String, Object>> cardsOf(Map<String, List<Map<String, Object>>> cards, String userId) {
        List<Map<String, Object>> list = cards.get(userId);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            cards.put(userId, list);
        }
        return list;
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** A money text in cents ("50", "100.5"), or null when it is not a positive-or-zero amount of at most 2 decimals. */
    static Long cents(String money) {
        try {
            BigDecimal d = new BigDecimal(money.trim());
            if (d.signum() < 0 || d.scale() > 2 && d.stripTrailingZeros().scale() > 2) {
                return null;
            }
            return d.movePointRight(2).longValue();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static List<Map<String, Object>> list(Map<String, Object> one) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        l.add(one);
        return l;
    }
}

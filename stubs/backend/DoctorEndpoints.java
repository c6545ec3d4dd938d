// Stands in for the app server's endpoints for finding doctors and patients: doctor search, questions, help records, follows, recommended users, a doctor's counts, scores and banners.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Doctors are the certified ones of the store; users that asked questions come from seed.json's
 * "questions" (each with its asker's account). A search keyword is a comma-separated list of
 * terms: terms naming a known hospital, department, title, sex, degree or doctor type filter that
 * field (any of the named values of one field, and every field named); other terms must appear in
 * the doctor's name, hospital, department, title or specialty.
 */
class DoctorEndpoints {

    static void register(final BackendServer server) {
        final Store store = server.store;
        seedQuestions(store);

        // 搜索医生: certified doctors matching every filter of the keyword, page by page (from 1)
        server.route("viewDoctor/search", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Set<String>> filters = new LinkedHashMap<String, Set<String>>();
                List<String> words = new ArrayList<String>();
                parseKeyword(store, call.field("keyWord"), filters, words);
                List<Object> matched = new ArrayList<Object>();
                for (Map.Entry<String, Map<String, Object>> e : store.doctors.entrySet()) {
                    Map<String, Object> row = doctorRow(store, e.getKey(), e.getValue());
                    if (Integer.valueOf(1).equals(e.getValue().get("status")) && matches(row, filters, words)) {
                        matched.add(row);
                    }
                }
                return page(matched, intField(call, "page", 1) - 1, intField(call, "pageSize", 10));
            }
        });

        // 医生搜索问题列表: the questions, newest first, those whose text or asker's name hold the keyword
        server.route("viewQuestion/search", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String key = call.field("keyWord");
                List<Object> rows = new ArrayList<Object>();
                for (int i = store.questions.size() - 1; i >= 0; i--) {
                    Map<String, Object> row = questionRow(store, store.questions.get(i));
                    if (key == null || key.isEmpty() || text(row, "askQuestion", "askMemo", "usrName").contains(key)) {
                        rows.add(row);
                    }
                }
                Map<String, Object> r = page(rows, intField(call, "page", 0), intField(call, "pageSize", 10));
                r.put("success", true);
                return r;
            }
        });

        // 获取问题详情
        server.route("question/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> q = question(store, call.rest);
                if (q == null) {
                    throw new BackendServer.Status(404, "问题不存在");
                }
                Map<String, Object> r = Store.ok("");
                r.putAll(q);
                r.put("createTime", String.valueOf(q.get("createTime")));
                return r;
            }
        });

        // 我帮他 (the doctor answers a user's question) / 他帮我 (a user asks a doctor for help)
        server.route("userHelp/saveHelpHim", helpSaver(store, "him"));
        server.route("userHelp/saveHelpMy", helpSaver(store, "my"));

        // 求助过我的人: the users who asked this doctor for help, latest first
        server.route("userHelp/myHelpPage", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Set<String> ids = new LinkedHashSet<String>();
                for (int i = store.helps.size() - 1; i >= 0; i--) {
                    Map<String, Object> h = store.helps.get(i);
                    if ("my".equals(h.get("helpType")) && String.valueOf(h.get("doctorId")).equals(call.field("userId"))) {
                        ids.add((String) h.get("userId"));
                    }
                }
                return page(users(store, ids), intField(call, "page", 0), intField(call, "pageSize", 10));
            }
        });

        // 关注 / 取消关注
        server.route("userAttention/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String userId = call.field("userId");
                String attId = call.field("attId");
                if (!store.users.containsKey(userId) || !store.users.containsKey(attId)) {
                    return Store.fail("用户不存在");
                }
                if (attention(store, userId, attId) == null) {
                    Map<String, Object> a = new LinkedHashMap<String, Object>();
                    a.put("userId", userId);
                    a.put("attId", attId);
                    a.put("createTime", System.currentTimeMillis());
                    store.attentions.add(a);
                }
                return Store.ok("关注成功");
            }
        });
        server.route("userAttention/delete", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> a = attention(store, call.field("userId"), call.field("attId"));
                if (a == null) {
                    return Store.fail("尚未关注");
                }
                store.attentions.remove(a);
                return Store.ok("已取消关注");
            }
        });
        // 关注该用户的人 / 我关注的人
        server.route("userAttention/attentionMePage", attentionPage(store, "attId", "userId"));
        server.route("userAttention/myAttentionPage", attentionPage(store, "userId", "attId"));

        // 我推荐的医生 / 我推荐的患者: the users who registered with the caller's recommend code
        server.route("usrinfo/doctorPage", recommendPage(store, "0"));
        server.route("usrinfo/sickPage", recommendPage(store, "1"));

        // 服务数: the help records of the doctor
        // 增加访客数: one more visit of the doctor's page, kept as his record's sfrNum
        server.route("doctor/addDoctorSrfNum", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> doc = store.doctors.get(call.field("doctorId"));
                if (doc == null) {
                    return Store.fail("医生不存在");
                }
                doc.put("sfrNum", doc.get("sfrNum") == null ? 1 : (Integer) doc.get("sfrNum") + 1);
                return Store.ok("");
            }
        });

        server.route("doctor/findServerNum", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                int n = 0;
                for (Map<String, Object> h : store.helps) {
                    if (String.valueOf(h.get("doctorId")).equals(call.field("doctorId"))) {
                        n++;
                    }
                }
                Map<String, Object> r = Store.ok("");
                r.put("total", n);
                return r;
            }
        });

        // 评分: the mean score of each score code, and "total" over all; "message" only when there is none
        server.route("userAppraiseDoctor/findApprGroupInf", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, double[]> sums = new LinkedHashMap<String, double[]>();
                double all = 0;
                int count = 0;
                for (Map<String, Object> a : store.appraisals) {
                    if (!String.valueOf(a.get("doctorId")).equals(call.field("doctorId"))) {
                        continue;
                    }
                    double v = Double.parseDouble(String.valueOf(a.get("apprNum")));
                    String code = String.valueOf(a.get("apprTypeCode"));
                    if (!sums.containsKey(code)) {
                        sums.put(code, new double[2]);
                    }
                    sums.get(code)[0] += v;
                    sums.get(code)[1]++;
                    all += v;
                    count++;
                }
                if (count == 0) {
                    return Store.fail("暂无评价");
                }
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, double[]> e : sums.entrySet()) {
                    r.put(e.getKey(), e.getValue()[0] / e.getValue()[1]);
                }
                r.put("total", all / count);
                return r;
            }
        });

        // 锦旗、勋章数: the paid banners and medals given to the doctor, summed by type
        server.route("silkBanner/findGroupNum", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
                for (Map<String, Object> b : store.silkBanners) {
                    if (String.valueOf(b.get("doctorId")).equals(call.field("doctorId")) && "1".equals(String.valueOf(b.get("status")))) {
                        String type = String.valueOf(b.get("sbType"));
                        int n = Integer.parseInt(String.valueOf(b.get("sbNum")));
                        sums.put(type, sums.containsKey(type) ? sums.get(type) + n : n);
                    }
                }
                List<Object> rows = new ArrayList<Object>();
                for (Map.Entry<String, Integer> e : sums.entrySet()) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("doctorId", call.field("doctorId"));
                    row.put("sbType", e.getKey());
                    row.put("sbNum", e.getValue());
                    rows.add(row);
                }
                Map<String, Object> r = Store.ok("");
                r.put("total", rows.size());
                r.put("rows", rows);
                return r;
            }
        });

        // 被点赞数
        server.route("userPraise/findCount/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                int n = 0;
                for (Map<String, Object> p : store.praises) {
                    if (call.rest.equals(String.valueOf(p.get("praisedId")))) {
                        n++;
                    }
                }
                Map<String, Object> r = Store.ok("");
                r.put("count", n);
                return r;
            }
        });

        // 上传地理位置: the user's last position (posX longitude, posY latitude), shown as distances
        server.route("usrPositon/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> doc = store.doctors.get(call.field("doctorId"));
                Store.User u = store.users.get(call.field("doctorId"));
                if (u == null) {
                    return Store.fail("用户不存在");
                }
                double x = Double.parseDouble(call.field("posX"));
                double y = Double.parseDouble(call.field("posY"));
                u.info.put("posX", x);
                u.info.put("posY", y);
                if (doc != null) {
                    doc.put("posX", x);
                    doc.put("posY", y);
                }
                return Store.ok("");
            }
        });
    }

    @SuppressWarnings("unchecked")
    static void seedQuestions(Store store) {
        Map<String, Object> seed;
        try {
            InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), BackendServer.UTF8);
            seed = new Gson().fromJson(in, new TypeToken<Map<String, Object>>() { }.getType());
            in.close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        long time = System.currentTimeMillis() - 3600 * 1000L;
        for (Map<String, Object> q : (List<Map<String, Object>>) seed.get("questions")) {
            Map<String, Object> asker = (Map<String, Object>) q.get("asker");
            Store.User u = store.newUser((String) asker.get("mobile"), (String) asker.get("usrName"), "1");
            u.passwd = (String) asker.get("passwd");
            u.info.put("useSex", asker.get("useSex"));
            u.info.put("region", asker.get("region"));
            try {
                u.info.put("birthDay", new SimpleDateFormat("yyyy-MM-dd").parse((String) asker.get("birthDay")).getTime());
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>(q);
            row.remove("asker");
            row.put("id", "q" + (store.questions.size() + 1));
            row.put("askUserId", u.id());
            row.put("createTime", time);
            row.put("status", 0);
            store.questions.add(row);
            time += 600 * 1000L;
        }
    }

    static BackendServer.Handler helpSaver(final Store store, final String type) {
        return new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String userId = call.field("userId");
                String doctorId = call.field("doctorId");
                String questionId = call.field("questionId");
                if (!store.users.containsKey(userId) || !store.doctors.containsKey(doctorId)) {
                    return Store.fail("用户不存在");
                }
                if (questionId != null && question(store, questionId) == null) {
                    return Store.fail("问题不存在");
                }
                Map<String, Object> h = new LinkedHashMap<String, Object>();
                h.put("questionId", questionId);
                h.put("userId", userId);
                h.put("doctorId", doctorId);
                h.put("helpType", type);
                h.put("createTime", System.currentTimeMillis());
                store.helps.add(h);
                return Store.ok("保存成功");
            }
        };
    }

    /** Users of the follows whose field `key` is the call's value, the other side listed, newest first. */
    static BackendServer.Handler attentionPage(final Store store, final String key, final String other) {
        return new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Set<String> ids = new LinkedHashSet<String>();
                for (int i = store.attentions.size() - 1; i >= 0; i--) {
                    Map<String, Object> a = store.attentions.get(i);
                    if (a.get(key).equals(call.field(key))) {
                        ids.add((String) a.get(other));
                    }
                }
                return page(users(store, ids), intField(call, "page", 0), intField(call, "pageSize", 10));
            }
        };
    }

    static BackendServer.Handler recommendPage(final Store store, final String usrType) {
        return new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Set<String> ids = new LinkedHashSet<String>();
                for (Store.User u : store.users.values()) {
                    if (call.field("usrid") != null && call.field("usrid").equals(u.get("refeId"))
                            && usrType.equals(AccountEndpoints.role(u.get("usrType")))) {
                        ids.add(u.id());
                    }
                }
                return page(users(store, ids), intField(call, "page", 0), intField(call, "pageSize", 10));
            }
        };
    }

    /** The users' public info, each with "type" (the role the lists group by). */
    static List<Object> users(Store store, Set<String> ids) {
        List<Object> rows = new ArrayList<Object>();
        for (String id : ids) {
            Store.User u = store.users.get(id);
            if (u != null) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(u.info);
                row.put("type", AccountEndpoints.role(u.get("usrType")));
                rows.add(row);
            }
        }
        return rows;
    }

    static Map<String, Object> page(List<Object> all, int page, int size) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = Math.max(0, page * size); i < all.size() && i < (page + 1) * size; i++) {
            rows.add(all.get(i));
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("total", all.size());
        r.put("rows", rows);
        return r;
    }

    static int intField(BackendServer.Call call, String name, int otherwise) {
        return call.field(name) == null ? otherwise : Integer.parseInt(call.field(name));
    }

    static Map<String, Object> question(Store store, String id) {
        for (Map<String, Object> q : store.questions) {
            if (q.get("id").equals(id)) {
                return q;
            }
        }
        return null;
    }

    static Map<String, Object> attention(Store store, String userId, String attId) {
        for (Map<String, Object> a : store.attentions) {
            if (a.get("userId").equals(userId) && a.get("attId").equals(attId)) {
                return a;
            }
        }
        return null;
    }

    /** A question with its asker's name, sex, chat id, birthday, photo and region. */
    static Map<String, Object> questionRow(Store store, Map<String, Object> q) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(q);
        Store.User u = store.users.get((String) q.get("askUserId"));
        if (u != null) {
            row.put("usrName", u.get("usrName"));
            row.put("useSex", u.get("useSex") == null ? 0 : Integer.parseInt(u.get("useSex")));
            for (String f : new String[]{"thirdId", "birthDay", "photoId", "region"}) {
                row.put(f, u.info.get(f));
            }
        }
        return row;
    }

    /**
     * A doctor as the list shows it: the record, the user's photo, his 擅长 (spName, ...), and the
     * fields of the first service price that the doctor's own don't hold (the price's id and name
     * stay out).
     */
    static Map<String, Object> doctorRow(Store store, String id, Map<String, Object> doc) {
        Map<String, Object> row = record(store, id, doc);
        row.put("photoId", store.users.get(id).get("photoId"));
        Map<String, Object> special = CertifyEndpoints.special(store, id);
        for (String f : CertifyEndpoints.SPECIAL_FIELDS) {
            row.put(f, special.get(f));
        }
        List<Map<String, Object>> prices = store.prices.get(id);
        if (prices != null && !prices.isEmpty()) {
            for (Map.Entry<String, Object> e : prices.get(0).entrySet()) {
                if (!row.containsKey(e.getKey())) {
                    row.put(e.getKey(), e.getValue());
                }
            }
        }
        return row;
    }

    /**
     * A doctor's record as answered: userName is his account's name as it is now (a rename
     * follows), and his 专业 (major), when the record holds none, the 擅长 he saved.
     */
    static Map<String, Object> record(Store store, String id, Map<String, Object> doc) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(doc);
        row.put("userName", store.users.get(id).get("usrName"));
        if (row.get("major") == null) {
            row.put("major", CertifyEndpoints.special(store, id).get("spName"));
        }
        return row;
    }

    static String text(Map<String, Object> m, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            sb.append(m.get(f) == null ? "" : String.valueOf(m.get(f))).append('\n');
        }
        return sb.toString();
    }

    /** Sorts the keyword's terms into field filters (field -> accepted values) and free words. */
    static void parseKeyword(Store store, String keyWord, Map<String, Set<String>> filters, List<String> words) {
        if (keyWord == null) {
            return;
        }
        for (String term : keyWord.split(",")) {
            term = term.trim();
            if (term.isEmpty() || term.equals("全部")) {
                continue;
            }
            String field = null;
            String value = term;
            if (named(store.hospitals, term)) {
                field = "hospital";
            } else if (named(store.departments, term)) {
                field = "department";
            } else if (named(store.titles, term)) {
                field = "prof";
            } else if (term.equals("男") || term.equals("女")) {
                field = "userSex";
                value = term.equals("男") ? "0" : "1";
            } else if (term.equals("本科") || term.equals("硕士") || term.equals("博士")) {
                field = "educational";
            } else if (hasDoctorType(store, term)) {
                field = "doctorType";
            }
            if (field == null) {
                words.add(term);
            } else {
                if (!filters.containsKey(field)) {
                    filters.put(field, new LinkedHashSet<String>());
                }
                filters.get(field).add(value);
            }
        }
    }

    /** Whether a doctor holds this type (the type names the certification form stores). */
    static boolean hasDoctorType(Store store, String type) {
        for (Map<String, Object> doc : store.doctors.values()) {
            if (type.equals(doc.get("doctorType"))) {
                return true;
            }
        }
        return false;
    }

    static boolean named(List<Map<String, Object>> list, String name) {
        for (Map<String, Object> m : list) {
            if (name.equals(m.get("name"))) {
                return true;
            }
        }
        return false;
    }

    static boolean matches(Map<String, Object> doc, Map<String, Set<String>> filters, List<String> words) {
        for (Map.Entry<String, Set<String>> f : filters.entrySet()) {
            if (!f.getValue().contains(String.valueOf(doc.get(f.getKey())))) {
                return false;
            }
        }
        String text = text(doc, "userName", "hospital", "department", "prof", "major", "majorDesc");
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }
}

// Stands in for the app server's certification endpoints: doctor applications and records, real-name check, certificates, specialties, service fees, price ranges, the yearly VIP status and the doctor's card.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CertifyEndpoints {

    /** Doctor fields a client may change through doctor/update; status and role only move through an application. */
    private static final List<String> DOCTOR_FIELDS = Arrays.asList("realName", "hospital", "department", "prof",
            "doctorType", "photoId", "publicFlag", "isRegularWork", "dutyType", "socialService", "educational",
            "mainWorks", "workYear", "gdSchool", "apprentice", "major", "majorDesc", "workDates", "wkExperience");
    static final String[] SPECIAL_FIELDS = {"spName", "spDesc", "spMedi", "spSecDesc", "spFreqMethod"};
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";
    private static final long DAY = 24L * 60 * 60 * 1000;

    static void register(final BackendServer server) {
        final Store store = server.store;
        final Map<String, Object> seed = seed();
        /** Certificate files (doctorFile rows), by file id; the picture is the photo of the same id. */
        final Map<String, Map<String, Object>> files = new LinkedHashMap<String, Map<String, Object>>();
        final Map<String, Map<String, Object>> cards = new LinkedHashMap<String, Map<String, Object>>();

        // 查询医生认证信息: the doctor record (made for an account that applies first), with whether a photo and a certificate are there
        server.route("userRole/validDoctor", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> doc = doctor(store, call.field("userId"));
                Map<String, Object> info = new LinkedHashMap<String, Object>(doc);
                info.put("askPhotoId", doc.get("photoId"));
                if (info.get("approveMsg") == null) {
                    info.put("approveMsg", "");
                }
                Map<String, Object> r = Store.ok("");
                r.put("askDoctorInfo", info);
                r.put("photoValid", doc.get("photoId") != null);
                r.put("fileValid", !filesOf(files, doc.get("id")).isEmpty());
                return r;
            }
        });

        // 更新医生认证状态: the application; it waits for review (status 0)
        server.route("userRole/updateDoctorStatus", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> doc = doctor(store, call.field("id"));
                if (Integer.valueOf(1).equals(doc.get("status"))) {
                    return Store.fail("已通过认证");
                }
                String error = applicationError(call, doc, filesOf(files, doc.get("id")));
                if (error != null) {
                    return Store.fail(error);
                }
                putApplication(call, doc);
                doc.put("status", 0);
                doc.put("applyTime", System.currentTimeMillis());
                return Store.ok("提交成功，等待审核");
            }
        });

        // 更新医生认证信息: the same fields, status unchanged
        server.route("userRole/updateDoctor", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                putApplication(call, doctor(store, call.field("id")));
                return Store.ok("修改成功");
            }
        });

        // 职称列表 of a role: the seed's titles for doctors, the certification seed's for the others
        server.route("userRole/selectpositionalTitles", new BackendServer.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object handle(BackendServer.Call call) {
                String role = call.field("doctorRole") == null ? "0" : call.field("doctorRole");
                List<String> names = new ArrayList<String>();
                if ("0".equals(role)) {
                    for (Map<String, Object> t : store.titles) {
                        names.add((String) t.get("name"));
                    }
                } else {
                    List<String> more = ((Map<String, List<String>>) seed.get("roleTitles")).get(role);
                    if (more != null) {
                        names.addAll(more);
                    }
                }
                List<Object> rows = new ArrayList<Object>();
                for (int i = 0; i < names.size(); i++) {
                    Map<String, Object> t = new LinkedHashMap<String, Object>();
                    t.put("id", i + 1);
                    t.put("titleName", names.get(i));
                    t.put("userRole", role);
                    t.put("sort", String.valueOf(i + 1));
                    t.put("valid", "1");
                    rows.add(t);
                }
                Map<String, Object> r = Store.ok("");
                r.put("positionalTitles", rows);
                return r;
            }
        });

        // 修改医生信息: the fields named in updateFields (form or multipart); a token, when sent, must be the doctor's
        server.route("doctor/update", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> doc = store.doctors.get(call.field("id"));
                if (doc == null) {
                    return Store.fail("医生不存在");
                }
                if (call.field("token") != null) {
                    store.caller(withUser(call, call.field("id")));
                }
                String names = call.field("updateFields");
                if (names == null) {
                    return Store.fail("没有要修改的字段");
                }
                for (String f : names.split(",")) {
                    f = f.trim();
                    if (!DOCTOR_FIELDS.contains(f)) {
                        return Store.fail("不能修改" + f);
                    }
                }
                for (String f : names.split(",")) {
                    f = f.trim();
                    String v = call.field(f);
                    doc.put(f, "publicFlag".equals(f) && v != null ? Integer.valueOf(v) : v);
                }
                Map<String, Object> r = Store.ok("修改成功");
                r.put("obj", doc);
                return r;
            }
        });

        // 校验身份证号: 18 characters, a real birth date, and the check character of GB 11643
        server.route("usrinfo/validIdCard", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return isIdCard(call.field("idCard")) ? Store.ok("") : Store.fail("身份证号不正确");
            }
        });

        // 保存实名认证信息: with the SMS code sent to the account's mobile
        server.route("auth/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("userId"));
                String name = call.field("userName");
                String card = call.field("userCardId");
                if (u == null) {
                    return Store.fail("用户不存在");
                }
                if (name == null || name.trim().isEmpty() || !isIdCard(card)) {
                    return Store.fail("请填写正确的姓名与身份证号");
                }
                if (!store.checkSms(u.get("mobile"), call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                Map<String, Object> auth = new LinkedHashMap<String, Object>();
                auth.put("userName", name.trim());
                auth.put("userCardId", card.toUpperCase());
                store.realNames.put(u.id(), auth);
                Map<String, Object> doc = store.doctors.get(u.id());
                if (doc != null && doc.get("realName") == null) {
                    doc.put("realName", name.trim());
                }
                return Store.ok("实名认证成功");
            }
        });

        // 查询是否认证通过: errorCode 1 when the user has no real-name check
        server.route("auth/valAuth", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> auth = store.realNames.get(call.field("userid"));
                if (auth == null) {
                    Map<String, Object> r = Store.fail("未实名认证");
                    r.put("errorCode", "1");
                    return r;
                }
                Map<String, Object> r = Store.ok("");
                r.put("obj", auth);
                return r;
            }
        });

        // 医生擅长: one record a doctor; read as the record itself
        BackendServer.Handler special = new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return special(store, call.rest);
            }
        };
        server.route("doctorSpecial/", special);
        server.route("doctorSpecial/findByDoctorId/", special);
        server.route("doctorSpecial/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String id = call.field("doctorId");
                if (id == null || !store.doctors.containsKey(id)) {
                    return Store.fail("医生不存在");
                }
                Map<String, Object> s = store.specials.get(id);
                if (s == null) {
                    s = new LinkedHashMap<String, Object>();
                    s.put("id", "s" + id);
                    s.put("doctorId", id);
                    s.put("createTime", String.valueOf(System.currentTimeMillis()));
                    store.specials.put(id, s);
                }
                for (String f : SPECIAL_FIELDS) {
                    s.put(f, call.field(f) == null ? "" : call.field(f));
                }
                s.put("updateTime", String.valueOf(System.currentTimeMillis()));
                return Store.ok("保存成功");
            }
        });

        // 上传证书: one picture a row; with an id it replaces that row's picture
        server.route("doctorFile/upload", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                byte[] data = call.files.get("upload");
                String doctorId = call.field("doctorId");
                if (data == null || data.length == 0) {
                    return Store.fail("没有上传文件");
                }
                if (doctorId == null || !store.doctors.containsKey(doctorId)) {
                    return Store.fail("医生不存在");
                }
                Map<String, Object> row;
                if (call.field("id") != null) {
                    row = files.get(call.field("id"));
                    if (row == null || !doctorId.equals(row.get("doctorId"))) {
                        return Store.fail("证书不存在");
                    }
                    store.photos.put((String) row.get("id"), data);
                } else {
                    row = new LinkedHashMap<String, Object>();
                    row.put("id", store.savePhoto(data));
                    row.put("createTime", System.currentTimeMillis());
                    row.put("doctorId", doctorId);
                    row.put("certType", call.field("certType"));
                    row.put("docType", call.field("certType"));
                    row.put("flag", 0);
                    files.put((String) row.get("id"), row);
                }
                row.put("docSize", data.length);
                row.put("docName", call.field("certType"));
                Map<String, Object> r = Store.ok("上传成功");
                r.put("obj", row);
                return r;
            }
        });
        server.route("doctorFile/findList/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> rows = filesOf(files, call.rest);
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("total", rows.size());
                r.put("rows", rows);
                return r;
            }
        });
        server.route("doctorFile/show/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                if (!files.containsKey(call.rest)) {
                    throw new BackendServer.Status(404, "no such file: " + call.rest);
                }
                return PhotoEndpoints.photo(store, call.rest);
            }
        });
        server.route("doctorFile/delete/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                if (files.remove(call.rest) == null) {
                    return Store.fail("证书不存在");
                }
                store.photos.remove(call.rest);
                return Store.ok("删除成功");
            }
        });

        // 保存医生服务价格: the signed-in doctor's own fee of one service, among the doctor's prices (doctorsServicePrice/findByDoctorId lists them)
        server.route("doctorsServicePrice/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                String code = call.field("serviceCode");
                if (!u.id().equals(call.field("doctorId")) || !store.doctors.containsKey(u.id())) {
                    return Store.fail("只能设置自己的服务价格");
                }
                double unitPrice;
                double infactPrice;
                try {
                    unitPrice = Double.parseDouble(call.field("unitPrice"));
                    infactPrice = Double.parseDouble(call.field("infactPrice"));
                } catch (RuntimeException e) {
                    return Store.fail("价格不正确");
                }
                if (code == null || unitPrice < 0 || infactPrice < 0) {
                    return Store.fail("价格不正确");
                }
                List<Map<String, Object>> mine = store.prices.get(u.id());
                if (mine == null) {
                    mine = new ArrayList<Map<String, Object>>();
                    store.prices.put(u.id(), mine);
                }
                Map<String, Object> row = null;
                for (Map<String, Object> p : mine) {
                    if (code.equals(p.get("serviceCode"))) {
                        row = p;
                    }
                }
                if (row == null) {
                    row = new LinkedHashMap<String, Object>();
                    row.put("id", u.id() + "-" + code);
                    row.put("doctorId", u.id());
                    row.put("serviceCode", code);
                    mine.add(row);
                }
                row.put("serviceType", call.field("serviceType"));
                row.put("unit", call.field("unit"));
                row.put("unitPrice", unitPrice);
                row.put("infactPrice", infactPrice);
                row.put("flag", call.field("flag") == null ? 0 : Integer.parseInt(call.field("flag")));
                row.put("spName", call.field("serviceType"));
                row.put("spMedi", String.valueOf((int) infactPrice));
                row.put("spFreqMethod", "minute".equals(call.field("unit")) ? "分钟" : "次");
                Map<String, Object> r = Store.ok("保存成功");
                r.put("obj", row);
                return r;
            }
        });

        // 查询医生服务价格 ranges of a role and level
        server.route("userRole/selectUserPriceEvaluation", new BackendServer.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object handle(BackendServer.Call call) {
                for (Map<String, Object> p : (List<Map<String, Object>>) seed.get("priceEvaluations")) {
                    if (p.get("userRole").equals(call.field("doctordRole")) && p.get("userLevel").equals(call.field("doctorRoleLevel"))) {
                        Map<String, Object> r = Store.ok("");
                        r.put("PriceEvaluation", p);
                        return r;
                    }
                }
                return Store.fail("没有价格区间");
            }
        });

        // 查询用户VIP状态: success only for a user whose VIP membership has not run out, with its end (none when forever)
        server.route("userRole/selectUserVipStatus", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Long until = store.vipUntil.get(call.field("userId"));
                boolean holds = until != null && until > System.currentTimeMillis();
                Map<String, Object> r = holds ? Store.ok("已购买") : Store.fail("未购买年度会员");
                if (holds && until != Long.MAX_VALUE) {
                    r.put("endDate", until);
                }
                r.put("vipValid", seed.get("yearVip"));
                r.put("phone", seed.get("vipPhone"));
                r.put("link", seed.get("insuranceLink"));
                return r;
            }
        });

        // 申请制作名片: a certified doctor, every field but the title, once a week
        server.route("doctorApplyCard/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String id = call.field("doctorId");
                Map<String, Object> doc = store.doctors.get(id);
                if (doc == null || !Integer.valueOf(1).equals(doc.get("status"))) {
                    return cardFail("请先完成资质认证");
                }
                for (String f : new String[]{"realName", "hospital", "department", "workDates", "phone", "spName", "addr"}) {
                    if (call.field(f) == null || call.field(f).trim().isEmpty()) {
                        return cardFail("请填写完整信息");
                    }
                }
                Map<String, Object> card = cards.get(id);
                long now = System.currentTimeMillis();
                if (card != null && now - ((Number) card.get("createTime")).longValue() <= 7 * DAY) {
                    return cardFail("您已成功下单，1周后再来领吧");
                }
                card = new LinkedHashMap<String, Object>();
                card.put("id", "c" + id + "-" + now);
                card.put("createTime", now);
                card.put("updateTime", now);
                card.put("staute", 0);
                for (String f : new String[]{"realName", "hospital", "department", "workDates", "phone", "spName", "addr", "prof"}) {
                    card.put(f, call.field(f));
                }
                cards.put(id, card);
                Map<String, Object> r = Store.ok("下单成功");
                r.put("obj", card);
                return r;
            }
        });
        server.route("doctorApplyCard/find", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> card = cards.get(call.field("doctorId"));
                if (card == null) {
                    return cardFail("没有名片申请");
                }
                Map<String, Object> r = Store.ok("");
                r.put("obj", card);
                return r;
            }
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> seed() {
        try {
            InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), BackendServer.UTF8);
            Map<String, Object> all = new Gson().fromJson(in, new TypeToken<Map<String, Object>>() { }.getType());
            in.close();
            return (Map<String, Object>) all.get("certify");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The doctor record of an account; an account with none that applies gets one. */
    static Map<String, Object> doctor(Store store, String userId) {
        Map<String, Object> doc = store.doctors.get(userId);
        if (doc == null) {
            Store.User u = store.users.get(userId);
            if (u == null) {
                throw new BackendServer.Status(404, "用户不存在");
            }
            doc = store.addDoctor(u);
        }
        return doc;
    }

    /** What keeps an application from review: a name, a role, a certificate; hospital and department for regular work. */
    static String applicationError(BackendServer.Call call, Map<String, Object> doc, List<Map<String, Object>> docFiles) {
        if (call.field("realName") == null || call.field("realName").trim().isEmpty()) {
            return "请填写真实姓名";
        }
        if (call.field("doctorRole") == null) {
            return "请选择身份类型";
        }
        if ("1".equals(call.field("isRegularWork"))
                && (isBlank(call.field("Hospital")) || isBlank(call.field("Department")))) {
            return "请填写所在医院与科室";
        }
        if (docFiles.isEmpty()) {
            return "请上传证书";
        }
        return null;
    }

    /**
     * The doctor's 擅长 as the doctor's page reads it: the record saved from DocShanchangActivity,
     * else the doctor's major and majorDesc under the names the page shows (spName, spFreqMethod).
     */
    static Map<String, Object> special(Store store, String doctorId) {
        Map<String, Object> s = store.specials.get(doctorId);
        Map<String, Object> doc = store.doctors.get(doctorId);
        if (s != null || doc == null) {
            return s != null ? s : new LinkedHashMap<String, Object>();
        }
        s = new LinkedHashMap<String, Object>();
        s.put("doctorId", doctorId);
        for (String f : SPECIAL_FIELDS) {
            s.put(f, "");
        }
        s.put("spName", doc.get("major") == null ? "" : doc.get("major"));
        s.put("spFreqMethod", doc.get("majorDesc") == null ? "" : doc.get("majorDesc"));
        return s;
    }

    static void putApplication(BackendServer.Call call, Map<String, Object> doc) {
        String[][] names = {{"realName", "realName"}, {"isRegularWork", "isRegularWork"}, {"Hospital", "hospital"},
                {"Department", "department"}, {"doctorRole", "doctorRole"}};
        for (String[] n : names) {
            if (call.field(n[0]) != null) {
                doc.put(n[1], call.field(n[0]));
            }
        }
    }

    static List<Map<String, Object>> filesOf(Map<String, Map<String, Object>> files, Object doctorId) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : files.values()) {
            if (f.get("doctorId").equals(doctorId)) {
                rows.add(f);
            }
        }
        return rows;
    }

    static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            if (f.parse(id.substring(6, 14)).getTime() > System.currentTimeMillis()) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, Object> cardFail(String message) {
        Map<String, Object> r = Store.fail(message);
        r.put("error", message);
        return r;
    }

    /** The call as seen by Store.caller when the user id came as "id". */
    static BackendServer.Call withUser(BackendServer.Call call, String id) {
        call.fields.put("usrid", id);
        return call;
    }
}

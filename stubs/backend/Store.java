// Stands in for the app server's database: the backend stand-in's state in memory, seeded from backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users are kept as the JSON the app reads (the fields of its GenernalUser), doctors as the fields
 * of DoctorInfo, keyed by the user id; what the app never reads back (password, token, chat
 * password) is kept beside them. Every access runs under the store's lock (BackendServer takes it
 * around each handler).
 */
public class Store {

    /** A registered account: its public profile and what only the server knows. */
    public static class User {
        public final Map<String, Object> info = new LinkedHashMap<String, Object>();
        public String passwd;
        public String token;
        public String thirdPwd;

        public String id() {
            return (String) info.get("id");
        }

        public String get(String field) {
            Object v = info.get(field);
            return v == null ? null : String.valueOf(v);
        }
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, Map<String, Object>> doctors = new LinkedHashMap<String, Map<String, Object>>();
    public final List<Map<String, Object>> hospitals;
    public final List<Map<String, Object>> departments;
    public final List<Map<String, Object>> titles;
    /** Service prices of each doctor, by doctor id. */
    public final Map<String, List<Map<String, Object>>> prices = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** The SMS code last sent to each mobile. */
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** The picture code last drawn for each client key. */
    public final Map<String, String> imageCodes = new LinkedHashMap<String, String>();
    /** Mobiles whose SMS code was checked by appLogin and that have no account yet. */
    public final List<String> verifiedMobiles = new ArrayList<String>();
    /** Uploaded photos by id (also their path on the photo server). */
    public final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();

    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;

    @SuppressWarnings("unchecked")
    Store() {
        Map<String, Object> seed;
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        try {
            seed = new Gson().fromJson(new InputStreamReader(in, BackendServer.UTF8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        hospitals = (List<Map<String, Object>>) seed.get("hospitals");
        departments = (List<Map<String, Object>>) seed.get("departments");
        titles = (List<Map<String, Object>>) seed.get("titles");
        for (Map<String, Object> d : (List<Map<String, Object>>) seed.get("doctors")) {
            User u = newUser((String) d.get("mobile"), (String) d.get("usrName"), "0");
            u.passwd = (String) d.get("passwd");
            u.info.put("useSex", d.get("useSex"));
            u.info.put("region", d.get("region"));
            Map<String, Object> doc = doctors.get(u.id());
            doc.putAll((Map<String, Object>) d.get("doctor"));
            doc.put("userName", d.get("usrName"));
            doc.put("realName", d.get("usrName"));
            doc.put("userSex", d.get("useSex"));
            doc.put("status", 1);
            prices.put(u.id(), (List<Map<String, Object>>) d.get("prices"));
        }
    }

    /** Adds an account; a doctor ("0", as the screens use it) also gets a doctor record, not yet certified. */
    public User newUser(String mobile, String name, String usrType) {
        User u = new User();
        String id = String.valueOf(nextId++);
        u.info.put("id", id);
        u.info.put("createTime", System.currentTimeMillis());
        u.info.put("loginName", mobile);
        u.info.put("mobile", mobile);
        u.info.put("valMobile", mobile == null ? 0 : 1);
        u.info.put("usrName", name != null ? name : mobile);
        u.info.put("nickName", name != null ? name : mobile);
        u.info.put("usrType", usrType);
        u.info.put("status", "1");
        u.info.put("msgEnable", "1");
        u.info.put("publicFlag", 0);
        u.info.put("thirdId", "yybl" + id);
        u.info.put("refeCode", code(6));
        u.thirdPwd = code(8);
        users.put(id, u);
        if ("0".equals(usrType)) {
            addDoctor(u);
        }
        return u;
    }

    /** The doctor record of a doctor account: not yet certified. */
    public Map<String, Object> addDoctor(User u) {
        Map<String, Object> doc = new LinkedHashMap<String, Object>();
        doc.put("id", u.id());
        doc.put("createTime", u.info.get("createTime"));
        doc.put("nickName", u.info.get("usrName"));
        doc.put("status", -1);
        doc.put("publicFlag", 0);
        doctors.put(u.id(), doc);
        return doc;
    }

    public User userByField(String field, String value) {
        if (value == null) {
            return null;
        }
        for (User u : users.values()) {
            if (value.equals(u.get(field))) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        return userByField("mobile", mobile);
    }

    /** The signed-in user of a call: its usrid (header, or field) with the token it was given at login. */
    public User caller(BackendServer.Call call) {
        String id = call.header("usrid") != null ? call.header("usrid") : call.field("usrid");
        String token = call.header("token") != null ? call.header("token") : call.field("token");
        User u = id == null ? null : users.get(id);
        if (u == null || u.token == null || !u.token.equals(token)) {
            throw new BackendServer.Status(401, "登录已失效，请重新登录");
        }
        return u;
    }

    /** Sends (records) a new SMS code for the mobile. */
    public String sendSms(String mobile) {
        String code = code(6);
        smsCodes.put(mobile, code);
        return code;
    }

    /** True when the code is the one last sent to the mobile; a matched code is used up. */
    public boolean checkSms(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** Opens a session: a new token, kept for the header checks. */
    public Map<String, Object> login(User u, String typeFlag) {
        u.token = UUID.randomUUID().toString();
        Map<String, Object> r = ok("登录成功");
        r.put("obj", u.info);
        r.put("usrid", u.id());
        r.put("token", u.token);
        r.put("thirdId", u.get("thirdId"));
        r.put("thirdPwd", u.thirdPwd);
        r.put("typeFlag", typeFlag);
        return r;
    }

    public String savePhoto(byte[] data) {
        String id = "p" + (nextId++);
        photos.put(id, data);
        return id;
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static Map<String, Object> ok(String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("success", true);
        r.put("message", message);
        return r;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("success", false);
        r.put("message", message);
        return r;
    }

    // ---- chat ----

    /** VIP memberships: when each user's runs out (ms), by user id; none when absent. */
    public final Map<String, Long> vipUntil = new LinkedHashMap<String, Long>();

    // ---- doctors ----
    /** Questions users asked, oldest first: id, askUserId, askQuestion, aqTime, askMemo, createTime, posX, posY, status (seeded from seed.json's "questions"). */
    public final List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
    /** Follows (userAttention): userId follows attId, with createTime. */
    public final List<Map<String, Object>> attentions = new ArrayList<Map<String, Object>>();
    /** Help records (userHelp): questionId, userId (the user), doctorId, helpType ("him": the doctor offered help, "my": the user asked the doctor), createTime. */
    public final List<Map<String, Object>> helps = new ArrayList<Map<String, Object>>();
    /** Scores users gave doctors (the app's appraiseAnswers): doctorId, userId, apprTypeCode, apprNum. */
    public final List<Map<String, Object>> appraisals = new ArrayList<Map<String, Object>>();
    /** Praises (userPraise/save): praiserId, praisedId, orderId. */
    public final List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();
    /** Each doctor's 擅长 as saved from DocShanchangActivity (doctorSpecial/save), by doctor id. */
    public final Map<String, Map<String, Object>> specials = new LinkedHashMap<String, Map<String, Object>>();

    // ---- wallet ----
    /** Each user's wallet by user id: balance, coins and the records of money in and out (WalletEndpoints). */
    public final Map<String, WalletEndpoints.Wallet> wallets = new LinkedHashMap<String, WalletEndpoints.Wallet>();
    /**
     * Orders paid from the wallet (userOrder/payForOrder) or outside (Alipay, WeChat), by order
     * number: orderNo, orderName, orderType, userId, doctorId, totalMoney (yuan), status (0 unpaid, 1 paid).
     */
    public final Map<String, Map<String, Object>> payOrders = new LinkedHashMap<String, Map<String, Object>>();
    /** Real-name verification by user id: userName and userCardId. */
    public final Map<String, Map<String, Object>> realNames = new LinkedHashMap<String, Map<String, Object>>();
    /** Banners, medals and local gifts given to doctors: the silkBanners[i] fields, with orderNo and status (-1 unpaid, 1 paid). */
    public final List<Map<String, Object>> silkBanners = new ArrayList<Map<String, Object>>();

    /** The user's wallet (empty at first). */
    public WalletEndpoints.Wallet wallet(String userId) {
        WalletEndpoints.Wallet w = wallets.get(userId);
        if (w == null) {
            w = new WalletEndpoints.Wallet();
            wallets.put(userId, w);
        }
        return w;
    }

    /** A new order number. */
    public String orderNo() {
        return "YY" + System.currentTimeMillis() + code(4);
    }

    // ---- profile ----
    /** Remark names: each user id with the names it gave its friends, by the friend's id. */
    public final Map<String, Map<String, String>> friendNames = new LinkedHashMap<String, Map<String, String>>();
    /** Album backgrounds: each user id with its background's photo id (userBgPicture/upload). */
    public final Map<String, String> albumBackgrounds = new LinkedHashMap<String, String>();
}

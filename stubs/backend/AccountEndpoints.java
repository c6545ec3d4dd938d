// Stands in for the app server's account endpoints: picture and SMS codes, register, log in (password, SMS, QQ, WeChat), passwords, mobile binding, the user's own info, the user agreement page.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class AccountEndpoints {

    /** Digits 0-9 in a 3x5 pixel font, row by row, for the picture code. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** Fields of the user's own info that usrinfo/updateUser may change. */
    private static final String[] USER_FIELDS = {"photoId", "usrName", "useSex", "region", "signature", "usrType", "email", "qq", "weixiHao"};

    static void register(final BackendServer server) {
        final Store store = server.store;

        // 获取图形验证码: a PNG of a new 4-digit code, kept for the client key
        server.route("validate/appValidationCode", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws IOException {
                String code = store.code(4);
                String key = call.field("randomKey");
                store.imageCodes.put(key == null ? "" : key, code);
                return drawCode(code);
            }
        });

        // 获取手机验证码: the picture code of the key must match; it is used up either way
        server.route("sendMobileCode/getAliMobileCode", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String key = call.field("randomKey");
                String expected = store.imageCodes.remove(key == null ? "" : key);
                String mobile = call.field("mobile");
                if (expected == null || !expected.equalsIgnoreCase(call.field("vCode"))) {
                    return Store.fail("图形验证码错误");
                }
                if (!isMobile(mobile)) {
                    return Store.fail("手机号码不正确");
                }
                store.sendSms(mobile);
                return Store.ok("发送成功");
            }
        });

        // 根据用户ID获取手机验证码: to the mobile the account has
        server.route("sendMobileCode/getAliMobileCodeById", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("userId"));
                if (u == null || u.get("mobile") == null) {
                    return Store.fail("用户未绑定手机号");
                }
                store.sendSms(u.get("mobile"));
                return Store.ok("发送成功");
            }
        });

        // 用户登录: login name or mobile, and password
        server.route("login", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String name = call.field("code");
                Store.User u = store.userByField("loginName", name);
                if (u == null) {
                    u = store.userByMobile(name);
                }
                if (u == null || u.passwd == null || !u.passwd.equals(call.field("passwd"))) {
                    return Store.fail("用户名或密码错误");
                }
                return store.login(u, "0");
            }
        });

        // 手机注册或登录: a checked code logs in a known mobile; an unknown one may register next (errorCode 404)
        server.route("appLogin", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String mobile = call.field("mobile");
                if (!store.checkSms(mobile, call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                Store.User u = store.userByMobile(mobile);
                if (u == null) {
                    if (!store.verifiedMobiles.contains(mobile)) {
                        store.verifiedMobiles.add(mobile);
                    }
                    Map<String, Object> r = Store.fail("该手机号尚未注册");
                    r.put("errorCode", "404");
                    return r;
                }
                return store.login(u, "0");
            }
        });

        // 手机登录
        server.route("mobLogin", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String mobile = call.field("phone");
                if (!store.checkSms(mobile, call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                Store.User u = store.userByMobile(mobile);
                if (u == null) {
                    return Store.fail("该手机号尚未注册");
                }
                return store.login(u, "0");
            }
        });

        // 手机注册: a mobile whose code appLogin checked, with the chosen role and a referral code
        server.route("appRegiter", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String mobile = call.field("mobile");
                if (store.userByMobile(mobile) != null) {
                    return Store.fail("该手机号已注册");
                }
                if (!store.verifiedMobiles.contains(mobile)) {
                    return Store.fail("请先验证手机号");
                }
                Store.User referrer = referrer(store, call.field("refeCode"));
                if (call.field("refeCode") != null && !call.field("refeCode").isEmpty() && referrer == null) {
                    return Store.fail("推荐码无效");
                }
                store.verifiedMobiles.remove(mobile);
                Store.User u = store.newUser(mobile, null, role(call.field("userType")));
                refer(u, referrer);
                return store.login(u, "1");
            }
        });

        // 注册: name, mobile, password and role, with the SMS code sent to the mobile
        final BackendServer.Handler register = new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String mobile = call.field("mobile");
                if (!isMobile(mobile)) {
                    return Store.fail("手机号码不正确");
                }
                if (call.field("passwd") == null || call.field("passwd").isEmpty()) {
                    return Store.fail("密码不能为空");
                }
                if (store.userByMobile(mobile) != null) {
                    return Store.fail("该手机号已注册");
                }
                if (!store.checkSms(mobile, call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                Store.User u = store.newUser(mobile, call.field("userName"), role(call.field("usrType")));
                u.passwd = call.field("passwd");
                if (call.field("photoId") != null) {
                    u.info.put("photoId", call.field("photoId"));
                }
                Map<String, Object> r = Store.ok("注册成功");
                r.put("obj", u.info);
                return r;
            }
        };
        server.route("register", register);
        server.route("viewDoctor/page", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws Exception {
                return doctorPage(store, call);
            }
        });

        // 用户协议 (AgreeMentActivitiy's page): a plain page
        server.route("/yyblweixin/jsp/app/protocol.jsp", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return "<html><head><meta charset=\"UTF-8\"><title>用户协议</title></head><body><h3>用户协议</h3>"
                        + "<p>注册或登录即表示您同意本协议。您提供的资料须真实；在线咨询不能代替到医院就诊；"
                        + "付费服务按页面所示价格收费；您的个人信息仅用于提供本服务。</p></body></html>";
            }
        });

        // QQ登录: a known QQ account logs in; else with mobile and code it is bound (or registered)
        server.route("tencentLogin", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return thirdPartyLogin(store, call, "qqOpenId", call.field("qqToken"), "该QQ尚未注册");
            }
        });

        // 微信登录
        server.route("weiXinLogin", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String openId = call.field("weiXinId") != null ? call.field("weiXinId") : call.field("weiXinToken");
                return thirdPartyLogin(store, call, "weixinOpenId", openId, "该微信尚未注册");
            }
        });

        // 医生通过第三方id获取详情
        server.route("doctor/findDoctorByThirdId", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.userByField("thirdId", call.field("thirdId"));
                Map<String, Object> doc = u == null ? null : store.doctors.get(u.id());
                if (doc == null) {
                    return Store.fail("医生不存在");
                }
                Map<String, Object> r = Store.ok("");
                r.put("obj", doc);
                return r;
            }
        });

        // 修改密码: with the old one
        server.route("changePwd", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("usrId"));
                if (u == null || u.passwd == null || !u.passwd.equals(call.field("oldPasswd"))) {
                    return Store.fail("原密码错误");
                }
                return setPassword(u, call.field("passwd"));
            }
        });

        // 忘记密码，通过手机验证码重置密码
        server.route("mobReSetPwd", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String mobile = call.field("phone");
                Store.User u = store.userByMobile(mobile);
                if (u == null) {
                    return Store.fail("该手机号尚未注册");
                }
                if (!store.checkSms(mobile, call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                return setPassword(u, call.field("passwd"));
            }
        });

        // 设置密码: for the signed-in user
        server.route("appChangePwd", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return setPassword(store.caller(call), call.field("passwd"));
            }
        });

        // 绑定手机号: the code sent to the new mobile
        server.route("usrinfo/mobileValidate", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("id"));
                String mobile = call.field("mobile");
                if (u == null) {
                    return Store.fail("用户不存在");
                }
                Store.User other = store.userByMobile(mobile);
                if (other != null && other != u) {
                    return Store.fail("该手机号已被绑定");
                }
                if (!store.checkSms(mobile, call.field("code"))) {
                    return Store.fail("验证码错误");
                }
                u.info.put("mobile", mobile);
                u.info.put("valMobile", 1);
                if (u.get("loginName") == null) {
                    u.info.put("loginName", mobile);
                }
                return Store.ok("绑定成功");
            }
        });

        // 检验邀请码
        server.route("usrinfo/validRefeCode", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return referrer(store, call.field("refeCode")) != null ? Store.ok("") : Store.fail("推荐码无效");
            }
        });

        // 获取邀请码: the user's own code, the one validRefeCode and the registrations take
        server.route("usrinfo/getRefeCode", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("userId"));
                return u != null ? Store.ok(u.get("refeCode")) : Store.fail("用户不存在");
            }
        });

        // 通过用户ID获取用户信息
        server.route("usrinfo/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return user(store.users.get(call.rest));
            }
        });

        // 根据thirdId查询普通用户详情
        server.route("usrinfo/findThirdId/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return user(store.userByField("thirdId", call.rest));
            }
        });

        // 通过手机号获取用户信息
        server.route("usrinfo/findObjByMobile", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.userByMobile(call.field("mobile"));
                if (u == null) {
                    return Store.fail("用户不存在");
                }
                Map<String, Object> r = Store.ok("");
                r.put("obj", u.info);
                return r;
            }
        });

        // 更新用户信息: the signed-in user's own fields, as sent
        server.route("usrinfo/updateUser", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws ParseException {
                Store.User u = store.caller(call);
                for (String f : USER_FIELDS) {
                    if (call.field(f) != null) {
                        u.info.put(f, call.field(f));
                    }
                }
                if (call.field("usrName") != null) {
                    u.info.put("nickName", call.field("usrName"));
                }
                if (call.field("strBirthDay") != null) {
                    u.info.put("birthDay", new SimpleDateFormat("yyyy-MM-dd").parse(call.field("strBirthDay")).getTime());
                }
                if ("0".equals(u.get("usrType")) && !store.doctors.containsKey(u.id())) {
                    store.addDoctor(u);
                }
                Map<String, Object> r = Store.ok("修改成功");
                r.put("obj", u.info);
                return r;
            }
        });

        // 根据ID查询医生信息
        server.route("doctor/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> doc = store.doctors.get(call.rest);
                if (doc == null) {
                    throw new BackendServer.Status(404, "医生不存在");
                }
                return DoctorEndpoints.record(store, call.rest, doc);
            }
        });
    }

    /** The screens' roles: "0" doctor, "1" user; anything else counts as a user. */
    static String role(String usrType) {
        return "0".equals(usrType) ? "0" : "1";
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    static Map<String, Object> user(Store.User u) {
        if (u == null) {
            throw new BackendServer.Status(404, "用户不存在");
        }
        return u.info;
    }

    static Store.User referrer(Store store, String refeCode) {
        return refeCode == null || refeCode.isEmpty() ? null : store.userByField("refeCode", refeCode);
    }

    static void refer(Store.User u, Store.User referrer) {
        if (referrer != null) {
            u.info.put("refeId", referrer.id());
            u.info.put("refeName", referrer.get("usrName"));
            u.info.put("refeMobile", referrer.get("mobile"));
            u.info.put("refeWeixiHao", referrer.get("weixiHao"));
        }
    }

    static Map<String, Object> setPassword(Store.User u, String passwd) {
        if (passwd == null || passwd.isEmpty()) {
            return Store.fail("密码不能为空");
        }
        u.passwd = passwd;
        return Store.ok("修改成功");
    }

    /** QQ and WeChat: the open id finds the account; else the mobile's code binds it to one, new if need be. */
    static Object thirdPartyLogin(Store store, BackendServer.Call call, String idField, String openId, String unknown) {
        if (openId == null || openId.isEmpty()) {
            return Store.fail("授权失败");
        }
        Store.User u = store.userByField(idField, openId);
        if (u != null) {
            return store.login(u, "0");
        }
        String mobile = call.field("mobile");
        if (mobile == null) {
            Map<String, Object> r = Store.fail(unknown);
            r.put("errorCode", "404");
            return r;
        }
        if (!store.checkSms(mobile, call.field("code"))) {
            return Store.fail("验证码错误");
        }
        u = store.userByMobile(mobile);
        if (u == null) {
            u = store.newUser(mobile, null, role(call.field("usrType")));
            refer(u, referrer(store, call.field("refeCode")));
        }
        u.info.put(idField, openId);
        return store.login(u, "0");
    }

    /** 分页获取医生列表: the certified doctors, each as the list shows it (DoctorEndpoints.doctorRow), page by page. */
    static Object doctorPage(Store store, BackendServer.Call call) {
        int page = call.field("page") == null ? 1 : Integer.parseInt(call.field("page"));
        int size = call.field("pageSize") == null ? 10 : Integer.parseInt(call.field("pageSize"));
        List<Object> rows = new ArrayList<Object>();
        int total = 0;
        for (Map.Entry<String, Map<String, Object>> e : store.doctors.entrySet()) {
            if (!Integer.valueOf(1).equals(e.getValue().get("status"))) {
                continue;
            }
            if (total >= (page - 1) * size && total < page * size) {
                rows.add(DoctorEndpoints.doctorRow(store, e.getKey(), e.getValue()));
            }
            total++;
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("total", total);
        r.put("rows", rows);
        return r;
    }

    static byte[] drawCode(String code) throws IOException {
        int scale = 6;
        BufferedImage img = new BufferedImage(code.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    int x0 = (i * 4 + 1 + p % 3) * scale;
                    int y0 = (1 + p / 3) * scale;
                    for (int x = x0; x < x0 + scale; x++) {
                        for (int y = y0; y < y0 + scale; y++) {
                            img.setRGB(x, y, 0x3060A0);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

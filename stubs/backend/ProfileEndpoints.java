// Stands in for the app server's profile endpoints: friends' remark names (friends as the chat server's rosters say), who follows a user, who turned to a doctor, a user's QR code, the device position and the album background.
package backend;

import com.easemob.chat.EMContactManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages are counted from 0. A user's QR code holds the address .../yybl/qrUrl/{userId} (the app's
 * DOCTOR_SHARE_DETAIL followed by the user id).
 */
class ProfileEndpoints {

    static final String QR_PATH = "/yybl/qrUrl/";

    static void register(final BackendServer server) {
        final Store store = server.store;
        /** Each user's album background: its photo id. */
        final Map<String, String> backgrounds = new LinkedHashMap<String, String>();

        // 修改朋友备注名
        server.route("friendinfo/changeFriendName", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("userId"));
                Store.User friend = store.users.get(call.field("fdId"));
                String name = call.field("friendName");
                if (u == null || friend == null
                        || !EMContactManager.getInstance().contactsOf(u.get("thirdId")).contains(friend.get("thirdId"))) {
                    return Store.fail("不是好友");
                }
                if (name == null || name.trim().isEmpty()) {
                    return Store.fail("备注名不能为空");
                }
                Map<String, String> names = store.friendNames.get(u.id());
                if (names == null) {
                    names = new LinkedHashMap<String, String>();
                    store.friendNames.put(u.id(), names);
                }
                names.put(friend.id(), name.trim());
                return Store.ok("修改成功");
            }
        });

        // 关注我的人: the users who follow userId, a page of them
        server.route("userAttention/myAttentionPage", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return userPage(store, store.followers.get(call.field("userId")), call);
            }
        });

        // 求助于我的人: the users who turned to the doctor userId, a page of them
        server.route("userHelp/myHelpPage", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return userPage(store, store.helpers.get(call.field("userId")), call);
            }
        });

        // 根据二维码地址查找用户
        server.route("weixinpublic/findObjByUrl", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String url = call.field("url");
                int at = url == null ? -1 : url.indexOf(QR_PATH);
                Store.User u = at < 0 ? null : store.users.get(url.substring(at + QR_PATH.length()));
                if (u == null) {
                    return Store.fail("无法识别的二维码");
                }
                Map<String, Object> r = Store.ok("");
                r.put("type", "1");
                r.put("user", u.info);
                return r;
            }
        });

        // 上传地理位置: the doctor's position (posX longitude, posY latitude)
        server.route("usrPositon/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("doctorId"));
                if (u == null) {
                    return Store.fail("用户不存在");
                }
                Map<String, Object> p = new LinkedHashMap<String, Object>();
                p.put("posX", Double.parseDouble(call.field("posX")));
                p.put("posY", Double.parseDouble(call.field("posY")));
                u.info.putAll(p);
                if (store.doctors.containsKey(u.id())) {
                    store.doctors.get(u.id()).putAll(p);
                }
                return Store.ok("保存成功");
            }
        });

        // 上传相册背景图: one file part named "upload", for usrId
        server.route("userBgPicture/upload", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("usrId"));
                byte[] data = call.files.get("upload");
                if (u == null) {
                    return Store.fail("用户不存在");
                }
                if (data == null || data.length == 0) {
                    return Store.fail("没有上传文件");
                }
                backgrounds.put(u.id(), store.savePhoto(data));
                return Store.ok("上传成功");
            }
        });
    }

    /** The users of the id list (page and pageSize from the call) as {total, rows}. */
    static Map<String, Object> userPage(Store store, List<String> ids, BackendServer.Call call) {
        int page = call.field("page") == null ? 0 : Integer.parseInt(call.field("page"));
        int size = call.field("pageSize") == null ? 15 : Integer.parseInt(call.field("pageSize"));
        List<Object> rows = new ArrayList<Object>();
        int total = ids == null ? 0 : ids.size();
        for (int i = page * size; i < Math.min(total, (page + 1) * size); i++) {
            Store.User u = store.users.get(ids.get(i));
            if (u != null) {
                rows.add(u.info);
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("total", total);
        r.put("rows", rows);
        return r;
    }
}

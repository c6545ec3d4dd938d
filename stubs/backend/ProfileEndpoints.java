// Stands in for the app server's profile endpoints: friends' remark names (friends as the chat server's rosters say), a user's QR code, the album background.
package backend;

import com.easemob.chat.EMContactManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user's QR code holds the address .../yybl/qrUrl/{userId} (the app's
 * DOCTOR_SHARE_DETAIL followed by the user id).
 */
class ProfileEndpoints {

    static final String QR_PATH = "/yybl/qrUrl/";

    static void register(final BackendServer server) {
        final Store store = server.store;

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
                store.albumBackgrounds.put(u.id(), store.savePhoto(data));
                return Store.ok("上传成功");
            }
        });
    }
}

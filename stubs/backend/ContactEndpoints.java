// Stands in for the app server's contact endpoints: friend requests, the friends it reads from the chat server's rosters, phone-book matching, name cards, group descriptions.
package backend;

import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A friend request is kept and becomes the push its receiver gets (ACTIVITY_MODEL 36, the
 * invitation as OBJ; the feed's likes and comments are pushed here too); who is whose friend is
 * what the chat server's rosters say once a request was accepted there.
 */
public class ContactEndpoints {

    private static final Map<BackendServer, ContactEndpoints> INSTANCES = new WeakHashMap<BackendServer, ContactEndpoints>();

    /** The pushes sent to each receiving user id, oldest first (extras JSON as the push service carries them). */
    private final Map<String, List<String>> pushes = new LinkedHashMap<String, List<String>>();
    /** Group descriptions as last saved, by group id. */
    final Map<String, String> groupDescriptions = new LinkedHashMap<String, String>();
    /** Name cards sent: who sent which user's card. */
    final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();

    /** The state of the contact endpoints of this server. */
    public static synchronized ContactEndpoints of(BackendServer server) {
        return INSTANCES.get(server);
    }

    /** The pushes sent to this user id, oldest first. */
    public List<String> pushesTo(BackendServer server, String usrid) {
        synchronized (server.store) {
            List<String> list = pushes.get(usrid);
            return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        }
    }

    /** Sends the user a push: ACTIVITY_MODEL model, the object as OBJ. */
    void push(String userId, String model, Object obj) {
        Map<String, Object> extras = new LinkedHashMap<String, Object>();
        extras.put("ACTIVITY_MODEL", model);
        extras.put("OBJ", obj);
        List<String> list = pushes.get(userId);
        if (list == null) {
            list = new ArrayList<String>();
            pushes.put(userId, list);
        }
        list.add(new Gson().toJson(extras));
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        final ContactEndpoints state = new ContactEndpoints();
        synchronized (ContactEndpoints.class) {
            INSTANCES.put(server, state);
        }

        // 添加联系人: the request becomes a push to the user asked
        server.route("friendinfo/addFriend", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User from = store.users.get(call.field("userId"));
                Store.User to = store.userByField("thirdId", call.field("friendThirdId"));
                if (from == null || to == null) {
                    return Store.fail("用户不存在");
                }
                if (from == to) {
                    return Store.fail("不能添加自己为好友");
                }
                Map<String, Object> invite = new LinkedHashMap<String, Object>();
                invite.put("from", from.get("thirdId"));
                invite.put("reason", call.field("reason"));
                invite.put("time", System.currentTimeMillis());
                invite.put("userId", to.id());
                state.push(to.id(), "36", invite);
                return Store.ok("发送成功");
            }
        });

        // 获取用户联系人: the users in the chat server's roster of this user
        server.route("usrinfo/findFriends", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("userid"));
                List<Object> rows = new ArrayList<Object>();
                if (u != null) {
                    for (String thirdId : EMContactManager.getInstance().contactsOf(u.get("thirdId"))) {
                        Store.User friend = store.userByField("thirdId", thirdId);
                        if (friend != null) {
                            rows.add(friend.info);
                        }
                    }
                }
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("total", rows.size());
                r.put("rows", rows);
                return r;
            }
        });

        // 根据thirdId获取单个好友信息: any known user, a contact or not (a requester is not one yet)
        server.route("usrinfo/findFriends/thirdId/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.field("userid"));
                Store.User friend = store.userByField("thirdId", call.rest);
                if (u == null || friend == null) {
                    return Store.fail("用户不存在");
                }
                Map<String, Object> r = Store.ok("");
                r.put("obj", friend.info);
                return r;
            }
        });

        // 批量通过手机号查询用户信息: the registered users among the comma-separated mobiles
        server.route("usrinfo/findListByMobile", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Object> rows = new ArrayList<Object>();
                String mobiles = call.field("mobiles");
                if (mobiles != null) {
                    for (String mobile : mobiles.split(",")) {
                        Store.User u = store.userByMobile(mobile.trim());
                        if (u != null && !rows.contains(u.info)) {
                            rows.add(u.info);
                        }
                    }
                }
                Map<String, Object> r = Store.ok("");
                r.put("rows", rows);
                return r;
            }
        });

        // 推送名片: the sender's name, the card's name and the card user's id
        server.route("jpush/sendUserCard", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                if (store.users.get(call.field("userId")) == null) {
                    return Store.fail("用户不存在");
                }
                Map<String, String> card = new LinkedHashMap<String, String>();
                card.put("name", call.field("name"));
                card.put("name2", call.field("name2"));
                card.put("userId", call.field("userId"));
                state.cards.add(card);
                return Store.ok("推荐成功");
            }
        });

        // 更新群描述
        server.route("groupinfo/updateGroupDescription", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String groupId = call.field("groupId");
                String description = call.field("description");
                if (groupId == null || groupId.isEmpty() || description == null || description.isEmpty()) {
                    return Store.fail("群描述不能为空");
                }
                state.groupDescriptions.put(groupId, description);
                return Store.ok("修改成功");
            }
        });
    }
}

// Stands in for the app server's endpoints behind the chat screens: group members for @-mentions, a doctor's service prices, the VIP check, favorability, message activity.
package backend;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChatEndpoints {

    /** A patient's favorability towards a doctor before anything changed it. */
    static final int FAVORABILITY_START = 100;

    static void register(final BackendServer server) {
        final Store store = server.store;
        // messages each user sent, as reported
        final Map<String, Integer> activeCounts = new HashMap<String, Integer>();
        // favorability by "doctorId/userId"
        final Map<String, Integer> favorability = new HashMap<String, Integer>();

        // 获取群成员: the other members of a chat group, as the chat service lists them (its service
        // stand-in runs in the same JVM as this one)
        server.route("usrinfo/findGroupUser", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User me = store.caller(call);
                EMGroup group = EMGroupManager.getInstance().getGroup(call.field("groupId"));
                if (group == null) {
                    return Store.fail("群组不存在");
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (String member : group.getMembers()) {
                    Store.User u = store.userByField("thirdId", member);
                    if (u != null && u != me) {
                        rows.add(u.info);
                    }
                }
                Map<String, Object> r = Store.ok("");
                r.put("rows", rows);
                return r;
            }
        });

        // 根据医生id获取服务定价
        server.route("doctorsServicePrice/findByDoctorId/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> rows = store.prices.get(call.rest);
                if (rows == null) {
                    rows = new ArrayList<Map<String, Object>>();
                }
                Map<String, Object> r = Store.ok("");
                r.put("total", rows.size());
                r.put("rows", rows);
                return r;
            }
        });

        // 校验用户对医生的VIP权限: a VIP membership that has not run out
        server.route("uservipvalidate/validate/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                store.caller(call);
                if (!store.doctors.containsKey(call.field("docterId"))) {
                    return Store.fail("医生不存在");
                }
                Long until = store.vipUntil.get(call.rest);
                if (until == null || until < System.currentTimeMillis()) {
                    return Store.fail("需要购买会员或验证");
                }
                return Store.ok("");
            }
        });

        // 查询/修改用户对医生的满意度
        server.route("userSatisfyDoctor/find", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                store.caller(call);
                Integer score = favorability.get(call.field("doctorId") + "/" + call.field("userId"));
                Map<String, Object> r = Store.ok("");
                r.put("satisfyNum", score == null ? FAVORABILITY_START : score);
                return r;
            }
        });
        server.route("userSatisfyDoctor/edit", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                store.caller(call);
                int score = Math.max(0, Math.min(100, Integer.parseInt(call.field("satisfyNum"))));
                favorability.put(call.field("doctorId") + "/" + call.field("userId"), score);
                Map<String, Object> r = Store.ok("");
                r.put("satisfyNum", score);
                return r;
            }
        });

        // 上报活跃次数
        server.route("usrinfo/activeCnt", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User me = store.caller(call);
                Integer before = activeCounts.get(me.id());
                activeCounts.put(me.id(), (before == null ? 0 : before) + Integer.parseInt(call.field("cnt")));
                Map<String, Object> r = Store.ok("");
                r.put("cnt", activeCounts.get(me.id()));
                return r;
            }
        });
    }
}

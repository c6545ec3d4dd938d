// Stands in for the app server's feed and collections: posts (usrBbs), their photos, praises and comments, and each user's collected messages (collce).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts are kept newest first as the fields of the app's Post; praises and comments as the fields
 * of PraiseBbs and CommentsBbs. A post's text and a comment are stored as the client sent them
 * (URL-encoded). Lists are paged from page 0. Writes need the signed-in caller (usrid and token
 * headers). Another user's praise or comment is pushed to the post's author.
 */
class FeedEndpoints {

    static final int PAGE_SIZE = 20;

    /** The feed's state: posts with their photos, praises and comments; collected messages. */
    static class State {
        final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
        final Map<String, List<Map<String, Object>>> photos = new LinkedHashMap<String, List<Map<String, Object>>>();
        final Map<String, List<Map<String, Object>>> praises = new LinkedHashMap<String, List<Map<String, Object>>>();
        final Map<String, List<Map<String, Object>>> comments = new LinkedHashMap<String, List<Map<String, Object>>>();
        /** Collected messages of each user, newest first. */
        final Map<String, List<Map<String, Object>>> collects = new LinkedHashMap<String, List<Map<String, Object>>>();
        long nextId = 1;

        String id(String prefix) {
            return prefix + (nextId++);
        }

        Map<String, Object> post(String id) {
            for (Map<String, Object> p : posts) {
                if (p.get("id").equals(id)) {
                    return p;
                }
            }
            return null;
        }
    }

    static void register(final BackendServer server) {
        final Store store = server.store;
        final State state = new State();

        // 发布帖子: the post is listed at once; its photos follow through photosBbs/upload
        server.route("usrBbs/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                String msg = call.field("usrMsg");
                int attachNum = number(call.field("attachNum"), 0);
                if ((msg == null || msg.trim().isEmpty()) && attachNum == 0) {
                    return Store.fail("内容不能为空");
                }
                Map<String, Object> p = new LinkedHashMap<String, Object>();
                String id = state.id("bbs");
                p.put("id", id);
                p.put("usrId", u.id());
                p.put("usrType", u.get("usrType"));
                p.put("thirdId", u.get("thirdId"));
                p.put("usrName", u.get("usrName"));
                p.put("usrMsg", msg);
                p.put("currXpos", decimal(call.field("currXpos")));
                p.put("currYpos", decimal(call.field("currYpos")));
                p.put("currAddr", call.field("currAddr"));
                p.put("createTime", System.currentTimeMillis());
                p.put("itStatus", 1);
                p.put("browseTotal", 0);
                p.put("shareTimes", 0);
                state.posts.add(0, p);
                state.photos.put(id, new ArrayList<Map<String, Object>>());
                state.praises.put(id, new ArrayList<Map<String, Object>>());
                state.comments.put(id, new ArrayList<Map<String, Object>>());
                Map<String, Object> r = Store.ok("发布成功");
                r.put("obj", view(state, p, u.id()));
                return r;
            }
        });

        // 上传帖子图片: one file part named "upload", for the caller's own post
        server.route("photosBbs/upload", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> p = state.post(call.field("bbsId"));
                byte[] data = call.files.get("upload");
                if (p == null || !u.id().equals(p.get("usrId"))) {
                    return Store.fail("帖子不存在");
                }
                if (data == null || data.length == 0) {
                    return Store.fail("没有上传文件");
                }
                Map<String, Object> photo = new LinkedHashMap<String, Object>();
                String photoId = store.savePhoto(data);
                photo.put("id", photoId);
                photo.put("bbsId", p.get("id"));
                photo.put("usrId", u.id());
                photo.put("phoUrl", photoId);
                photo.put("phoSize", data.length);
                photo.put("createTime", System.currentTimeMillis());
                state.photos.get(p.get("id")).add(photo);
                return Store.ok("上传成功");
            }
        });

        // 帖子列表: newest first; "sn" keeps only posts made up to that time
        server.route("usrBbs/findByObjs", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Long sn = call.field("sn") == null ? null : Long.valueOf(call.field("sn"));
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> p : state.posts) {
                    if (sn == null || ((Long) p.get("createTime")) <= sn) {
                        all.add(view(state, p, call.field("usrId")));
                    }
                }
                Map<String, Object> r = Store.ok("查询成功");
                r.put("rows", page(all, call));
                return r;
            }
        });

        // 我的相册: usrId's posts, newest first, grouped by the day they were made, and the album background
        server.route("usrBbs/findMyPhotos", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String usrId = call.field("usrId");
                List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
                Map<String, Object> day = null;
                for (Map<String, Object> p : state.posts) {
                    if (!p.get("usrId").equals(usrId)) {
                        continue;
                    }
                    String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((Long) p.get("createTime")));
                    if (day == null || !date.equals(day.get("date_time"))) {
                        day = new LinkedHashMap<String, Object>();
                        day.put("date_time", date);
                        day.put("data", new ArrayList<Map<String, Object>>());
                        days.add(day);
                    }
                    ((List<Map<String, Object>>) day.get("data")).add(view(state, p, usrId));
                }
                List<Map<String, Object>> rows = page(days, call);
                Map<String, Object> background = new LinkedHashMap<String, Object>();
                background.put("phoUrl", store.albumBackgrounds.get(usrId));
                Map<String, Object> r = Store.ok("查询成功");
                r.put("total", days.size());
                r.put("isIsLastPage", rows.isEmpty() || days.indexOf(rows.get(rows.size() - 1)) == days.size() - 1);
                r.put("userBgPicture", background);
                r.put("rows", rows);
                return r;
            }
        });

        // 帖子详情 (for the caller given as usrId)
        server.route("usrBbs/findById", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> p = state.post(call.field("id"));
                if (p == null) {
                    return Store.fail("帖子不存在");
                }
                Map<String, Object> post = view(state, p, call.field("usrId"));
                Map<String, Object> r = Store.ok("查询成功");
                r.put("obj", post);
                r.put("usrName", post.get("usrName"));
                r.put("currUsrPraiseBbsId", post.get("currUsrPraiseBbsId"));
                return r;
            }
        });

        // 点赞或取消点赞: the caller's praise of the post is added, or taken back
        server.route("praiseBbs/saveOrDelete", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> p = state.post(call.field("bbsId"));
                if (p == null) {
                    return Store.fail("帖子不存在");
                }
                List<Map<String, Object>> list = state.praises.get(p.get("id"));
                for (Map<String, Object> praise : list) {
                    if (u.id().equals(praise.get("usrId"))) {
                        list.remove(praise);
                        return Store.ok("取消点赞");
                    }
                }
                Map<String, Object> praise = new LinkedHashMap<String, Object>();
                praise.put("id", state.id("praise"));
                praise.put("usrId", u.id());
                praise.put("bbsId", p.get("id"));
                praise.put("createTime", System.currentTimeMillis());
                praise.put("usrName", u.get("usrName"));
                praise.put("usrType", u.get("usrType"));
                praise.put("thirdId", u.get("thirdId"));
                list.add(praise);
                notifyAuthor(server, state, p, u, "8", "praiseBbs", praise);
                Map<String, Object> r = Store.ok("点赞成功");
                r.put("obj", praise);
                return r;
            }
        });

        // 评论帖子, or reply to one of its comments (pId)
        server.route("commentsBbs/save", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> p = state.post(call.field("bbsId"));
                String msg = call.field("commentsMsg");
                if (p == null) {
                    return Store.fail("帖子不存在");
                }
                if (msg == null || msg.trim().isEmpty()) {
                    return Store.fail("评论不能为空");
                }
                List<Map<String, Object>> list = state.comments.get(p.get("id"));
                Map<String, Object> parent = null;
                String pId = call.field("pId");
                if (pId != null && !pId.isEmpty()) {
                    for (Map<String, Object> c : list) {
                        if (c.get("id").equals(pId)) {
                            parent = c;
                        }
                    }
                    if (parent == null) {
                        return Store.fail("评论不存在");
                    }
                }
                Map<String, Object> c = new LinkedHashMap<String, Object>();
                c.put("id", state.id("comment"));
                c.put("usrId", u.id());
                c.put("bbsId", p.get("id"));
                c.put("createTime", System.currentTimeMillis());
                c.put("commentsMsg", msg);
                c.put("usrName", u.get("usrName"));
                c.put("usrType", u.get("usrType"));
                c.put("thirdId", u.get("thirdId"));
                if (parent != null) {
                    c.put("pId", parent.get("id"));
                    Map<String, Object> shortParent = new LinkedHashMap<String, Object>(parent);
                    shortParent.remove("parent");
                    c.put("parent", shortParent);
                }
                list.add(c);
                notifyAuthor(server, state, p, u, "9", "commentsBbs", c);
                Map<String, Object> r = Store.ok("评论成功");
                r.put("obj", c);
                return r;
            }
        });

        // 帖子评论列表, oldest first
        server.route("commentsBbs/findPagesByBbsId", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                List<Map<String, Object>> list = state.comments.get(call.field("bbsId"));
                if (list == null) {
                    return Store.fail("帖子不存在");
                }
                Map<String, Object> r = Store.ok("查询成功");
                r.put("rows", page(list, call));
                return r;
            }
        });

        // 分享次数加一
        server.route("usrBbs_v2/updateShareTimes", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return bump(state, call.field("bbsId"), "shareTimes");
            }
        });

        // 看了一条帖子: its read count goes up
        server.route("jpush/readUserBbs", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return bump(state, call.field("bbsId"), "browseTotal");
            }
        });

        // 分享了一条帖子: the post must exist (the share count is kept by updateShareTimes)
        server.route("jpush/sendUserBbs", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return state.post(call.field("bbsId")) == null ? Store.fail("帖子不存在") : Store.ok("发送成功");
            }
        });

        // 医生概况: from the feed's state, the praises on the doctor's posts and the reads of them
        // (followers, served patients and ratings are not kept by this stand-in: left out)
        server.route("viewDoctor/findSummary", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String doctorId = call.field("doctorId");
                if (!store.doctors.containsKey(doctorId)) {
                    return Store.fail("医生不存在");
                }
                int praiseCount = 0;
                int reads = 0;
                for (Map<String, Object> p : state.posts) {
                    if (doctorId.equals(p.get("usrId"))) {
                        praiseCount += state.praises.get(p.get("id")).size();
                        reads += (Integer) p.get("browseTotal");
                    }
                }
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("praiseCount", praiseCount);
                r.put("sfrNum", reads);
                return r;
            }
        });

        // 收藏文本消息 (collceType 0)
        server.route("collce/saveCollceText", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                String text = call.field("msgText");
                if (text == null || text.isEmpty()) {
                    return Store.fail("内容不能为空");
                }
                collect(store, state, u, call, 0, null).put("msgText", text);
                return Store.ok("收藏成功");
            }
        });

        // 收藏文件消息: the file part "msgFile"; collceType 1 image, 2 voice, 3 video
        server.route("collce/saveCollceFile", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                byte[] data = call.files.get("msgFile");
                int type = number(call.field("collceType"), 0);
                if (data == null || data.length == 0 || type < 1 || type > 3) {
                    return Store.fail("没有上传文件");
                }
                collect(store, state, u, call, type, store.savePhoto(data));
                return Store.ok("收藏成功");
            }
        });

        // 收藏的文件
        server.route("collce/msgFile/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return PhotoEndpoints.photo(store, call.rest);
            }
        });

        // 收藏列表, newest first
        server.route("collce/viewFindPage", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> r = Store.ok("查询成功");
                r.put("rows", page(collects(state, u), call));
                return r;
            }
        });

        // 修改收藏的文本
        server.route("collce/changeCollceText", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Map<String, Object> c = owned(state, store.caller(call), call.field("collceId"));
                String text = call.field("msgText");
                if (c == null || !Integer.valueOf(0).equals(c.get("collceType"))) {
                    return Store.fail("收藏不存在");
                }
                if (text == null || text.isEmpty()) {
                    return Store.fail("内容不能为空");
                }
                c.put("msgText", text);
                return Store.ok("修改成功");
            }
        });

        // 删除收藏
        server.route("collce/delUserCollce", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.caller(call);
                Map<String, Object> c = owned(state, u, call.field("collceId"));
                if (c == null) {
                    return Store.fail("收藏不存在");
                }
                collects(state, u).remove(c);
                return Store.ok("删除成功");
            }
        });
    }

    /**
     * Pushes the post's author (unless he is the caller) the praise (ACTIVITY_MODEL 8) or comment
     * (9) with the post, the notice YouYibilingReceiver keeps for the feed's notice bar.
     */
    static void notifyAuthor(BackendServer server, State state, Map<String, Object> p, Store.User u, String model, String field, Object obj) {
        if (!u.id().equals(p.get("usrId"))) {
            Map<String, Object> notice = new LinkedHashMap<String, Object>();
            notice.put(field, obj);
            notice.put("usrBbs", p);
            notice.put("photosBbsList", state.photos.get(p.get("id")));
            notice.put("createTime", System.currentTimeMillis());
            ContactEndpoints.of(server).push((String) p.get("usrId"), model, notice);
        }
    }

    static List<Map<String, Object>> collects(State state, Store.User u) {
        List<Map<String, Object>> list = state.collects.get(u.id());
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            state.collects.put(u.id(), list);
        }
        return list;
    }

    /** A new collected message of the caller, as the app's CollectMessageInfo, named after its sender (msgUserId). */
    static Map<String, Object> collect(Store store, State state, Store.User u, BackendServer.Call call, int type, String fileId) {
        Store.User sender = store.users.get(call.field("msgUserId"));
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("id", state.id("collce"));
        c.put("detailId", state.id("detail"));
        c.put("collceType", type);
        c.put("collceTime", System.currentTimeMillis());
        c.put("fileId", fileId);
        c.put("msgUserId", call.field("msgUserId"));
        c.put("msgUsrName", sender == null ? null : sender.get("usrName"));
        collects(state, u).add(0, c);
        return c;
    }

    static Map<String, Object> owned(State state, Store.User u, String collceId) {
        for (Map<String, Object> c : collects(state, u)) {
            if (c.get("id").equals(collceId)) {
                return c;
            }
        }
        return null;
    }

    /** The post as the caller sees it: photos, praises, comments and totals, and the caller's own praise. */
    static Map<String, Object> view(State state, Map<String, Object> p, String callerId) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(p);
        String id = (String) p.get("id");
        List<Map<String, Object>> praises = state.praises.get(id);
        v.put("photosBbsList", state.photos.get(id));
        v.put("praiseBbsList", praises);
        v.put("commentsBbsList", state.comments.get(id));
        v.put("praiseTotal", praises.size());
        v.put("commentsTotal", state.comments.get(id).size());
        for (Map<String, Object> praise : praises) {
            if (praise.get("usrId").equals(callerId)) {
                v.put("currUsrPraiseBbsId", praise.get("id"));
            }
        }
        return v;
    }

    static Map<String, Object> bump(State state, String bbsId, String field) {
        Map<String, Object> p = state.post(bbsId);
        if (p == null) {
            return Store.fail("帖子不存在");
        }
        p.put(field, (Integer) p.get(field) + 1);
        return Store.ok("更新成功");
    }

    /** The page the call asks for ("page" from 0, "pageSize"). */
    static <T> List<T> page(List<T> all, BackendServer.Call call) {
        int size = number(call.field("pageSize"), PAGE_SIZE);
        int from = number(call.field("page"), 0) * size;
        if (from >= all.size() || size <= 0) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static Double decimal(String value) {
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

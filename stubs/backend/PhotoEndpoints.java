// Stands in for the app server's photo store: psnPhoto upload/download under /yybl/ and the photo server on port 8090 (/src/, /middle/, /small/).
package backend;

import java.util.Map;

class PhotoEndpoints {

    static void register(final BackendServer server) {
        final Store store = server.store;

        // 上传头像: one file part named "upload"; answers UploadPhoto {success, photoId}
        server.route("psnPhoto/upload", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                byte[] data = call.files.get("upload");
                if (data == null || data.length == 0) {
                    return Store.fail("没有上传文件");
                }
                Map<String, Object> r = Store.ok("上传成功");
                r.put("photoId", store.savePhoto(data));
                return r;
            }
        });

        BackendServer.Handler byId = new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return photo(store, call.rest);
            }
        };
        server.route("psnPhoto/download/", byId);
        // the photo server keeps one size of each picture: original, middle and small are the same bytes
        server.route("/src/", byId);
        server.route("/middle/", byId);
        server.route("/small/", byId);

        // a user's own avatar, by user id
        server.route("psnPhoto/showImpl/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                Store.User u = store.users.get(call.rest);
                return photo(store, u == null ? null : u.get("photoId"));
            }
        });
    }

    static byte[] photo(Store store, String id) {
        byte[] data = id == null ? null : store.photos.get(id);
        if (data == null) {
            throw new BackendServer.Status(404, "no such photo: " + id);
        }
        return data;
    }
}

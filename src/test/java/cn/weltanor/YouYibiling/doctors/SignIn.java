package cn.weltanor.YouYibiling.doctors;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import backend.BackendServer;
import backend.Store;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.base.yybl.utils.PreferenceManager;

/** Accounts for the doctors-area tests: registered on the backend stand-in, signed in as a login leaves them. */
class SignIn {

    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account with a mobile no other test uses; refeId names who recommended it (or null). */
    static Store.User register(BackendServer server, String name, String usrType, String refeId) {
        synchronized (server.store) {
            Store.User u = server.store.newUser("136" + String.format("%08d", next++), name, usrType);
            u.info.put("refeId", refeId);
            u.token = "t" + u.id();
            return u;
        }
    }

    /** The user's ids and token in the preferences, the chat account signed in. */
    static void as(Store.User u) {
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setCurrentuserUsrid(u.id());
        prefs.setUserToken(u.token);
        prefs.setCurrentuserType(u.get("usrType"));
        prefs.setUserNickName(u.get("usrName"));
        AppManager2.getInstance().setCurrentUserName(u.get("thirdId"));
        EMChatManager.getInstance().login(u.get("thirdId"), u.thirdPwd, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }
}

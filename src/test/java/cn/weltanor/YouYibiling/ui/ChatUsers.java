package cn.weltanor.YouYibiling.ui;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.base.yybl.utils.PreferenceManager;

/** Users of the backend stand-in for the chat tests: registered on the server, signed in as the app signs in. */
class ChatUsers {

    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account; a doctor ("0") is certified and offers voice calls. */
    static Store.User register(String name, String usrType) {
        BackendServer server = TestBackend.start();
        synchronized (server.store) {
            Store.User u = server.store.newUser("137" + String.format("%08d", next++), name, usrType);
            if ("0".equals(usrType)) {
                server.store.doctors.get(u.id()).put("status", 1);
                Map<String, Object> voice = new LinkedHashMap<String, Object>();
                voice.put("doctorId", u.id());
                voice.put("serviceCode", "111");
                voice.put("unitPrice", 2);
                voice.put("flag", 1);
                List<Map<String, Object>> prices = new ArrayList<Map<String, Object>>();
                prices.add(voice);
                server.store.prices.put(u.id(), prices);
            }
            return u;
        }
    }

    /** What a login leaves behind: the session, the user's ids in the preferences, the chat account signed in. */
    static void signIn(Store.User u) {
        BackendServer server = TestBackend.start();
        String token;
        synchronized (server.store) {
            token = (String) server.store.login(u, "0").get("token");
        }
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setCurrentuserUsrid(u.id());
        prefs.setUserToken(token);
        prefs.setCurrentuserType(u.get("usrType"));
        prefs.setUserNickName(u.get("usrName"));
        prefs.setCurrentThirdId(u.get("thirdId"));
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

    /** a asks b to be a contact and b accepts, on the chat server; then a, signed in, syncs its contacts as after login. */
    static void befriend(FreshApp app, Store.User a, Store.User b) throws Exception {
        signIn(a);
        EMContactManager.getInstance().addContact(b.get("thirdId"), "hi");
        signIn(b);
        EMChatManager.getInstance().acceptInvitation(a.get("thirdId"));
        signIn(a);
        AppManager2.getInstance().fetchContacts();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppManager2.getInstance().getContactList().isEmpty();
            }
        }, 5000);
    }
}

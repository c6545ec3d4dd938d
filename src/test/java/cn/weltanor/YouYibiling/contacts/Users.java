package cn.weltanor.YouYibiling.contacts;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.base.yybl.utils.PreferenceManager;

/** Users of the backend stand-in for the contact tests: registered on the server, signed in as the app signs in. */
class Users {

    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account with a mobile no other test uses. */
    static Store.User register(BackendServer server, String name, String usrType) {
        synchronized (server.store) {
            return server.store.newUser("139" + String.format("%08d", next++), name, usrType);
        }
    }

    /** What a login leaves behind: the user's ids in the preferences and the chat account signed in. */
    static void signIn(Store.User u) {
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setCurrentuserUsrid(u.id());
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

    /** a asks b to be a contact and b accepts, on the chat server; a is signed in afterwards. */
    static void befriend(Store.User a, Store.User b) throws Exception {
        signIn(a);
        EMContactManager.getInstance().addContact(b.get("thirdId"), "hi");
        signIn(b);
        EMChatManager.getInstance().acceptInvitation(a.get("thirdId"));
        signIn(a);
    }

    /** Syncs the contact list from the server as the app does after login, and waits for it. */
    static void syncContacts(FreshApp app, final int count) throws Exception {
        AppManager2.getInstance().fetchContacts();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppManager2.getInstance().getContactList().size() == count;
            }
        }, 5000);
    }
}

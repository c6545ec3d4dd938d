package cn.weltanor.YouYibiling.contacts;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.orders.People;

/** Users of the backend stand-in for the contact tests: registered on the server, signed in as the app signs in. */
class Users {

    /**
     * The counter is seeded from the clock so mobiles differ between runs; the modulo keeps it
     * below 100000.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account with a mobile no other test uses. */
    static Store.User register(BackendServer server, String name, String usrType) {
        // Padded to eight digits, so a counter of 42 gives "13900000042".
        synchronized (server.store) {
            return server.store.newUser("139" + String.format("%08d", next++), name, usrType);
        }
    }

    /** a asks b to be a contact and b accepts, on the chat server; a is signed in afterwards. */
    static void befriend(Store.User a, Store.User b) throws Exception {
        // a must be signed in to send the request and b to accept it; the last sign-in leaves a
        // signed in for the caller.
        People.signIn(a);
        EMContactManager.getInstance().addContact(b.get("thirdId"), "hi");
        People.signIn(b);
        EMChatManager.getInstance().acceptInvitation(a.get("thirdId"));
        People.signIn(a);
    }

    /** Syncs the contact list from the server as the app does after login, and waits for it. */
    static void syncContacts(FreshApp app, final int count) throws Exception {
        // The fetch finishes later, so this waits for the exact count; any other count times out.
        AppManager2.getInstance().fetchContacts();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppManager2.getInstance().getContactList().size() == count;
            }
        }, 5000);
    }
}

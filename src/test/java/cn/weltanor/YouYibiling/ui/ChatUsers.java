package cn.weltanor.YouYibiling.ui;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.YouYibilingConstant;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;

/** Users of the backend stand-in for the chat tests: registered on the server, signed in as the app signs in. */
class ChatUsers {

    /**
     * Seeded from the clock so each run starts at a different number. The value stays below
     * 100000, so "%08d" pads it: 4217 gives the mobile 13700004217.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account ("0" a doctor, "1" a patient). */
    static Store.User register(String name, String usrType) {
        BackendServer server = TestBackend.start();
        synchronized (server.store) {
            // next++ runs under the store's lock, so two registrations never get the same mobile.
            return server.store.newUser("137" + String.format("%08d", next++), name, usrType);
        }
    }

    /** A certified doctor who has set a price for voice calls, as the fees screen saves it. */
    static Store.User doctorWithVoiceCalls(String name) throws Exception {
        Store.User doctor = register(name, "0");
        BackendServer server = TestBackend.start();
        synchronized (server.store) {
            // Status 1 is set on the doctor record before the sign-in, so the doctor counts as
            // certified when the price is saved.
            server.store.doctors.get(doctor.id()).put("status", 1);
        }
        // The price form below needs the session token, which only this sign-in puts in the
        // preferences.
        signIn(doctor);
        FormBody price = new FormBody.Builder().add("usrid", doctor.id()).add("token", PreferenceManager.getInstance().getUserToken())
                .add("doctorId", doctor.id()).add("serviceCode", "111").add("serviceType", "语音电话")
                .add("unitPrice", "2").add("infactPrice", "2").add("flag", "1").add("unit", "分钟").build();
        Response saved = OkHttpClientManager.getInstance().getClient()
                .newCall(new Request.Builder().url(YouYibilingConstant.SERVICEPRICESAVE).post(price).build()).execute();
        // If the save is refused, the test stops here instead of returning a doctor with no voice
        // price.
        assertTrue(saved.body().string().contains("\"success\":true"));
        return doctor;
    }

    /** What a login leaves behind: the session, the user's ids in the preferences, the chat account signed in. */
    static void signIn(Store.User u) {
        BackendServer server = TestBackend.start();
        synchronized (server.store) {
            server.store.login(u, "0");
        }
        People.signIn(u);
    }

    /** a asks b to be a contact and b accepts, on the chat server; then a, signed in, syncs its contacts as after login. */
    static void befriend(FreshApp app, Store.User a, Store.User b) throws Exception {
        // Each signIn switches the chat account. The invitation goes out as a, is accepted as b,
        // and then a signs in again so the sync runs as a.
        signIn(a);
        EMContactManager.getInstance().addContact(b.get("thirdId"), "hi");
        signIn(b);
        EMChatManager.getInstance().acceptInvitation(a.get("thirdId"));
        signIn(a);
        AppManager2.getInstance().fetchContacts();
        // This only checks that the list is not empty, not that b is in it; it gives up after 5000
        // ms.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppManager2.getInstance().getContactList().isEmpty();
            }
        }, 5000);
    }
}

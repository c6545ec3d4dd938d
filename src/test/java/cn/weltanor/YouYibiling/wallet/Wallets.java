package cn.weltanor.YouYibiling.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The wallet tests' user: registered on the server and signed in as a login leaves the app; and a person's steps. */
class Wallets {

    /**
     * Differs per run so that mobiles rarely repeat; "137" plus 8 digits gives 11, e.g. 42 becomes
     * "13700000042".
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account (usrType "1" patient, "0" doctor), signed in with its session token. */
    static Store.User signIn(String name, String usrType) {
        BackendServer server = TestBackend.start();
        Store.User u;
        Map<String, Object> login;
        // The store is shared with the server's threads, so the new user and its login are made
        // under its lock.
        synchronized (server.store) {
            u = server.store.newUser("137" + String.format("%08d", next++), name, usrType);
            login = server.store.login(u, "0");
        }
        // Stored as a real login leaves them, so the screens find a signed-in user with a valid
        // token.
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setCurrentuserUsrid(u.id());
        prefs.setUserToken((String) login.get("token"));
        prefs.setCurrentuserAccount(u.get("mobile"));
        prefs.setCurrentuserType(usrType);
        prefs.setUserNickName(name);
        prefs.setCurrentThirdId(u.get("thirdId"));
        AppManager2.getInstance().setCurrentUserName(u.get("thirdId"));
        // The chat account uses the same thirdId as its user name.
        EMChatManager.getInstance().login(u.get("thirdId"), u.thirdPwd, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
        return u;
    }

    /** The user verified the real name earlier (account and safety screen). */
    static void realNameVerified(Store.User u) {
        BackendServer server = TestBackend.start();
        Map<String, Object> auth = new LinkedHashMap<String, Object>();
        auth.put("userName", u.get("usrName"));
        auth.put("userCardId", "330102199001011234");
        synchronized (server.store) {
            server.store.realNames.put(u.id(), auth);
        }
    }

    /** The SMS code the server sent to the user's phone, once it is there. */
    static String smsCode(FreshApp app, final Store.User u) throws Exception {
        final BackendServer server = TestBackend.start();
        // The code is sent once a screen asks for it; wait up to 5 seconds, then read the latest
        // one.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode(u.get("mobile")) != null;
            }
        }, 5000);
        return server.lastSmsCode(u.get("mobile"));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next screen the app opens, which must be of this class; it is started as Android would. */
    static Activity next(FreshApp app, Class<? extends Activity> expected) throws Exception {
        // Null after 5000 ms means no screen was started.
        Intent intent = app.nextStartedActivity(5000);
        assertNotNull("no screen opened, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The test gets the running activity so it can work on the new screen.
        return app.launch(intent);
    }

    static void waitForToast(FreshApp app, final String text) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
    }

    /**
     * The text must match exactly, e.g. "90.00" and not "90.0".
     */
    static void waitForText(FreshApp app, final Activity a, final int id, final String text) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((android.widget.TextView) a.findViewById(id)).getText().toString());
            }
        }, 5000);
    }
}

package cn.weltanor.YouYibiling.orders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.io.IOException;
import java.util.Map;

import backend.BackendServer;
import backend.OrderEndpoints;
import backend.Store;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import com.easemob.easeui.YouYibilingConstant;
import okhttp3.FormBody;
import okhttp3.Request;

/** Patients and doctors of the order tests: accounts on the backend stand-in, signed in as a login leaves them. */
public class People {

    /**
     * Seeded from the clock and kept below 100000 so accounts from earlier runs are unlikely to
     * repeat; it then counts up by one per account.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account with its own mobile (its profile filled in), with a session (token) open on the server. */
    static Store.User register(BackendServer server, String name, String usrType) {
        // Every access to the store in these helpers holds its lock, because the server answers
        // the app's calls while the test thread reads and writes the same store.
        synchronized (server.store) {
            // Mobile is "137" plus the counter padded to eight digits, e.g. 4521 gives
            // "13700004521".
            Store.User u = server.store.newUser("137" + String.format("%08d", next++), name, usrType);
            // A sex on record makes the profile count as filled; a test wanting a new account
            // removes this entry.
            u.info.put("useSex", "0");
            server.store.login(u, "0");
            return u;
        }
    }

    /** What a login leaves behind: the user's ids and token in the preferences, the chat account signed in. */
    public static void signIn(Store.User u) {
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setCurrentuserUsrid(u.id());
        prefs.setUserToken(u.token);
        prefs.setCurrentuserAccount(u.get("mobile"));
        prefs.setCurrentuserType(u.get("usrType"));
        prefs.setUserNickName(u.get("usrName"));
        prefs.setCurrentThirdId(u.get("thirdId"));
        AppManager2.getInstance().setCurrentUserName(u.get("thirdId"));
        // A failed chat sign-in fails the test with an AssertionError thrown from the callback.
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

    static void setBalance(BackendServer server, Store.User u, int yuan) {
        synchronized (server.store) {
            // Stored in cents; the long factor keeps large amounts from overflowing int, e.g. 100
            // yuan is 10000 cents.
            server.store.wallet(u.id()).cents = yuan * 100L;
        }
    }

    static double balance(BackendServer server, Store.User u) {
        synchronized (server.store) {
            // Back to yuan, e.g. 3200 cents is 32.0; whole cents divide exactly enough for the
            // tests' == checks.
            return server.store.wallet(u.id()).cents / 100.0;
        }
    }

    /** Calls an endpoint as the signed-in user (the app's own client), fields in pairs; returns the answer. */
    static String post(String path, String... fields) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // Fields go name, value, name, value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        // execute() blocks until the answer arrives, so the server has stored any change by the
        // time this returns.
        return OkHttpClientManager.getInstance().getClient().newCall(new Request.Builder()
                .url(YouYibilingConstant.BASE_URL + path).post(body.build()).build()).execute().body().string();
    }

    /** The doctor sets the fees of his services: code, unit price, price, ... (as on his fee screen). */
    static void fees(Store.User doctor, String... codeUnitPrice) throws IOException {
        // Leaves the doctor signed in afterwards.
        signIn(doctor);
        // Arguments come in threes; a count that is not a multiple of three throws on the last
        // group.
        for (int i = 0; i < codeUnitPrice.length; i += 3) {
            post("doctorsServicePrice/save", "doctorId", doctor.id(), "serviceCode", codeUnitPrice[i],
                    "unitPrice", codeUnitPrice[i + 1], "infactPrice", codeUnitPrice[i + 2]);
        }
    }

    /** The order (as the server keeps it) of this patient, newest first at index 0. */
    static Map<String, Object> order(BackendServer server, Store.User patient, int index) {
        synchronized (server.store) {
            int i = 0;
            // Walked from the end so the last stored order is index 0, going by the store's
            // iteration order.
            Object[] all = server.store.payOrders.values().toArray();
            for (int k = all.length - 1; k >= 0; k--) {
                @SuppressWarnings("unchecked")
                Map<String, Object> o = (Map<String, Object>) all[k];
                // i counts only this patient's orders, so index is among the patient's own.
                if (patient.id().equals(o.get("userId")) && i++ == index) {
                    return o;
                }
            }
            // null when the patient has no more than index orders.
            return null;
        }
    }

    /** The last push the server sent this user, or null. */
    static Map<String, Object> lastPush(BackendServer server, Store.User u) {
        java.util.List<Map<String, Object>> pushes = OrderEndpoints.of(server).pushesTo(server, u.id());
        return pushes.isEmpty() ? null : pushes.get(pushes.size() - 1);
    }

    /** The first view under root (depth first) showing this text, or null. */
    static View withText(View root, String text) {
        // Hidden views are skipped even when their text matches, unlike ChatSteps.withText.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The patient (signed in) books a doctor's service the doctor must accept (131, 141); returns the order. */
    static Map<String, Object> book(BackendServer server, Store.User patient, Store.User doctor, String type, String yuan) throws IOException {
        signIn(patient);
        post("userOrder/save", "userId", patient.id(), "doctorId", doctor.id(), "orderName", "院内加号",
                "orderType", type, "totalMoney", yuan, "status", "-1", "orderDate", "2030-1-2 9:00:00");
        // The post above has already returned, so the booked order is now this patient's newest.
        return order(server, patient, 0);
    }

    /** A voice call of the patient with the doctor, billed after the call from the wallet; returns the order. */
    static Map<String, Object> call(BackendServer server, Store.User patient, Store.User doctor, String yuan) throws IOException {
        signIn(patient);
        post("userOrder/save", "userId", patient.id(), "doctorId", doctor.id(), "orderName", "语音咨询",
                "orderType", "111", "totalMoney", yuan, "status", "-1", "orderCallMin", "2", "acceptFlag", "2");
        return order(server, patient, 0);
    }
}

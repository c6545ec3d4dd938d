package cn.weltanor.YouYibiling.ui;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.Store;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.PreferenceManager;

/** Steps of the profile and push tests: signing in, what the camera sees, waiting for a screen to close. */
class ProfileSteps {

    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account with a mobile no other test uses. */
    static Store.User register(Store store, String name) {
        synchronized (store) {
            return store.newUser("137" + String.format("%08d", next++), name, "1");
        }
    }

    /** What a login leaves for the screens that only need it: the user id kept, the chat account signed in. */
    static void signIn(Store.User u) {
        PreferenceManager.getInstance().setCurrentuserUsrid(u.id());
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

    /** Logs in as the login screens do: the server's login, then the app's; returns the user. */
    static GenernalUser logIn(FreshApp app, String mobile, String password) throws Exception {
        LoginResult result = YouYibilingFactory.getYyblLoginSingleTon().Login(mobile, password).toBlocking().first();
        final GenernalUser[] user = new GenernalUser[1];
        AppManager2.getInstance().login(app.application(), result, new EMValueCallBack<GenernalUser>() {
            public void onSuccess(GenernalUser value) {
                user[0] = value;
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user[0] != null;
            }
        }, 5000);
        return user[0];
    }

    /** Logs in as logIn does, then the app's cache is cleared: the kept copy of the user ("me") is gone, the user stays signed in. */
    static GenernalUser logInAndClearTheCache(FreshApp app, String mobile, String password) throws Exception {
        GenernalUser me = logIn(app, mobile, password);
        ACache.get(app.application()).clear();
        return me;
    }

    /** A QR code as the camera sees it: a 640x480 NV21 preview frame. */
    static byte[] frameOf(String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }
}

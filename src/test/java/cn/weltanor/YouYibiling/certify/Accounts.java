package cn.weltanor.YouYibiling.certify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static org.robolectric.Shadows.shadowOf;

/** Accounts of the backend stand-in for the certification tests, signed in as a login leaves them; and the camera. */
class Accounts {

    /**
     * Starts at a value that differs between runs, so new numbers rarely clash with the seed data.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account ("0" doctor, "1" user) on the server, with a session, signed in on the phone. */
    static Store.User signedIn(BackendServer server, String name, String usrType) {
        Store.User u;
        synchronized (server.store) {
            // Pads to eight digits: 42 gives 13700000042, eleven digits in all.
            u = server.store.newUser("137" + String.format("%08d", next++), name, usrType);
            // The login gives the account the session token stored below.
            server.store.login(u, "0");
        }
        // Written as a login leaves them, so screens see this account as signed in.
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setCurrentuserUsrid(u.id());
        prefs.setCurrentuserType(usrType);
        prefs.setCurrentuserAccount(u.get("mobile"));
        prefs.setUserNickName(name);
        prefs.setUserToken(u.token);
        return u;
    }

    /** What the backend keeps of a doctor: one field of the record. */
    static Object doctorField(BackendServer server, Store.User u, String field) {
        synchronized (server.store) {
            return server.store.doctors.get(u.id()).get(field);
        }
    }

    /** Picks "从相册选择" in the app's picture picker and hands the screen a picture file as the gallery answers. */
    static void pickPicture(Activity screen, int color) throws Exception {
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 is the gallery choice.
        picker.clickOnItem(0);
        // Takes the intent the picker started, so the result below answers that same request.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // Named by colour, so two picks in one test use different files.
        File file = new File(YouYibilingApplication.cachePath, "picture" + color + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answers as a gallery would: RESULT_OK with the file's URI as data.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void waitFor(FreshApp app, Callable<Boolean> condition) throws Exception {
        app.waitFor(condition, 8000);
    }
}

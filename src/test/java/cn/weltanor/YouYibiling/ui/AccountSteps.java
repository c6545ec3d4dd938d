package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What a person does on the account screens: type, tap, read the picture code and the SMS. */
class AccountSteps {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types the mobile and the picture code the screen shows, taps "get code"; returns the SMS sent. */
    static String requestSms(FreshApp app, Activity a, int phoneId, final String mobile, int buttonId) throws Exception {
        final BackendServer server = TestBackend.start();
        // The screen asks for a picture code on opening; its text can only be typed once the
        // server has issued it for this client.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.imageCode(AppManager2.getInstance().getClientId()) != null;
            }
        }, 5000);
        // 0 means the screen has no mobile field, so nothing is typed there.
        if (phoneId != 0) {
            type(a, phoneId, mobile);
        }
        type(a, R.id.et_imgcode, server.imageCode(AppManager2.getInstance().getClientId()));
        click(a, buttonId);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // sent, and the screen has its answer (its progress dialog closed): it takes the code only then
                Dialog progress = ShadowDialog.getLatestDialog();
                return server.lastSmsCode(mobile) != null && (progress == null || !progress.isShowing());
            }
        }, 5000);
        return server.lastSmsCode(mobile);
    }

    /** The next screen the app opens, which must be of this class; it is started as Android would. */
    static Activity next(FreshApp app, Class<? extends Activity> expected) throws Exception {
        Intent intent = app.nextStartedActivity(5000);
        // null when no screen was started within 5 seconds.
        assertNotNull("no screen opened, expected " + expected.getSimpleName(), intent);
        // Compares class names, since the intent names its target only by component.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return app.launch(intent);
    }

    static void waitForToast(FreshApp app, final String text) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
    }
}

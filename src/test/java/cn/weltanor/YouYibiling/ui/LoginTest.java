package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static cn.weltanor.YouYibiling.ui.AccountSteps.click;
import static cn.weltanor.YouYibiling.ui.AccountSteps.next;
import static cn.weltanor.YouYibiling.ui.AccountSteps.requestSms;
import static cn.weltanor.YouYibiling.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in with phone and password or with an SMS code; the session is kept; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** An account whose profile is complete (region and birthday), so a log-in goes to the home. */
    static Store.User account(String mobile) {
        // This uses the already running server, so the account exists before any screen opens.
        Store store = TestBackend.start().store;
        synchronized (store) {
            // "1" makes the account a patient.
            Store.User u = store.newUser(mobile, "小李", "1");
            u.passwd = "pass1";
            u.info.put("region", "浙江 杭州");
            // Any birthday will do; together with the region, it marks the profile complete.
            u.info.put("birthDay", 631152000000L);
            return u;
        }
    }

    @Test
    public void phoneAndPasswordSignInKeepTheSessionAndOpenTheHome() throws Throwable {
        Store.User user = account("13822220001");
        Activity login = app.launch(FirstLogin2Activity.class, null);
        type(login, R.id.et_name, "13822220001");
        type(login, R.id.et_psw, "pass1");
        click(login, R.id.btn_login);
        next(app, MainActivity.class);
        // The chat account is the user's thirdId, not the mobile.
        assertEquals(user.get("thirdId"), EMChatManager.getInstance().getCurrentUser());
        assertEquals(user.token, PreferenceManager.getInstance().getUserToken());
        assertEquals(user.id(), PreferenceManager.getInstance().getCurrentuserUsrid());

        // the next start: the chat sign-in and the session are still there, the login screen goes on to the home
        app.restart();
        assertTrue(AppManager2.getInstance().isLoggedIn());
        app.launch(FirstLogin2Activity.class, null);
        // The login screen forwards to the home by itself, within 2000 ms.
        Intent home = app.nextStartedActivity(2000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        Store.User user = account("13822220002");
        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        // requestSms returns the code the backend sent to that phone.
        type(login, R.id.et_code, requestSms(app, login, R.id.et_phone, "13822220002", R.id.button_code));
        click(login, R.id.btn_login);
        next(app, MainActivity.class);
        assertEquals(user.get("thirdId"), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        // The account exists, so the refusal comes from the password and not from an unknown user.
        account("13822220003");
        Activity login = app.launch(FirstLogin2Activity.class, null);
        type(login, R.id.et_name, "13822220003");
        type(login, R.id.et_psw, "not-it");
        click(login, R.id.btn_login);
        // The toast must match this exact text.
        AccountSteps.waitForToast(app, "登录失败：用户名或密码错误");
        assertFalse(AppManager2.getInstance().isLoggedIn());
    }
}

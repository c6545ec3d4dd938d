/*
 * Robolectric tests of the login screens against a TestBackend store. They cover password and SMS
 * sign-in, a session kept across a restart, and refusals that end in a toast with the user still
 * logged out. account seeds a user straight into the store. Each test then types on a screen
 * through the AccountSteps helpers and checks the chat user, the saved token and id, or the
 * failure toast. Refusals are made by clearing the user's thirdPwd or by routing a backend path to
 * a 500. toastNumber waits on the running toast count, so a second failure with the same text is
 * told apart from the first.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.easemob.chat.EMChatManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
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
import static org.junit.Assert.assertNull;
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
        // TestBackend.start() is used because this method is static and cannot reach the rule
        // field. The user is built while holding the store's monitor, the lock every store edit in
        // these tests takes.
        Store store = TestBackend.start().store;
        synchronized (store) {
            Store.User u = store.newUser(mobile, "小李", "1");
            // "pass1" is the password the password-based tests type.
            u.passwd = "pass1";
            u.info.put("region", "浙江 杭州");
            // The birthday is stored as a Long number, next to the region string.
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
        // next waits for MainActivity to be the screen that opens after the tap.
        next(app, MainActivity.class);
        // thirdId is the chat account, so a login signs into chat as that user.
        assertEquals(user.get("thirdId"), EMChatManager.getInstance().getCurrentUser());
        assertEquals(user.token, PreferenceManager.getInstance().getUserToken());
        assertEquals(user.id(), PreferenceManager.getInstance().getCurrentuserUsrid());

        // the next start: the chat sign-in and the session are still there, the login screen goes on to the home
        app.restart();
        assertTrue(AppManager2.getInstance().isLoggedIn());
        app.launch(FirstLogin2Activity.class, null);
        // The login screen itself starts MainActivity within 2000 ms when a session exists.
        Intent home = app.nextStartedActivity(2000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        Store.User user = account("13822220002");
        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        // requestSms types the phone, taps the code button and returns the code, which is then
        // typed into et_code.
        type(login, R.id.et_code, requestSms(app, login, R.id.et_phone, "13822220002", R.id.button_code));
        click(login, R.id.btn_login);
        next(app, MainActivity.class);
        assertEquals(user.get("thirdId"), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        account("13822220003");
        Activity login = app.launch(FirstLogin2Activity.class, null);
        type(login, R.id.et_name, "13822220003");
        type(login, R.id.et_psw, "not-it");
        click(login, R.id.btn_login);
        // Waits for this exact toast text.
        AccountSteps.waitForToast(app, "登录失败：用户名或密码错误");
        assertFalse(AppManager2.getInstance().isLoggedIn());
    }

    /** Types the account and password on the account login screen and taps 登录. */
    private static void signIn(Activity login, String name, String password) {
        ((TextInputLayout) login.findViewById(R.id.username_inputlayout)).getEditText().setText(name);
        ((TextInputLayout) login.findViewById(R.id.pwd_textinputlayout)).getEditText().setText(password);
        // This screen has TextInputLayout fields rather than the et_name and et_psw ids used on
        // FirstLogin2Activity, hence the separate helper.
        click(login, R.id.btn_login);
    }

    /** Waits for the screen's toasts to number this many; returns the latest one's text. */
    private String toastNumber(final int count) throws Exception {
        // The count must equal the given number, not just exceed it, so the wait only ends early
        // on exactly that count. Waiting for 2 tells the second "登录失败" toast apart from the first
        // one, which has the same text.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == count;
            }
        }, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anAccountLoginThatTheChatOrTheProfileServerFailsEndsWithAMessage() throws Exception {
        Store.User user = account("13822220004");
        // Kept so the chat password can be restored for the second half of the test.
        String chatPassword = user.thirdPwd;
        synchronized (backend.server().store) {
            user.thirdPwd = null; // the chat server refuses the account
        }
        Activity login = app.launch(FirstLoginActivity.class, null);
        signIn(login, "13822220004", "pass1");
        assertTrue(toastNumber(1).startsWith("登录失败"));
        // The progress dialog must be dismissed on failure, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppManager2.getInstance().isLoggedIn());

        synchronized (backend.server().store) {
            user.thirdPwd = chatPassword;
        }
        // Replaces the handler for this path, and every call to it throws a 500. Chat sign-in now
        // succeeds, but the profile step that follows fails.
        backend.server().route("usrinfo/findThirdId/", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                throw new BackendServer.Status(500, "busy");
            }
        });
        signIn(login, "13822220004", "pass1");
        assertTrue(toastNumber(2).startsWith("登录失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppManager2.getInstance().isLoggedIn());
        // Null means no activity was started within 500 ms, so the failed login opens nothing.
        assertNull(app.nextStartedActivity(500));
    }

    @Test
    public void anSmsLoginThatTheChatServerRefusesEndsWithAMessage() throws Exception {
        Store.User user = account("13822220007");
        synchronized (backend.server().store) {
            user.thirdPwd = null;
        }
        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        type(login, R.id.et_code, requestSms(app, login, R.id.et_phone, "13822220007", R.id.button_code));
        // The count is taken after the SMS request, since that step may show toasts of its own;
        // waiting for one more isolates the login toast.
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.btn_login);
        assertTrue(toastNumber(toasts + 1).startsWith("登录失败"));
        // This screen's dialog is read from its progressDialog field rather than through
        // ShadowDialog.
        assertFalse(((FirstLoginOrRegisterActivity) login).progressDialog.isShowing());
        assertFalse(AppManager2.getInstance().isLoggedIn());
    }

    @Test
    public void aReturningUserWhomTheChatServerRefusesIsToldSo() throws Exception {
        Store.User user = account("13822220006");
        synchronized (backend.server().store) {
            user.thirdPwd = null;
        }
        // SecondLoginActivity takes the account from preferences, so only the password is typed.
        PreferenceManager.getInstance().setCurrentuserAccount("13822220006"); // the account last used on this phone
        Activity login = app.launch(SecondLoginActivity.class, null);
        type(login, R.id.et_psw, "pass1");
        click(login, R.id.btn_login);
        assertTrue(toastNumber(1).startsWith("登录失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppManager2.getInstance().isLoggedIn());
    }

    @Test
    public void withASessionTheAccountLoginScreenOpensTheHomeAndCloses() throws Throwable {
        account("13822220005");
        // The first session is made on FirstLoginActivity through the same signIn helper.
        signIn(app.launch(FirstLoginActivity.class, null), "13822220005", "pass1");
        next(app, MainActivity.class);

        app.restart();
        Activity login = app.launch(FirstLoginActivity.class, null);
        next(app, MainActivity.class);
        assertTrue(login.isFinishing()); // Back on the home does not return to it
        // SecondLoginActivity must do the same with the kept session.
        login = app.launch(SecondLoginActivity.class, null);
        next(app, MainActivity.class);
        assertTrue(login.isFinishing());
    }
}

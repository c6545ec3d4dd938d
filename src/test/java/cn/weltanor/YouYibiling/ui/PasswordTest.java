package cn.weltanor.YouYibiling.ui;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static cn.weltanor.YouYibiling.ui.AccountSteps.click;
import static cn.weltanor.YouYibiling.ui.AccountSteps.next;
import static cn.weltanor.YouYibiling.ui.AccountSteps.requestSms;
import static cn.weltanor.YouYibiling.ui.AccountSteps.type;
import static cn.weltanor.YouYibiling.ui.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;

/** Forgotten password reset by SMS, password change and phone binding while logged in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The session a log-in leaves, as the login screens save it. */
    private Store.User signedIn(String mobile) {
        Store.User user = LoginTest.account(mobile);
        // pass1 is the password LoginTest.account gives the account, as the second test's first
        // assertion shows. The id, token and mobile saved below are what the logged-in screens
        // read.
        LoginResult login = YouYibilingFactory.getYyblLoginSingleTon().Login(mobile, "pass1").toBlocking().first();
        PreferenceManager.getInstance().setCurrentuserUsrid(login.getUsrid());
        PreferenceManager.getInstance().setUserToken(login.getToken());
        PreferenceManager.getInstance().setCurrentuserAccount(mobile);
        return user;
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Store.User user = LoginTest.account("13844440001");
        Activity forget = app.launch(ForgetPwdActivity.class, null);
        // The SMS code field gets whatever requestSms returns for this mobile, so the test never
        // has to know the code.
        type(forget, R.id.et_yzm, requestSms(app, forget, R.id.et_tel, "13844440001", R.id.btn_getyzm));
        type(forget, R.id.et_new_psw, "fresh1");
        type(forget, R.id.et_reset_psw, "fresh1");
        click(forget, R.id.btn_next);
        next(app, FirstLogin2Activity.class);
        // user is the backend's own record, so passwd shows what the server saved, not what the
        // screen shows.
        assertEquals("fresh1", user.passwd);
    }

    @Test
    public void thePasswordIsChangedWithTheOldOneOnly() throws Exception {
        Store.User user = signedIn("13844440002");
        Activity reset = app.launch(ResetPasswordActivity.class, null);
        type(reset, R.id.et_old_psw, "wrong");
        type(reset, R.id.et_new_psw, "fresh2");
        type(reset, R.id.et_repeat_psw, "fresh2");
        click(reset, R.id.button_ok);
        // A wrong old password must leave the stored password unchanged.
        waitForToast(app, "原密码错误");
        assertEquals("pass1", user.passwd);

        // The new-password fields still hold fresh2 from the failed try, so only the old password
        // is typed again.
        type(reset, R.id.et_old_psw, "pass1");
        click(reset, R.id.button_ok);
        waitForToast(app, "修改成功");
        assertEquals("fresh2", user.passwd);
    }

    @Test
    public void anotherPhoneIsBoundWithItsSmsCode() throws Exception {
        Store.User user = signedIn("13844440003");
        Activity bind = app.launch(BindingPhoneActivity.class, null);
        type(bind, R.id.et_yzm, requestSms(app, bind, R.id.et_tel, "13844449999", R.id.btn_getyzm));
        click(bind, R.id.btn_ok);
        waitForToast(app, "绑定成功");
        // Binding updates both the backend record and the account kept on the phone.
        assertEquals("13844449999", user.get("mobile"));
        assertEquals("13844449999", PreferenceManager.getInstance().getCurrentuserAccount());
    }
}

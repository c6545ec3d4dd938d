package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static cn.weltanor.YouYibiling.ui.AccountSteps.click;
import static cn.weltanor.YouYibiling.ui.AccountSteps.next;
import static cn.weltanor.YouYibiling.ui.AccountSteps.requestSms;
import static cn.weltanor.YouYibiling.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A new account from a phone number, its SMS code, the referral code, the user type and a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The row with this title on the home's 我的 page, its tab tapped. */
    private View mineRow(Activity home, String title) {
        // The tab is tapped, then the looper idled, so the page is built before its rows are
        // searched.
        home.findViewById(R.id.tab_mine).performClick();
        app.idle();
        return MineTest.row(home.getWindow().getDecorView(), title);
    }

    @Test
    public void phoneSmsCodeUserTypeAndPasswordMakeANewAccount() throws Exception {
        String mobile = "13811110001";
        Store store = backend.server().store;
        // The referral belongs to the existing user 13900000001. The new account's refeId must
        // point to that user.
        String referral = store.userByMobile("13900000001").get("refeCode");

        // an approved doctor signs in on this phone, then logs out
        Store.User first = LoginTest.account("13811110003");
        // The store is changed under its lock, as the backend's threads also read it. This makes
        // the account an approved doctor.
        synchronized (store) {
            first.info.put("usrType", "0");
            store.addDoctor(first).put("status", 1);
            store.doctors.get(first.id()).put("doctorRole", "0");
        }
        Activity firstLogin = app.launch(FirstLogin2Activity.class, null);
        type(firstLogin, R.id.et_name, "13811110003");
        type(firstLogin, R.id.et_psw, "pass1");
        click(firstLogin, R.id.btn_login);
        Activity firstHome = next(app, MainActivity.class);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceManager.getInstance().getMyDoctorInfo().getStatus() == 1; // his approval, kept on the phone
            }
        }, 5000);
        mineRow(firstHome, "设置").performClick();
        click(next(app, SettingsActivity.class), R.id.btn_logout);
        // Logging out ends on the splash screen.
        assertEquals(SplashActivity.class.getName(), app.nextStartedActivity(5000).getComponent().getClassName());

        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        type(login, R.id.et_code, requestSms(app, login, R.id.et_phone, mobile, R.id.button_code));
        click(login, R.id.btn_login);
        Activity recommend = next(app, RecommendCodeActivity.class);
        type(recommend, R.id.et_code, referral);
        click(recommend, R.id.btn_next);
        // Choosing doctor is what makes usrType "0" below.
        click(next(app, ChooseUserTypeActivity.class), R.id.iv_doctor);
        Activity info = next(app, GeneralInfoActvity.class);
        type(info, R.id.et_region, "浙江 杭州");
        // Female is what useSex "1" records below.
        click(info, R.id.rb_female);
        click(info, R.id.btn_save);
        Activity password = next(app, SettingPwActivity.class);
        type(password, R.id.et_pw, "secret9");
        type(password, R.id.et_pw2, "secret9");
        click(password, R.id.bt_ok);
        Activity home = next(app, MainActivity.class);

        Store.User user = store.userByMobile(mobile);
        assertEquals("0", user.get("usrType"));
        assertEquals("secret9", user.passwd);
        assertEquals("浙江 杭州", user.get("region"));
        assertEquals("1", user.get("useSex"));
        assertEquals(store.userByMobile("13900000001").id(), user.get("refeId"));

        // his certification starts at the choice of role, not at the first doctor's approval
        mineRow(home, "免费领取名片").performClick();
        click(next(app, DocGetCardActivity.class), R.id.btn_get_card);
        // Confirms the dialog that tapping the get card button brings up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(app, AuthTypeActivity.class);
    }

    @Test
    public void aMalformedPhoneOrAWrongCodeIsRefused() throws Exception {
        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        // Only 7 digits, so the code request is refused before any SMS.
        type(login, R.id.et_phone, "1381111");
        click(login, R.id.button_code);
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

        String mobile = "13811110002";
        String sent = requestSms(app, login, R.id.et_phone, mobile, R.id.button_code);
        // Picks a code that cannot match the one sent.
        type(login, R.id.et_code, sent.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        AccountSteps.waitForToast(app, "验证码错误");
        // A refused code must create no account.
        assertNull(backend.server().store.userByMobile(mobile));
    }
}

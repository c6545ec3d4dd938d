package cn.weltanor.YouYibiling.ui;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static cn.weltanor.YouYibiling.ui.AccountSteps.click;
import static cn.weltanor.YouYibiling.ui.AccountSteps.next;
import static cn.weltanor.YouYibiling.ui.AccountSteps.requestSms;
import static cn.weltanor.YouYibiling.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 1: a new account from a phone number, its SMS code, the referral code, the user type and a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    @Test
    public void phoneSmsCodeUserTypeAndPasswordMakeANewAccount() throws Exception {
        String mobile = "13811110001";
        Store store = backend.server().store;
        String referral = store.userByMobile("13900000001").get("refeCode");

        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        type(login, R.id.et_code, requestSms(app, login, R.id.et_phone, mobile, R.id.button_code));
        click(login, R.id.btn_login);
        Activity recommend = next(app, RecommendCodeActivity.class);
        type(recommend, R.id.et_code, referral);
        click(recommend, R.id.btn_next);
        click(next(app, ChooseUserTypeActivity.class), R.id.iv_doctor);
        Activity info = next(app, GeneralInfoActvity.class);
        type(info, R.id.et_region, "浙江 杭州");
        click(info, R.id.rb_female);
        click(info, R.id.btn_save);
        Activity password = next(app, SettingPwActivity.class);
        type(password, R.id.et_pw, "secret9");
        type(password, R.id.et_pw2, "secret9");
        click(password, R.id.bt_ok);
        next(app, MainActivity.class);

        Store.User user = store.userByMobile(mobile);
        assertEquals("0", user.get("usrType"));
        assertEquals("secret9", user.passwd);
        assertEquals("浙江 杭州", user.get("region"));
        assertEquals("1", user.get("useSex"));
        assertEquals(store.userByMobile("13900000001").id(), user.get("refeId"));
    }

    @Test
    public void aMalformedPhoneOrAWrongCodeIsRefused() throws Exception {
        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        type(login, R.id.et_phone, "1381111");
        click(login, R.id.button_code);
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

        String mobile = "13811110002";
        String sent = requestSms(app, login, R.id.et_phone, mobile, R.id.button_code);
        type(login, R.id.et_code, sent.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        AccountSteps.waitForToast(app, "验证码错误");
        assertNull(backend.server().store.userByMobile(mobile));
    }
}

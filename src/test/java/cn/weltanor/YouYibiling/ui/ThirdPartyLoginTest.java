/*
 * Tests of WeChat and QQ sign-in through ShareSDK against the TestBackend server. The first test
 * walks the registration chain with the AccountSteps helpers, checks that the store's new user
 * holds the platform's open id and that chat is signed in as its thirdId, then logs out and signs
 * in again through WeChat alone. The refusal tests first call chatRefusesTheAccountOf, which signs
 * the platform in and adds a store account tied to that sign-in but with a null chat password;
 * then each one clicks the sign-in icon on one login screen and checks the outcome with
 * assertChatFailureShown. Each test uses its own mobile, so no two tests add the same account.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static cn.weltanor.YouYibiling.ui.AccountSteps.click;
import static cn.weltanor.YouYibiling.ui.AccountSteps.next;
import static cn.weltanor.YouYibiling.ui.AccountSteps.requestSms;
import static cn.weltanor.YouYibiling.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** A WeChat sign-in unknown to the server registers by binding a phone; the next one signs straight in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    @Test
    public void wechatRegistersWithAPhoneThenLogsStraightIn() throws Exception {
        // A mobile not yet in the store, which this flow registers.
        String mobile = "13833330001";
        Store store = backend.server().store;
        Activity login = app.launch(FirstLogin2Activity.class, null);
        click(login, R.id.iv_weixin);
        Activity recommend = next(app, RecommendCodeActivity.class);
        // The recommend code is taken from the store's existing account with mobile 13900000002,
        // so the server knows it.
        type(recommend, R.id.et_code, store.userByMobile("13900000002").get("refeCode"));
        click(recommend, R.id.btn_next);
        click(next(app, ChooseUserTypeActivity.class), R.id.iv_user);
        Activity phone = next(app, ActvityWechatQQRegister.class);
        type(phone, R.id.et_phone, mobile);
        click(phone, R.id.btn_register);
        Activity check = next(app, YzmCheckRegisterActivity.class);
        // requestSms gets the code through btn_getyzm and returns the one the server sent, which
        // is typed in as is.
        type(check, R.id.et_yzm, requestSms(app, check, 0, mobile, R.id.btn_getyzm));
        click(check, R.id.msgrc_bt_next);
        next(app, MainActivity.class);

        // The new account must hold the open id that ShareSDK's Wechat db keeps, and chat must be
        // signed in as its thirdId.
        Store.User user = store.userByMobile(mobile);
        String openId = ShareSDK.getPlatform(Wechat.NAME).getDb().get("openid");
        assertEquals(openId, user.get("weixinOpenId"));
        assertEquals(user.get("thirdId"), EMChatManager.getInstance().getCurrentUser());

        // Logging out first makes the second WeChat click start with nobody signed in, so only the
        // stored open id can sign the user back in.
        AppManager2.getInstance().logout(false, null);
        login = app.launch(FirstLogin2Activity.class, null);
        click(login, R.id.iv_weixin);
        // signed in; the profile has no region or birthday yet, so it is asked for first
        next(app, GeneralInfoActvity.class);
        assertEquals(user.get("thirdId"), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aQqRegistrationWithAWrongSmsCodeIsRefusedWithAMessage() throws Exception {
        String mobile = "13833330002";
        // what the phone screen sends on for a QQ account the server does not know
        HashMap<String, String> head = new HashMap<String, String>();
        head.put("tel", mobile);
        head.put("userType", "1");
        // The screen is opened directly with the extras it would get for a QQ account: the head
        // map, the type and a token.
        Activity check = app.launch(YzmCheckRegisterActivity.class, new Intent(app.application(), YzmCheckRegisterActivity.class)
                .putExtra("RegisterMap", head).putExtra("type", "qq").putExtra("token", "qq-token-1"));
        String sent = requestSms(app, check, 0, mobile, R.id.btn_getyzm);
        // The typed code always differs from the sent one: 111111 if 000000 was sent, 000000
        // otherwise.
        type(check, R.id.et_yzm, sent.equals("000000") ? "111111" : "000000");
        click(check, R.id.msgrc_bt_next);
        // A wrong code ends with this toast, nobody logged in and no screen started within 500 ms.
        AccountSteps.waitForToast(app, "注册失败，请重试");
        assertFalse(AppManager2.getInstance().isLoggedIn());
        assertNull(app.nextStartedActivity(500));
    }

    /**
     * Signs the phone in to the platform and gives the server an account known by that sign-in (its
     * value under dbKey goes to the account's idField), which the chat server refuses.
     */
    private static void chatRefusesTheAccountOf(String platform, String dbKey, String idField, String mobile) {
        Platform pf = ShareSDK.getPlatform(platform);
        // showUser(null) is called before reading the db below, so the db holds a value under
        // dbKey.
        pf.showUser(null);
        // The store is locked while the account is built, so the server does not see it half made.
        Store store = TestBackend.start().store;
        synchronized (store) {
            Store.User user = store.newUser(mobile, "小王", "1");
            user.info.put(idField, pf.getDb().get(dbKey));
            // With thirdPwd null the account's chat login fails, which is the case the callers
            // test.
            user.thirdPwd = null; // the chat server refuses the account
        }
    }

    /** The login ends with the chat failure shown, its dialog closed, nobody signed in and no screen opened. */
    private void assertChatFailureShown() throws Exception {
        // Only the prefix 登录失败： is checked; the rest of the toast is the chat error text.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("登录失败：");
            }
        }, 5000);
        // The latest dialog must exist, meaning the login showed one, and must be closed once the
        // login fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppManager2.getInstance().isLoggedIn());
        assertNull(app.nextStartedActivity(500));
    }

    /**
     * The four refusal tests differ only in platform and screen: QQ on FirstLoginActivity, and
     * WeChat on FirstLoginActivity, FirstLoginOrRegisterActivity and FirstLogin2Activity.
     */
    @Test
    public void aQqLoginThatTheChatServerRefusesEndsWithAMessage() throws Exception {
        chatRefusesTheAccountOf(QZone.NAME, "token", "qqOpenId", "13833330003");
        Activity login = app.launch(FirstLoginActivity.class, null);
        click(login, R.id.iv_qq);
        assertChatFailureShown();
    }

    @Test
    public void aWechatLoginThatTheChatServerRefusesEndsWithAMessage() throws Exception {
        chatRefusesTheAccountOf(Wechat.NAME, "openid", "weixinOpenId", "13833330004");
        Activity login = app.launch(FirstLoginActivity.class, null);
        click(login, R.id.iv_weixin);
        assertChatFailureShown();
    }

    @Test
    public void aWechatLoginOnTheSmsScreenThatTheChatServerRefusesEndsWithAMessage() throws Exception {
        chatRefusesTheAccountOf(Wechat.NAME, "openid", "weixinOpenId", "13833330005");
        Activity login = app.launch(FirstLoginOrRegisterActivity.class, null);
        click(login, R.id.iv_weixin);
        assertChatFailureShown();
    }

    @Test
    public void aWechatLoginOnThePasswordScreenThatTheChatServerRefusesEndsWithAMessage() throws Exception {
        chatRefusesTheAccountOf(Wechat.NAME, "openid", "weixinOpenId", "13833330006");
        Activity login = app.launch(FirstLogin2Activity.class, null);
        click(login, R.id.iv_weixin);
        assertChatFailureShown();
    }
}

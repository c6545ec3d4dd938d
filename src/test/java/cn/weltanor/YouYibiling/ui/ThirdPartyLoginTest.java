package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.Store;
import backend.TestBackend;
import cn.sharesdk.framework.ShareSDK;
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
        String mobile = "13833330001";
        Store store = backend.server().store;
        Activity login = app.launch(FirstLogin2Activity.class, null);
        click(login, R.id.iv_weixin);
        Activity recommend = next(app, RecommendCodeActivity.class);
        type(recommend, R.id.et_code, store.userByMobile("13900000002").get("refeCode"));
        click(recommend, R.id.btn_next);
        click(next(app, ChooseUserTypeActivity.class), R.id.iv_user);
        Activity phone = next(app, ActvityWechatQQRegister.class);
        type(phone, R.id.et_phone, mobile);
        click(phone, R.id.btn_register);
        Activity check = next(app, YzmCheckRegisterActivity.class);
        type(check, R.id.et_yzm, requestSms(app, check, 0, mobile, R.id.btn_getyzm));
        click(check, R.id.msgrc_bt_next);
        next(app, MainActivity.class);

        Store.User user = store.userByMobile(mobile);
        String openId = ShareSDK.getPlatform(Wechat.NAME).getDb().get("openid");
        assertEquals(openId, user.get("weixinOpenId"));
        assertEquals(user.get("thirdId"), EMChatManager.getInstance().getCurrentUser());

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
        Activity check = app.launch(YzmCheckRegisterActivity.class, new Intent(app.application(), YzmCheckRegisterActivity.class)
                .putExtra("RegisterMap", head).putExtra("type", "qq").putExtra("token", "qq-token-1"));
        String sent = requestSms(app, check, 0, mobile, R.id.btn_getyzm);
        type(check, R.id.et_yzm, sent.equals("000000") ? "111111" : "000000");
        click(check, R.id.msgrc_bt_next);
        AccountSteps.waitForToast(app, "注册失败，请重试");
        assertFalse(AppManager2.getInstance().isLoggedIn());
        assertNull(app.nextStartedActivity(500));
    }
}

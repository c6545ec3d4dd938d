package cn.weltanor.YouYibiling.wallet;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import backend.TestBackend;
import backend.TestWallet;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.Order;
import cn.weltanor.YouYibiling.ui.PayActivity;
import cn.weltanor.YouYibiling.ui.RechargeActivity;
import cn.weltanor.YouYibiling.ui.WalletActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A recharge goes to Alipay or WeChat pay, which answer
 * unpaid here, so the balance stays; only the test's own call pays, and then the money shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** From the wallet: recharge this much, on to the payment screen. */
    private PayActivity recharge(String yuan) throws Exception {
        WalletActivity wallet = app.launch(WalletActivity.class, new Intent());
        // Waiting for the 0.00 balance makes sure the wallet has loaded before recharging.
        Wallets.waitForText(app, wallet, R.id.tv_yue, "0.00");
        wallet.findViewById(R.id.btn_charge).performClick();
        RechargeActivity recharge = (RechargeActivity) Wallets.next(app, RechargeActivity.class);
        Wallets.type(recharge, R.id.et_total_fee, yuan);
        recharge.findViewById(R.id.btn_next).performClick();
        return (PayActivity) Wallets.next(app, PayActivity.class);
    }

    @Test
    public void alipayAnswersUnpaidSoTheBalanceStays() throws Exception {
        Store.User u = Wallets.signIn("充值甲", "1");
        PayActivity pay = recharge("50");

        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // Alipay answers unpaid here, so the pay screen stays open and nothing is credited.
        Wallets.waitForToast(app, "支付失败");
        assertFalse(pay.isFinishing());
        assertEquals(0, TestWallet.balance(u));
    }

    @Test
    public void anOrderPaidAtAlipayShowsInTheWallet() throws Exception {
        Store.User u = Wallets.signIn("充值乙", "1");
        PayActivity pay = recharge("50");
        Order order = pay.getIntent().getParcelableExtra("order");
        // Marks the order paid on the server before confirming, so the app's payment check finds
        // it paid.
        TestWallet.payOutside(order.getObj().getOrderNo());

        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Wallets.waitForToast(app, "支付成功");
        WalletActivity wallet = (WalletActivity) Wallets.next(app, WalletActivity.class);
        Wallets.waitForText(app, wallet, R.id.tv_yue, "50.00");
        assertTrue(pay.isFinishing());
        // 50 yuan shows as 5000 in hundredths.
        assertEquals(5000, TestWallet.balance(u));
    }

    @Test
    public void aLoneDecimalPointIsRefusedWithoutACrash() throws Exception {
        Wallets.signIn("充值丁", "1");
        RechargeActivity recharge = app.launch(RechargeActivity.class, new Intent());
        // A lone "." is neither empty nor a number; it must get the empty-or-zero toast rather
        // than crash the screen.
        Wallets.type(recharge, R.id.et_total_fee, ".");
        recharge.findViewById(R.id.btn_next).performClick();
        Wallets.waitForToast(app, "输入的金额不能为空或0元");
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void wechatPayFindsNoWechatAppAndPaysNothing() throws Exception {
        Store.User u = Wallets.signIn("充值丙", "1");
        PayActivity pay = recharge("50");

        pay.findViewById(R.id.tv_tenpay).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Wallets.waitForToast(app, "请先安装微信客户端");
        // Without a WeChat client the order stays at status 0, unpaid, and the balance is
        // untouched.
        assertEquals(0, TestWallet.lastOrder(u.id(), "recharge").get("status"));
        assertEquals(0, TestWallet.balance(u));
    }
}

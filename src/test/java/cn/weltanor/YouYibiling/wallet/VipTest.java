package cn.weltanor.YouYibiling.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import backend.TestWallet;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.BuyTicketActivity;
import cn.weltanor.YouYibiling.ui.MyVipInfoNotBuyActivity;
import cn.weltanor.YouYibiling.ui.PayForVipActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** VIP and passes are bought through payment, and only payment grants them. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();


    /**
     * Null means the store has no VIP end time for this user, so nothing was granted.
     */
    private Long vipUntil(Store.User u) {
        synchronized (backend.server().store) {
            return backend.server().store.vipUntil.get(u.id());
        }
    }

    @Test
    public void listsThePassesAndBuysOneFromTheWallet() throws Exception {
        Store.User u = Wallets.signIn("会员乙", "1");
        TestWallet.recharged(u, 100);

        Activity notBought = app.launch(MyVipInfoNotBuyActivity.class, new Intent());
        notBought.findViewById(R.id.bt_normal_vip).performClick();
        BuyTicketActivity passes = (BuyTicketActivity) Wallets.next(app, BuyTicketActivity.class);
        final ListView list = (ListView) passes.findViewById(R.id.lv_ticket);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        }, 5000);
        // Two passes are listed; the first is the monthly pass at 30.
        assertEquals(2, list.getAdapter().getCount());
        View month = list.getAdapter().getView(0, null, list);
        assertEquals("月度通票", ((TextView) month.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("30", ((TextView) month.findViewById(R.id.tv_money)).getText().toString());

        passes.findViewById(R.id.btn_ok).performClick();
        PayForVipActivity pay = (PayForVipActivity) Wallets.next(app, PayForVipActivity.class);
        assertEquals("30.0元", ((TextView) pay.findViewById(R.id.tv_total_fee)).getText().toString());
        pay.findViewById(R.id.rl_wallet).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Wallets.waitForToast(app, "购买会员成功");
        // 100 yuan recharged is 10000 in hundredths; the 30.00 pass leaves 7000.
        assertEquals(7000, TestWallet.balance(u));

        assertTrue(vipUntil(u) > System.currentTimeMillis());
    }

    @Test
    public void tooLowABalanceBuysNothing() throws Exception {
        Store.User u = Wallets.signIn("会员丙", "1");
        TestWallet.recharged(u, 10);

        // The pay screen takes the pass from these extras, so the pass list is skipped here.
        PayForVipActivity pay = app.launch(PayForVipActivity.class,
                new Intent().putExtra("code", "month").putExtra("money", 30.0).putExtra("name", "月度通票"));
        pay.findViewById(R.id.rl_wallet).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // A 10 yuan balance is below the 30 yuan price, so the insufficient-balance prompt must
        // show.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null
                        && "您的钱包余额不足，是否前往充值？".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
            }
        }, 5000);
        assertNull(vipUntil(u));
        // The refused purchase leaves both VIP and the 1000 balance as they were.
        assertEquals(1000, TestWallet.balance(u));
    }

    @Test
    public void aDoctorsForeverVipIsGrantedOnlyOncePaidAtAlipay() throws Exception {
        // Role "0" is the doctor role, as the doctors registered in the other tests use.
        Store.User u = Wallets.signIn("医生丁", "0");
        Activity notBought = app.launch(MyVipInfoNotBuyActivity.class, new Intent());
        notBought.findViewById(R.id.bt_forever_vip).performClick();
        PayForVipActivity pay = (PayForVipActivity) Wallets.next(app, PayForVipActivity.class);
        assertEquals("永久会员", ((TextView) pay.findViewById(R.id.tv_order_name)).getText().toString());

        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Wallets.waitForToast(app, "支付失败");
        assertFalse(pay.isFinishing());
        // An unpaid Alipay answer must not grant VIP.
        assertNull(vipUntil(u));

        // Only once the server marks the "meal" order paid is VIP granted.
        TestWallet.payOutside((String) TestWallet.lastOrder(u.id(), "meal").get("orderNo"));
        // A forever VIP is stored as an end time of Long.MAX_VALUE.
        assertEquals(Long.valueOf(Long.MAX_VALUE), vipUntil(u));
    }
}

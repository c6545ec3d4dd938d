package cn.weltanor.YouYibiling.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import backend.TestWallet;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.GetCashActivityMVP;
import cn.weltanor.YouYibiling.ui.GetCashDetailActivity;
import cn.weltanor.YouYibiling.ui.GetCashResultActivity;
import cn.weltanor.YouYibiling.ui.GetCodeDeleteCardActivity;
import cn.weltanor.YouYibiling.ui.SelectAliAccountActivity;
import cn.weltanor.YouYibiling.ui.SetAliAccountActivity;
import cn.weltanor.YouYibiling.ui.WalletActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GetCashResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw to an Alipay account (added, chosen, confirmed with the SMS code); delete an account. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * The count must match exactly, so 0 waits for a loaded empty list rather than a missing
     * adapter.
     */
    private void waitForRows(final ListView list, final int count) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        }, 5000);
    }

    /**
     * Adds an account straight on the server, without the screens; a refusal fails the test.
     */
    private static void addAccount(String userId, String cardNo) {
        assertTrue(YouYibilingFactory.getYYBLSingeleton().saveCard(userId, cardNo, 0).toBlocking().first().getSuccess());
    }

    @Test
    public void withdrawsToANewAlipayAccountAndTheBalanceDrops() throws Exception {
        Store.User u = Wallets.signIn("提现人", "1");
        Wallets.realNameVerified(u);
        TestWallet.recharged(u, 200);

        WalletActivity wallet = app.launch(WalletActivity.class, new Intent());
        Wallets.waitForText(app, wallet, R.id.tv_yue, "200.00");
        wallet.findViewById(R.id.btn_getmoney).performClick();
        GetCashActivityMVP cash = (GetCashActivityMVP) Wallets.next(app, GetCashActivityMVP.class);

        // no account yet: choose one, add a new one there, pick it
        cash.findViewById(R.id.rl_set_new_account).performClick();
        SelectAliAccountActivity select = (SelectAliAccountActivity) Wallets.next(app, SelectAliAccountActivity.class);
        ListView accounts = (ListView) select.findViewById(R.id.lv_ali_username);
        // Waiting for the empty list first shows that the count of 1 comes from the reload after
        // saving.
        waitForRows(accounts, 0);
        select.findViewById(R.id.rl_set_new_account).performClick();
        SetAliAccountActivity add = (SetAliAccountActivity) Wallets.next(app, SetAliAccountActivity.class);
        Wallets.type(add, R.id.et_account, "pay@example.com");
        add.findViewById(R.id.bt_save).performClick();
        // The same list reloads when the add screen saves, without being opened again.
        waitForRows(accounts, 1);
        // getView builds a fresh row for position 0; clicking it picks that account, and the title
        // bar's right button confirms the choice.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.rl_root).performClick();
        ((EaseTitleBar) select.findViewById(R.id.easeTitlebar)).getRightLayout().performClick();
        assertTrue(select.isFinishing());
        // Runs the queued result so the withdrawal screen shows the chosen account.
        app.idle();
        assertEquals("pay@example.com", ((TextView) cash.findViewById(R.id.tv_card_account)).getText().toString());

        Wallets.type(cash, R.id.et_input, "80");
        // With an amount typed, the hint shows the fee rate in place of the balance.
        assertEquals("提现手续费率1%", ((TextView) cash.findViewById(R.id.tv_yu_e)).getText().toString());
        cash.findViewById(R.id.btn_ok).performClick();
        GetCashDetailActivity confirm = (GetCashDetailActivity) Wallets.next(app, GetCashDetailActivity.class);
        // The amount appears as typed, without decimals.
        assertEquals("￥80", ((TextView) confirm.findViewById(R.id.tv_money)).getText().toString());
        Wallets.type(confirm, R.id.et_code, Wallets.smsCode(app, u));
        confirm.findViewById(R.id.bt_ok).performClick();

        GetCashResultActivity result = (GetCashResultActivity) Wallets.next(app, GetCashResultActivity.class);
        assertEquals("申请提现成功，请耐心等待！", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        // 200 - 80 = 120, shown with one decimal on the screen below.
        assertEquals("当前余额 120.0元，", ((TextView) cash.findViewById(R.id.tv_yu_e)).getText().toString());
        // Balance in fen: 120 yuan is 12000.
        assertEquals(12000, TestWallet.balance(u));
    }

    @Test
    public void tooLargeAnAmountIsRefused() throws Exception {
        Store.User u = Wallets.signIn("多提人", "1");
        Wallets.realNameVerified(u);
        TestWallet.recharged(u, 100);
        addAccount(u.id(), "13700009999");

        // The balance is passed in as the wallet screen would pass it.
        final GetCashActivityMVP cash = app.launch(GetCashActivityMVP.class, new Intent().putExtra("money", 100f));
        Wallets.waitForText(app, cash, R.id.tv_card_account, "13700009999");
        Wallets.type(cash, R.id.et_input, "150");
        // 150 exceeds the 100 balance; the hint changes as soon as it is typed.
        assertEquals("已超出可提现余额", ((TextView) cash.findViewById(R.id.tv_yu_e)).getText().toString());
        cash.findViewById(R.id.btn_ok).performClick();
        Wallets.waitForToast(app, "已超出可提现余额");
        // The refusal opens no screen.
        assertNull(shadowOf(app.application()).getNextStartedActivity());
        assertEquals(10000, TestWallet.balance(u));
    }

    @Test
    public void aLoneDecimalPointIsRefusedWithoutACrash() throws Exception {
        Store.User u = Wallets.signIn("点号人", "1");
        Wallets.realNameVerified(u);
        TestWallet.recharged(u, 100);
        addAccount(u.id(), "13700007777");

        GetCashActivityMVP cash = app.launch(GetCashActivityMVP.class, new Intent().putExtra("money", 100f));
        Wallets.waitForText(app, cash, R.id.tv_card_account, "13700007777");
        // A lone "." is no number; the hint keeps showing the balance, and the click must give a
        // toast, not throw.
        Wallets.type(cash, R.id.et_input, ".");
        assertEquals("当前余额 100.0元，", ((TextView) cash.findViewById(R.id.tv_yu_e)).getText().toString());
        cash.findViewById(R.id.btn_ok).performClick();
        Wallets.waitForToast(app, "金额格式不正确");
        assertNull(shadowOf(app.application()).getNextStartedActivity());
        assertEquals(10000, TestWallet.balance(u));
    }

    @Test
    public void theServerKeepsTheMinimumTheBalanceAndTheCode() throws Exception {
        Store.User u = Wallets.signIn("规则人", "1");
        Wallets.realNameVerified(u);
        TestWallet.recharged(u, 100);
        addAccount(u.id(), "rule@example.com");
        // The only saved account.
        String cardId = YouYibilingFactory.getYYBLSingeleton().getCardAccountList(u.id()).toBlocking().first().getRows().get(0).getId();
        // Has the server send a code, so one exists for this mobile.
        YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(u.id()).toBlocking().first();
        String code = backend.server().lastSmsCode(u.get("mobile"));

        // 49.99 is under the 50 minimum.
        GetCashResult low = YouYibilingFactory.getYYBLSingeleton().getCash(u.id(), cardId, "49.99", code).toBlocking().first();
        // 100.01 is above the 100 balance.
        GetCashResult high = YouYibilingFactory.getYYBLSingeleton().getCash(u.id(), cardId, "100.01", code).toBlocking().first();
        // 50 is a valid amount, so only the wrong code refuses it.
        GetCashResult wrongCode = YouYibilingFactory.getYYBLSingeleton().getCash(u.id(), cardId, "50", code + "1").toBlocking().first();
        assertEquals("提现最低金额为50元", low.getError());
        assertEquals("已超出可提现余额", high.getError());
        assertEquals("验证码错误", wrongCode.getError());
        // No refusal moved money: 100 yuan is still 10000 fen.
        assertEquals(10000, TestWallet.balance(u));

        // The whole balance may be taken, and the code still works after the three refused tries.
        assertTrue(YouYibilingFactory.getYYBLSingeleton().getCash(u.id(), cardId, "100", code).toBlocking().first().getSuccess());
        assertEquals(0, TestWallet.balance(u));
    }

    @Test
    public void withoutARealNameTheWithdrawalAsksForIt() throws Exception {
        Store.User u = Wallets.signIn("未认证", "1");
        TestWallet.recharged(u, 100);
        addAccount(u.id(), "13700008888");

        GetCashActivityMVP cash = app.launch(GetCashActivityMVP.class, new Intent().putExtra("money", 100f));
        Wallets.waitForText(app, cash, R.id.tv_card_account, "13700008888");
        Wallets.type(cash, R.id.et_input, "60");
        cash.findViewById(R.id.btn_ok).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The prompt is the support-library AlertDialog, not android.app's.
                return ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog;
            }
        }, 5000);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您还未实名认证，是否前往实名认证", message.getText().toString());
        // Without a real name, no screen opens until the user answers.
        assertNull(shadowOf(app.application()).getNextStartedActivity());
    }

    @Test
    public void deletesAnAccountWithTheSmsCode() throws Exception {
        Store.User u = Wallets.signIn("删账户", "1");
        addAccount(u.id(), "del@example.com");

        SelectAliAccountActivity select = app.launch(SelectAliAccountActivity.class, new Intent());
        ListView accounts = (ListView) select.findViewById(R.id.lv_ali_username);
        waitForRows(accounts, 1);
        // A long click asks to delete; the positive button opens the code screen.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.rl_root).performLongClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GetCodeDeleteCardActivity delete = (GetCodeDeleteCardActivity) Wallets.next(app, GetCodeDeleteCardActivity.class);
        assertEquals("del@example.com", ((TextView) delete.findViewById(R.id.tv_ali_account)).getText().toString());
        // The delete screen's opening sends the code, so wait for it.
        String code = Wallets.smsCode(app, u);

        // A wrong code gives a toast and leaves the screen open for another try.
        Wallets.type(delete, R.id.et_code, code + "1");
        delete.findViewById(R.id.bt_ok).performClick();
        Wallets.waitForToast(app, "验证码错误");
        assertFalse(delete.isFinishing());

        Wallets.type(delete, R.id.et_code, code);
        delete.findViewById(R.id.bt_ok).performClick();
        // The accounts screen reloads to empty once the deletion succeeds.
        waitForRows(accounts, 0);
        assertTrue(delete.isFinishing());
        // The server holds no account either.
        assertTrue(YouYibilingFactory.getYYBLSingeleton().getCardAccountList(u.id()).toBlocking().first().getRows().isEmpty());
    }
}

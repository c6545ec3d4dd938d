package cn.weltanor.YouYibiling.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import backend.TestWallet;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.WalletDetailAdapter;
import cn.weltanor.YouYibiling.ui.DetailWalletActivty;
import cn.weltanor.YouYibiling.ui.WalletActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.WalletDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet shows the balance the backend holds, and the income and spending records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The backend rule starts a test server before the app rule needs it.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalanceAndTheRecords() throws Exception {
        Store.User u = Wallets.signIn("钱多多", "1");
        // 120 yuan in, then 30 out for the pass, so the wallet must show 120 - 30 = 90.00.
        TestWallet.recharged(u, 120);
        // a monthly pass bought from the wallet: 30 yuan out
        assertTrue(YouYibilingFactory.getYYBLSingeleton().buyTicket(u.id(), null, "month", "30.0").toBlocking().first().getSuccess());

        WalletActivity wallet = app.launch(WalletActivity.class, new Intent());
        Wallets.waitForText(app, wallet, R.id.tv_yue, "90.00");
        // Nothing added to this second balance, so it stays at zero.
        assertEquals("0枚", ((TextView) wallet.findViewById(R.id.tv_djbyue)).getText().toString());

        wallet.findViewById(R.id.tv_detail).performClick();
        DetailWalletActivty detail = (DetailWalletActivty) Wallets.next(app, DetailWalletActivty.class);
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_wallet);
        // The list fills after an asynchronous load; wait until both records are laid out as rows.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() >= 2;
            }
        }, 5000);
        // Newest first: the spending, made after the recharge, is row 0 and the recharge row 1.
        View spent = list.getChildAt(0);
        assertEquals("优医宝钱包支出", text(spent, R.id.tv_rmb_ordername));
        assertEquals("-30.0", text(spent, R.id.tv_rmb_ordercount));
        assertEquals("月度通票", text(spent, R.id.tv_order_name));
        View income = list.getChildAt(1);
        assertEquals("优医宝钱包收入", text(income, R.id.tv_rmb_ordername));
        assertEquals("+120.0", text(income, R.id.tv_rmb_ordercount));
        assertEquals("钱包充值", text(income, R.id.tv_order_name));
    }

    @Test
    public void loadingMoreAfterARefreshAddsTheNextPageOnce() throws Exception {
        Store.User u = Wallets.signIn("翻页人", "1");
        // 16 recharges of 1..16 yuan: one more than the 15-row page, so the second page holds
        // exactly one.
        for (int i = 1; i <= 16; i++) {
            TestWallet.recharged(u, i);
        }
        final DetailWalletActivty detail = app.launch(DetailWalletActivty.class, new Intent());
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.rv_wallet);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        }, 5000);
        final WalletDetailAdapter adapter = (WalletDetailAdapter) list.getAdapter();
        assertEquals(15, adapter.getData().size());

        // A refresh swaps in a new list object, so a change of identity shows it arrived while its
        // size stays 15.
        final List<WalletDetail.RowsEntity> firstPage = adapter.getData();
        detail.onRefresh();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getData() != firstPage;
            }
        }, 5000);
        // Scrolling to the end asks for the next page.
        list.scrollToPosition(15);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getData().size() > 15;
            }
        }, 5000);
        // 16, not 17 or 31: the page after the refresh is added once.
        assertEquals(16, adapter.getData().size());
        // Newest first, so the last row is the oldest recharge, 1 yuan.
        assertEquals(1, adapter.getData().get(15).getRmbMoney().intValue());
    }
}

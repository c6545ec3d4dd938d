/*
 * Tests of the gift shop GiftsMainActivity, opened with a doctor's id, thirdId and nick as the
 * chat screen opens it. The doctor is the store's existing account with mobile 13900000001, and
 * Wallets.signIn adds a buyer and signs them in. page finds a tab's view by the class of its
 * fragment, and specials waits until the local-gift list has laid out enough rows to click. The
 * two leaving tests hold the store's lock so that the server can answer only after the shop is
 * gone, then check that no crash was collected and no payment screen started. The paying test pays
 * from a recharged wallet, waits for the gift message in the chat with the doctor, and opens the
 * gift's detail from that message's orderNo.
 */
package cn.weltanor.YouYibiling.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import backend.TestWallet;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.GiftBannerFragment;
import cn.weltanor.YouYibiling.ui.GiftSpecialDetailActivity;
import cn.weltanor.YouYibiling.ui.GiftSpecialtyFragment;
import cn.weltanor.YouYibiling.ui.GiftsMainActivity;
import cn.weltanor.YouYibiling.ui.PayForGiftActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift shop's banners and special gifts; a gift sent to a doctor, paid from the wallet; the gift's detail. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The shop as the chat screen opens it for a doctor. */
    private GiftsMainActivity shop(Store.User doctor) {
        return app.launch(GiftsMainActivity.class, new Intent().putExtra("doctorId", doctor.id())
                .putExtra("thirdId", doctor.get("thirdId")).putExtra("nickName", doctor.get("usrName")));
    }

    /**
     * The first attached fragment of the class wins; if none is attached it throws instead of
     * returning null, so a missing tab fails the test right there.
     */
    private static View page(GiftsMainActivity shop, Class<? extends Fragment> kind) {
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * The lookup holds the store's lock, as the other reads of the store in this class do.
     */
    private Store.User doctor() {
        synchronized (backend.server().store) {
            return backend.server().store.userByMobile("13900000001");
        }
    }

    @Test
    public void showsTheBannersAndTheSpecialGifts() throws Exception {
        Wallets.signIn("看礼物", "1");
        GiftsMainActivity shop = shop(doctor());

        TabLayout tabs = (TabLayout) shop.findViewById(R.id.tabLayout);
        assertEquals("送点土特产", tabs.getTabAt(0).getText().toString());
        assertEquals("送勋章锦旗", tabs.getTabAt(1).getText().toString());
        RecyclerView specials = (RecyclerView) page(shop, GiftSpecialtyFragment.class).findViewById(R.id.rv_list);
        // The special-gifts tab lists 10 gifts.
        assertEquals(10, specials.getAdapter().getItemCount());
        View banners = page(shop, GiftBannerFragment.class);
        // One click on banner 6 and one on banner 0 give a shown cost of 176.
        banners.findViewById(R.id.btn_add6).performClick();
        banners.findViewById(R.id.btn_add0).performClick();
        assertEquals("176", ((TextView) banners.findViewById(R.id.tv_cost)).getText().toString());
    }

    @Test
    public void leavingTheShopBeforeTheBannerOrderIsAnsweredNeitherCrashesNorOpensThePayment() throws Exception {
        Wallets.signIn("走开的人", "1");
        GiftsMainActivity shop = shop(doctor());
        View banners = page(shop, GiftBannerFragment.class);
        // One banner and ok, which brings up the confirm dialog that leaveBeforeTheOrderIsAnswered
        // clicks.
        banners.findViewById(R.id.btn_add0).performClick();
        banners.findViewById(R.id.btn_ok).performClick();
        leaveBeforeTheOrderIsAnswered(shop);
    }

    @Test
    public void leavingTheShopBeforeTheSpecialGiftOrderIsAnsweredNeitherCrashesNorOpensThePayment() throws Exception {
        Wallets.signIn("走开的人", "1");
        GiftsMainActivity shop = shop(doctor());
        // Waits for at least one laid-out row, since the row is clicked through getChildAt.
        RecyclerView specials = specials(shop, 1);
        specials.getChildAt(0).findViewById(R.id.bt_add).performClick();
        page(shop, GiftSpecialtyFragment.class).findViewById(R.id.btn_ok).performClick();
        leaveBeforeTheOrderIsAnswered(shop);
    }

    /** The shop's local-gift list, once it shows at least the given number of gifts. */
    private RecyclerView specials(GiftsMainActivity shop, final int gifts) throws Exception {
        // The wait counts laid-out child views, not adapter items, because the callers click rows
        // by child index.
        final RecyclerView specials = (RecyclerView) page(shop, GiftSpecialtyFragment.class).findViewById(R.id.rv_list);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return specials.getChildCount() >= gifts;
            }
        }, 5000);
        return specials;
    }

    /** Confirms the order in its dialog, leaves the shop at once, and lets the server's answer come. */
    private void leaveBeforeTheOrderIsAnswered(final GiftsMainActivity shop) throws Exception {
        // crashesWhile collects what is thrown during the steps; comparing its toString with "[]"
        // asserts that the list is empty.
        assertEquals("[]", app.crashesWhile(new FreshApp.Steps() {
            public void run(List<Throwable> crashes) throws Exception {
                synchronized (backend.server().store) { // the server answers only once the shop is left
                    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                            .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    app.idle(); // the order is sent
                    app.back(shop);
                }
                // Polls every 100 ms, up to 5000 ms, for an order to show up in the store's
                // silkBanners.
                for (int waited = 0; waited < 5000 && noOrderYet(); waited += 100) {
                    Thread.sleep(100); // the order reaches the server, unless leaving cancelled it
                }
                Thread.sleep(500); // the server's answer reaches the phone
                app.idle();
            }
        }).toString());
        // Nothing was started after leaving, so the answer that arrived opened no payment screen.
        assertNull(shadowOf(app.application()).getNextStartedActivity());
    }

    /**
     * Reads the store's silkBanners under the store's lock.
     */
    private boolean noOrderYet() {
        synchronized (backend.server().store) {
            return backend.server().store.silkBanners.isEmpty();
        }
    }

    @Test
    public void sendsASpecialGiftToADoctorFromTheWallet() throws Exception {
        // The buyer's wallet is recharged with 100 before the shop opens, so it can pay.
        Store.User me = Wallets.signIn("送礼人", "1");
        TestWallet.recharged(me, 100);
        Store.User doctor = doctor();
        GiftsMainActivity shop = shop(doctor);

        RecyclerView specials = specials(shop, 2);
        // Two clicks on the first gift and one on the second; the pay screen then shows a total of
        // 32.0元.
        specials.getChildAt(0).findViewById(R.id.bt_add).performClick();
        specials.getChildAt(0).findViewById(R.id.bt_add).performClick();
        specials.getChildAt(1).findViewById(R.id.bt_add).performClick();
        page(shop, GiftSpecialtyFragment.class).findViewById(R.id.btn_ok).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PayForGiftActivity pay = (PayForGiftActivity) Wallets.next(app, PayForGiftActivity.class);
        assertEquals("32.0元", ((TextView) pay.findViewById(R.id.tv_total_fee)).getText().toString());
        // The wallet is chosen as the way to pay; confirming brings up a dialog with an et_yzm
        // field, which the poll waits for before the code is typed.
        pay.findViewById(R.id.rl_wallet).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.findViewById(R.id.et_yzm) != null;
            }
        }, 5000);
        // The code comes from Wallets.smsCode for this buyer, and ok in the same dialog completes
        // the payment.
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) codeDialog.findViewById(R.id.et_yzm)).setText(Wallets.smsCode(app, me));
        codeDialog.findViewById(R.id.btn_ok).performClick();

        final String chat = doctor.get("thirdId");
        // Payment ends with a message in the conversation keyed by the doctor's thirdId, so the
        // wait is for that conversation to be non-empty.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !EMChatManager.getInstance().getConversation(chat).getAllMessages().isEmpty();
            }
        }, 5000);
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(chat).getAllMessages();
        // The last message is the gift's: it carries the em_is_gift_special flag and the orderNo
        // that the detail screen is opened with.
        EMMessage thanks = sent.get(sent.size() - 1);
        assertTrue(thanks.getBooleanAttribute("em_is_gift_special", false));
        // Both the pay screen and the shop finish, and the wallet's balance afterwards reads 6800.
        assertTrue(pay.isFinishing());
        assertTrue(shop.isFinishing());
        assertEquals(6800, TestWallet.balance(me));

        // the gift's detail, opened from that chat message
        GiftSpecialDetailActivity detail = app.launch(GiftSpecialDetailActivity.class, new Intent()
                .putExtra("orderNo", thanks.getStringAttribute("orderNo")).putExtra("userName", "送礼人")
                .putExtra("doctorName", doctor.get("usrName")).putExtra("receive", false));
        final LinearLayout rows = (LinearLayout) detail.findViewById(R.id.item_layout1);
        // The detail loads asynchronously; it must show one row for each of the two gifts ordered.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        }, 5000);
        assertEquals("土鸡蛋", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_jxName)).getText().toString());
        // The first row's quantity, 2斤, matches the two clicks on the first gift.
        assertEquals("2斤", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_jxNum)).getText().toString());
        assertEquals("阿克苏苹果", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_jxName)).getText().toString());
    }
}

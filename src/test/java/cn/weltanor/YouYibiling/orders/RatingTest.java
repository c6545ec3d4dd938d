package cn.weltanor.YouYibiling.orders;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.CommentActivity;
import cn.weltanor.YouYibiling.ui.CommentFinishNewActivity;
import cn.weltanor.YouYibiling.ui.CommentListActivity;
import cn.weltanor.YouYibiling.ui.Doc_infoActivity;
import cn.weltanor.YouYibiling.ui.GeneralInfoActvity;
import cn.weltanor.YouYibiling.ui.OrderListSwitchActivity;
import cn.weltanor.YouYibiling.ui.PatientOrderSwitchListActivity;
import cn.weltanor.YouYibiling.ui.PayForGiftActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.utils.ACache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patient rates the doctor with scores, words, a praise and a medal; the doctor's page counts it. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * From the patient's paid orders, "去评价" on a finished call: 90 for skill, words, a praise and
     * one medal, submitted; returns the gift payment screen the app opens for the medal.
     */
    private PayForGiftActivity rateWithAMedal(Store.User patient) throws Exception {
        // Opens the patient's order list with "fuwu" false, where the finished call offers "去评价".
        PatientOrderSwitchListActivity mine = app.launch(PatientOrderSwitchListActivity.class, new Intent().putExtra("fuwu", false));
        OrderTest.click(app, mine, "去评价");
        final CommentActivity rating = (CommentActivity) app.launch(app.nextStartedActivity(5000));
        // The screen has loaded the order (the 10 yuan call from rated) before anything is
        // entered.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) rating.findViewById(R.id.tv_money)).getText().toString().equals("10元");
            }
        }, 5000);
        ((SeekBar) rating.findViewById(R.id.yishu_seekbar)).setProgress(90);
        ((EditText) rating.findViewById(R.id.et_comment)).setText("耐心细致");
        rating.findViewById(R.id.iv_praise).performClick();
        rating.findViewById(R.id.iv_xunzhang).performClick();
        // The medal dialog opened by the medal icon; one tap on btn_add1 chooses one medal.
        Dialog medals = ShadowDialog.getLatestDialog();
        medals.findViewById(R.id.btn_add1).performClick();
        medals.findViewById(R.id.btn_ok).performClick();
        // Lets the dialog's choice reach the screen before its count is read.
        app.idle();
        assertEquals("1枚", ((TextView) rating.findViewById(R.id.tv_num_xunzhang)).getText().toString());
        rating.findViewById(R.id.tv_save).performClick();

        // Submitting asks for confirmation; confirming opens the payment for the medal.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = app.nextStartedActivity(5000);
        // One medal costs 58 yuan: the wallet goes 100, less 10 for the call, less 58, leaving the
        // 32 the wallet test waits for.
        assertEquals(58.0, pay.getDoubleExtra("money", 0), 0.001);
        return (PayForGiftActivity) app.launch(pay);
    }

    private Map<String, Object> rated(Store.User doctor, Store.User patient) throws Exception {
        // 100 yuan, enough to bill the 10 yuan call from the wallet.
        People.setBalance(backend.server(), patient, 100);
        return People.call(backend.server(), patient, doctor, "10");
    }

    @Test
    public void theRatingIsSavedAndTheMedalPaidOutsideStaysUnpaid() throws Exception {
        Store.User doctor = People.register(backend.server(), "冯医生", "0");
        Store.User patient = People.register(backend.server(), "陈十", "1");
        Map<String, Object> order = rated(doctor, patient);

        PayForGiftActivity pay = rateWithAMedal(patient);
        pay.findViewById(R.id.btn_confirm_pay).performClick();   // Alipay, chosen at first
        // Alipay cannot complete here, so payment fails and the medal is never paid.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);

        synchronized (backend.server().store) {
            assertEquals(1, order.get("orderAppraised"));
            boolean scored = false;
            for (Map<String, Object> a : backend.server().store.appraisals) {
                // apprNum is compared as a Double; an Integer 90 would not equal it.
                scored |= order.get("id").equals(a.get("answerId")) && "yishu".equals(a.get("apprTypeCode"))
                        && Double.valueOf(90).equals(a.get("apprNum"));
            }
            assertTrue(scored);
            assertEquals(order.get("id"), backend.server().store.praises.get(backend.server().store.praises.size() - 1).get("orderId"));
            Map<String, Object> medal = backend.server().store.silkBanners.get(backend.server().store.silkBanners.size() - 1);
            assertEquals("107", medal.get("sbType"));
            // -1 because the Alipay payment above failed.
            assertEquals(-1, medal.get("status"));
        }
        // Only the call was billed: 100 - 10 = 90; the failed medal payment took nothing.
        assertEquals(90.0, People.balance(backend.server(), patient), 0.001);
    }

    @Test
    public void theDoctorsPageCountsTheRatingAndTheMedalPaidFromTheWallet() throws Exception {
        final Store.User doctor = People.register(backend.server(), "冯医生", "0");
        Store.User patient = People.register(backend.server(), "陈十", "1");
        rated(doctor, patient);

        PayForGiftActivity pay = rateWithAMedal(patient);
        // Paying from the wallet asks for an SMS code before it charges.
        pay.findViewById(R.id.rl_wallet).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        final String mobile = patient.get("mobile");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the code must be sent and its input dialog open, or the typed code could
                // land nowhere.
                return backend.server().lastSmsCode(mobile) != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_yzm) != null;
            }
        }, 5000);
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.et_yzm)).setText(backend.server().lastSmsCode(mobile));
        code.findViewById(R.id.btn_ok).performClick();
        final Store.User p = patient;
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 100 - 10 for the call - 58 for the medal = 32.
                return People.balance(backend.server(), p) == 32.0;
            }
        }, 5000);

        // the doctor's page counts the praise and the medal, and opens his comments
        final Doc_infoActivity page = app.launch(Doc_infoActivity.class, new Intent().putExtra("doctorId", doctor.id()));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The doctor's name shows once the page has loaded, so the counts below are the
                // server's.
                return ((TextView) page.findViewById(R.id.tv_name)).getText().toString().equals("冯医生");
            }
        }, 5000);
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_praiseCount)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_xunzhang)).getText().toString());
        page.findViewById(R.id.rl_layout4).performClick();
        CommentListActivity comments = (CommentListActivity) app.launch(app.nextStartedActivity(5000));
        final ListView list = (ListView) comments.findViewById(R.id.lv_orderlist);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the data and a laid-out row are needed, so getChildAt(0) is not null.
                return list.getCount() == 1 && list.getChildCount() == 1;
            }
        }, 5000);
        assertEquals("耐心细致", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("授1枚勋章", ((TextView) list.getChildAt(0).findViewById(R.id.tv_xunzhang)).getText().toString());
        assertNotNull(People.withText(list, "陈十"));

        // the patient's rated order shows the rating
        final PatientOrderSwitchListActivity mine = app.launch(PatientOrderSwitchListActivity.class, new Intent().putExtra("fuwu", false));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The rated order shows "已评价" once the list has loaded; its parent takes the
                // click.
                return People.withText(mine.getWindow().getDecorView(), "已评价") != null;
            }
        }, 5000);
        ((android.view.View) People.withText(mine.getWindow().getDecorView(), "已评价").getParent()).performClick();
        final CommentFinishNewActivity shown = (CommentFinishNewActivity) app.launch(app.nextStartedActivity(5000));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) shown.findViewById(R.id.tv_yishu)).getText().toString().equals("90");
            }
        }, 5000);
        assertEquals("1", ((TextView) shown.findViewById(R.id.tv_num_xunzhang)).getText().toString());
        assertEquals("+1", ((TextView) shown.findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void aNewPatientsSexFromTheProfileShowsOnTheDoctorsViewOfTheRatedOrder() throws Exception {
        Store.User doctor = People.register(backend.server(), "冯医生", "0");
        Store.User patient = People.register(backend.server(), "陈十", "1");
        patient.info.remove("useSex");   // a new account has none until it completes its profile
        People.signIn(patient);
        // toBlocking().first() waits for the server's user info, so the cache holds it before the
        // profile screen opens.
        ACache.get(app.application()).put("me", YouYibilingFactory.getYYBLSingeleton().getUserInfoByUserId2(patient.id()).toBlocking().first());
        GeneralInfoActvity info = app.launch(GeneralInfoActvity.class, new Intent());
        ((EditText) info.findViewById(R.id.et_region)).setText("浙江 杭州");
        info.findViewById(R.id.rb_female).performClick();
        info.findViewById(R.id.btn_save).performClick();
        final Store.User p = patient;
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server records female as "1"; the doctor's view later shows icon_woman for
                // it.
                return "1".equals(p.get("useSex"));
            }
        }, 5000);
        rated(doctor, patient);
        rateWithAMedal(patient);

        // The rest is the doctor's view of the same rated order.
        People.signIn(doctor);
        final OrderListSwitchActivity orders = app.launch(OrderListSwitchActivity.class, new Intent());
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // rl_root appears once the doctor's order list has a row to open.
                return orders.findViewById(R.id.rl_root) != null;
            }
        }, 5000);
        orders.findViewById(R.id.rl_root).performClick();
        final CommentFinishNewActivity shown = (CommentFinishNewActivity) app.launch(app.nextStartedActivity(5000));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) shown.findViewById(R.id.tv_yishu)).getText().toString().equals("90");
            }
        }, 5000);
        assertEquals(R.drawable.icon_woman, shadowOf(((ImageView) shown.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
    }
}

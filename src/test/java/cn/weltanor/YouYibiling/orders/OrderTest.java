package cn.weltanor.YouYibiling.orders;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import android.os.Looper;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.HostpitalPlusActivity;
import cn.weltanor.YouYibiling.ui.OrderListSwitchActivity;
import cn.weltanor.YouYibiling.ui.PatientOrderSwitchListActivity;
import cn.weltanor.YouYibiling.ui.VoiceCallActivity;
import cn.weltanor.YouYibiling.ui.VoiceCallPayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A patient orders a consultation (a voice call) at the doctor's price, paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The chat screen's voice-call button opens the pay screen for the doctor; it shows his price. */
    private VoiceCallPayActivity callScreen(Store.User doctor, final String price) throws Exception {
        final VoiceCallPayActivity screen = app.launch(VoiceCallPayActivity.class, new Intent()
                .putExtra("toUsername", doctor.get("thirdId")).putExtra("doctorId", doctor.id()));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The price shows as a formatted double, such as "92.0".
                return ((TextView) screen.findViewById(R.id.tv_videoNumber)).getText().toString().equals(price);
            }
        }, 5000);
        return screen;
    }

    @Test
    public void aVoiceCallToASeededDoctorIsPaidFromTheWalletAtHisPrice() throws Exception {
        // A doctor already seeded in the store; the screen check below expects his price to be
        // 92.0.
        Store.User doctor = backend.server().store.userByMobile("13900000001");
        Store.User patient = People.register(backend.server(), "赵六", "1");
        People.setBalance(backend.server(), patient, 1000);
        People.signIn(patient);

        callScreen(doctor, "92.0").findViewById(R.id.btn_ok).performClick();
        // the doctor is invited through the server's push, then the call starts
        Intent call = app.nextStartedActivity(5000);
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(((String) People.lastPush(backend.server(), doctor).get("alert")).contains("邀请您语音聊天"));
        VoiceCallActivity calling = (VoiceCallActivity) app.launch(call);
        assertEquals(calling.getString(R.string.In_the_call), ((TextView) calling.findViewById(R.id.tv_call_state)).getText().toString());
        // Moves the main looper on 90 s of simulated time, so the call has lasted 90 s before
        // hang-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        calling.findViewById(R.id.btn_hangup_call).performClick();

        // 90 s are billed as 2 minutes at 92 yuan
        final Store.User p = patient;
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return People.order(backend.server(), p, 0) != null;
            }
        }, 5000);
        Map<String, Object> order = People.order(backend.server(), patient, 0);
        assertEquals("111", order.get("orderType"));
        // 2 billed minutes × 92 = 184.
        assertEquals(184.0, ((Number) order.get("totalMoney")).doubleValue(), 0.001);
        assertEquals(1, order.get("status"));
        // 1000 − 184 = 816 remains, and the doctor receives the whole 184.
        assertEquals(816.0, People.balance(backend.server(), patient), 0.001);
        assertEquals(184.0, People.balance(backend.server(), doctor), 0.001);
    }

    @Test
    public void aCallTheBalanceCannotPayIsRefusedWithTheAppsMessage() throws Exception {
        Store.User doctor = People.register(backend.server(), "王医生", "0");
        // The pay screen shows the third value of the triple, here 5, as "5.0".
        People.fees(doctor, "111", "3", "5");
        Store.User patient = People.register(backend.server(), "赵六", "1");
        // A balance of 4 cannot cover the price of 5.
        People.setBalance(backend.server(), patient, 4);
        People.signIn(patient);

        callScreen(doctor, "5.0").findViewById(R.id.btn_ok).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请充值", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        // With no payment, the doctor is never invited.
        assertNull(People.lastPush(backend.server(), doctor));
        assertEquals(4.0, People.balance(backend.server(), patient), 0.001);
    }

    /** Waits until no dialog (progress or other) is up. */
    private void waitForDialogsToClose() throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any dialog still showing, progress spinner or not, keeps the wait going.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        }, 5000);
    }

    /** Waits for a shown view with this text on the activity's screen and clicks it. */
    static void click(FreshApp app, final android.app.Activity screen, final String text) throws Exception {
        // Waits for the view, clicks it, then idles so the click's effects have run before the
        // caller checks them.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return People.withText(screen.getWindow().getDecorView(), text) != null;
            }
        }, 5000);
        People.withText(screen.getWindow().getDecorView(), text).performClick();
        app.idle();
    }

    /** The patient's unpaid orders: pay the first one with the SMS code the server sent to the phone. */
    /** The patient taps 支付 in the unpaid list; returns the code dialog once the code was sent. */
    private Dialog openTheCodeDialog(Store.User patient) throws Exception {
        People.signIn(patient);
        PatientOrderSwitchListActivity list = app.launch(PatientOrderSwitchListActivity.class, new Intent());
        click(app, list, "支付");
        final String mobile = patient.get("mobile");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Both the SMS code and the code-entry dialog must exist before the test can type
                // the code.
                return backend.server().lastSmsCode(mobile) != null && d != null && d.findViewById(R.id.et_yzm) != null;
            }
        }, 5000);
        return ShadowDialog.getLatestDialog();
    }

    private void payFromTheUnpaidList(Store.User patient) throws Exception {
        Dialog codeDialog = openTheCodeDialog(patient);
        ((EditText) codeDialog.findViewById(R.id.et_yzm)).setText(backend.server().lastSmsCode(patient.get("mobile")));
        codeDialog.findViewById(R.id.btn_ok).performClick();
        waitForDialogsToClose();
    }

    @Test
    public void aHospitalNumberIsPaidWithTheSmsCodeOnceTheDoctorAccepts() throws Exception {
        Store.User doctor = People.register(backend.server(), "李医生", "0");
        // Triples of order type and two amounts. The pay screen later shows the third amount of
        // "131", 50, as "50.0".
        People.fees(doctor, "111", "3", "5", "121", "8", "10", "131", "40", "50");
        Store.User patient = People.register(backend.server(), "钱七", "1");
        People.setBalance(backend.server(), patient, 100);
        People.signIn(patient);

        // the chat screen's in-hospital number button: pick tomorrow and submit at the doctor's price
        final HostpitalPlusActivity booking = app.launch(HostpitalPlusActivity.class, new Intent()
                .putExtra("doctorId", doctor.id()).putExtra("toChatUsername", doctor.get("thirdId")));
        // The screen shows dialogs while the price loads; the price is read only after they close.
        waitForDialogsToClose();
        assertEquals("50.0", ((TextView) booking.findViewById(R.id.tv_number)).getText().toString());
        booking.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow keeps the booking in the future. Calendar months and DatePicker months are both
        // 0-based, so the values pass straight through.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        booking.findViewById(R.id.btn_ok).performClick();
        final Store.User p = patient;
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return People.order(backend.server(), p, 0) != null;
            }
        }, 5000);
        Map<String, Object> order = People.order(backend.server(), patient, 0);
        assertEquals("131", order.get("orderType"));
        // acceptFlag stays 0 until the doctor accepts.
        assertEquals(0, order.get("acceptFlag"));
        assertTrue(((String) People.lastPush(backend.server(), doctor).get("alert")).contains("院内加号"));

        // the doctor accepts it in the orders he serves
        People.signIn(doctor);
        click(app, app.launch(OrderListSwitchActivity.class, new Intent()), "接单");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // order(…, 0) is read again on each poll so the server's current acceptFlag is
                // seen.
                return Integer.valueOf(1).equals(People.order(backend.server(), p, 0).get("acceptFlag"));
            }
        }, 5000);

        payFromTheUnpaidList(patient);
        assertEquals(1, People.order(backend.server(), patient, 0).get("status"));
        // 100 − 50 = 50 left after paying the hospital number.
        assertEquals(50.0, People.balance(backend.server(), patient), 0.001);
    }

    /** A patient with the given balance whose 专家约见 booking of 50 the doctor has accepted. */
    private Store.User acceptedBooking(int balance) throws Exception {
        Store.User doctor = People.register(backend.server(), "李医生", "0");
        Store.User patient = People.register(backend.server(), "钱七", "1");
        People.setBalance(backend.server(), patient, balance);
        People.signIn(patient);
        // Saved straight through the server API with status -1 and a fixed future date, bypassing
        // the booking screen.
        People.post("userOrder/save", "userId", patient.id(), "doctorId", doctor.id(), "orderName", "专家约见",
                "orderType", "141", "totalMoney", "50", "status", "-1", "orderDate", "2030-1-2 9:00:00");
        Map<String, Object> order = People.order(backend.server(), patient, 0);
        People.signIn(doctor);
        // Accepted by the doctor, so the booking shows 支付 in the patient's unpaid list.
        People.post("userOrder/updateAcceptFlag", "id", (String) order.get("id"), "acceptFlag", "1", "doctorId", doctor.id());
        return patient;
    }

    @Test
    public void aBookingTheBalanceCannotPayIsRefused() throws Exception {
        Store.User patient = acceptedBooking(30);

        payFromTheUnpaidList(patient);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // 30 cannot cover 50, so the status stays -1 and the balance stays 30.
        assertEquals(-1, People.order(backend.server(), patient, 0).get("status"));
        assertEquals(30.0, People.balance(backend.server(), patient), 0.001);
    }

    @Test
    public void payingWithoutTheSmsCodeLeavesNoSpinnerUp() throws Exception {
        Dialog codeDialog = openTheCodeDialog(acceptedBooking(100));
        // Submitted with the code field left empty.
        codeDialog.findViewById(R.id.btn_ok).performClick();
        app.idle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(codeDialog.isShowing());
        // The empty-code refusal must not leave a progress spinner showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }
}

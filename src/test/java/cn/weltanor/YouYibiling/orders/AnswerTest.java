package cn.weltanor.YouYibiling.orders;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.OrderStatusDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the doctor answers a booking (accepts or refuses it); the patient sees the answer. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The order message in the chat opens the order's status by its number. */
    private OrderStatusDetailActivity open(Map<String, Object> order, final String status) throws Exception {
        final OrderStatusDetailActivity screen = app.launch(OrderStatusDetailActivity.class,
                new Intent().putExtra("orderNumber", (String) order.get("orderNo")));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.tv_status)).getText().toString().equals(status);
            }
        }, 5000);
        return screen;
    }

    @Test
    public void theDoctorAcceptsAndThePatientIsAskedToPay() throws Exception {
        Store.User doctor = People.register(backend.server(), "吴医生", "0");
        Store.User patient = People.register(backend.server(), "郑九", "1");
        Map<String, Object> booking = People.book(backend.server(), patient, doctor, "131", "50");

        People.signIn(doctor);
        OrderStatusDetailActivity doctorsView = open(booking, "等待您接单");
        OrderTest.click(app, doctorsView, "接单");
        open(booking, "已接单，等待对方支付");

        People.signIn(patient);
        OrderStatusDetailActivity patientsView = open(booking, "医生已接单，请支付");
        assertEquals("支付", ((TextView) patientsView.findViewById(R.id.btn_yes)).getText().toString());
        assertTrue(patientsView.findViewById(R.id.btn_yes).isShown());
        assertEquals("医生已接单，请支付您的订单", People.lastPush(backend.server(), patient).get("alert"));
    }

    @Test
    public void aRefusedBookingCannotBePaid() throws Exception {
        Store.User doctor = People.register(backend.server(), "吴医生", "0");
        Store.User patient = People.register(backend.server(), "郑九", "1");
        Map<String, Object> booking = People.book(backend.server(), patient, doctor, "141", "200");

        People.signIn(doctor);
        OrderTest.click(app, open(booking, "等待您接单"), "拒绝");
        open(booking, "已拒绝");

        People.signIn(patient);
        OrderStatusDetailActivity patientsView = open(booking, "对方拒绝了你的订单请求");
        assertFalse(patientsView.findViewById(R.id.btn_yes).isShown());
        // nor can the doctor take it back
        People.signIn(doctor);
        assertTrue(People.post("userOrder/updateAcceptFlag", "id", (String) booking.get("id"), "acceptFlag", "1",
                "doctorId", doctor.id()).contains("\"success\":false"));
    }

    @Test
    public void confirmingTheServiceHandsThePaymentToTheDoctor() throws Exception {
        Store.User doctor = People.register(backend.server(), "吴医生", "0");
        Store.User patient = People.register(backend.server(), "郑九", "1");
        People.setBalance(backend.server(), patient, 60);
        Map<String, Object> booking = People.book(backend.server(), patient, doctor, "131", "50");
        People.signIn(doctor);
        People.post("userOrder/updateAcceptFlag", "id", (String) booking.get("id"), "acceptFlag", "1", "doctorId", doctor.id());
        People.signIn(patient);
        People.post("sendMobileCode/getAliMobileCodeById", "userId", patient.id());
        People.post("userOrder/payForOrder", "code", backend.server().lastSmsCode(patient.get("mobile")),
                "orderNo", (String) booking.get("orderNo"), "useYyblBi", "false");
        assertEquals(0.0, People.balance(backend.server(), doctor), 0.001);

        OrderTest.click(app, open(booking, "医生已接单，请确认服务"), "确认");
        open(booking, "已完成");
        assertEquals(50.0, People.balance(backend.server(), doctor), 0.001);
        assertEquals(10.0, People.balance(backend.server(), patient), 0.001);
    }
}

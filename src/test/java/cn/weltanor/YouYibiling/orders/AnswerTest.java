package cn.weltanor.YouYibiling.orders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.ui.ChatActivity;
import cn.weltanor.YouYibiling.ui.OrderNewsActivity;
import cn.weltanor.YouYibiling.ui.OrderStatusDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The doctor answers a patient's question or a booking (accepts or refuses it); the patient sees the answer. */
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
        // The same order reads differently for doctor and patient, so each caller waits for the
        // status text its viewer should see.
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
        // Reopened to show that the acceptance reached the server.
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
        // Once refused, a booking cannot be accepted; the server answers with success false.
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
        // payForOrder needs the latest SMS code sent to the patient's mobile, so the code is
        // requested first.
        People.post("sendMobileCode/getAliMobileCodeById", "userId", patient.id());
        People.post("userOrder/payForOrder", "code", backend.server().lastSmsCode(patient.get("mobile")),
                "orderNo", (String) booking.get("orderNo"), "useYyblBi", "false");
        // Paying does not credit the doctor yet; the money is held until the patient confirms the
        // service.
        assertEquals(0.0, People.balance(backend.server(), doctor), 0.001);

        OrderTest.click(app, open(booking, "医生已接单，请确认服务"), "确认");
        open(booking, "已完成");
        // 60 − 50 leaves the patient 10, and the doctor receives the full 50.
        assertEquals(50.0, People.balance(backend.server(), doctor), 0.001);
        assertEquals(10.0, People.balance(backend.server(), patient), 0.001);
    }

    /** The doctor's question news (the push service brought the question), first one: "帮助他". */
    private void help(Store.User doctor, Map<String, Object> question, Store.User asker) throws Exception {
        People.signIn(doctor);
        // Push is resumed before the message is delivered, then the app is idled so it handles it
        // before the news screen opens.
        JPushInterface.resumePush(app.application());
        JPushInterface.push(app.application(), null, "新的提问", "{\"ACTIVITY_MODEL\":\"10\",\"OBJ\":{\"question\":"
                + new com.google.gson.Gson().toJson(question) + ",\"userInfo\":{\"usrName\":\"" + asker.get("usrName") + "\"}}}");
        app.idle();
        OrderNewsActivity news = app.launch(OrderNewsActivity.class, new Intent());
        RecyclerView list = (RecyclerView) news.findViewById(R.id.news_cycleview);
        // The first news row is the greeting followed by the question's askQuestion text.
        assertEquals("医生你好！我的症状是：夜里咳嗽", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    @Test
    public void theFirstDoctorToHelpTakesAPatientsQuestion() throws Exception {
        Store.User asker = People.register(backend.server(), "王十一", "1");
        Map<String, Object> question = new LinkedHashMap<String, Object>();
        // The id is built from the asker's id.
        question.put("id", "q-" + asker.id());
        question.put("askQuestion", "夜里咳嗽");
        question.put("askUserId", asker.id());
        question.put("createTime", System.currentTimeMillis());
        question.put("status", 0);
        // Added while holding the store's monitor, so the change does not interleave with other
        // code that locks it.
        synchronized (backend.server().store) {
            backend.server().store.questions.add(question);
        }

        help(People.register(backend.server(), "褚医生", "0"), question, asker);
        Intent chat = app.nextStartedActivity(5000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the asker's thirdId.
        assertEquals(asker.get("thirdId"), chat.getStringExtra("userId"));
        assertEquals("医生褚医生回答了您的问题", People.lastPush(backend.server(), asker).get("alert"));

        // A second doctor helping the same question gets the refusal toast: only the first doctor
        // takes it.
        help(People.register(backend.server(), "卫医生", "0"), question, asker);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "病人已经被别的医生帮助了".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
    }
}

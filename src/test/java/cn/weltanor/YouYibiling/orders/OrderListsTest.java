package cn.weltanor.YouYibiling.orders;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.YouYibiling.ui.OrderListSwitchActivity;
import cn.weltanor.YouYibiling.ui.PatientOrderSwitchListActivity;
import cn.weltanor.YouYibiling.ui.SecondOrderDetailActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The patient's and the doctor's order lists, switched by status; an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The rows a tab's list shows, once it has loaded count of them. */
    private ListView tab(final android.support.v4.app.FragmentActivity screen, int index, final int count) throws Exception {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(index);
        // The ViewPager's adapter supplies the fragment for this index, so its own list can be
        // read.
        final Fragment page = (Fragment) ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter()
                .instantiateItem((ViewPager) screen.findViewById(R.id.viewPager), index);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getView() is null until the page's fragment is created. The test uses ">="
                // because the list may already hold more than count rows.
                return page.getView() != null && ((ListView) page.getView().findViewById(R.id.orderlist)).getCount() >= count;
            }
        }, 5000);
        return (ListView) page.getView().findViewById(R.id.orderlist);
    }

    private OrderListInfo.RowsEntity row(ListView list, int i) {
        return (OrderListInfo.RowsEntity) list.getItemAtPosition(i);
    }

    @Test
    public void thePatientsTabsAndTheDoctorsListFollowTheStatus() throws Exception {
        Store.User doctor = People.register(backend.server(), "孙医生", "0");
        Store.User patient = People.register(backend.server(), "周八", "1");
        // A balance of 100 pays the call of 10 at once. The booking of 80 stays unpaid until the
        // doctor accepts it.
        People.setBalance(backend.server(), patient, 100);
        Map<String, Object> call = People.call(backend.server(), patient, doctor, "10");
        Map<String, Object> booking = People.book(backend.server(), patient, doctor, "141", "80");

        PatientOrderSwitchListActivity mine = app.launch(PatientOrderSwitchListActivity.class, new Intent());
        // Tab 0 is the unpaid list, tab 1 the paid one.
        ListView unpaid = tab(mine, 0, 1);
        assertEquals(1, unpaid.getCount());
        assertEquals(booking.get("orderNo"), row(unpaid, 0).getOrderNo());
        assertNotNull(People.withText(unpaid, "请耐心等待对方的答复"));
        ListView paid = tab(mine, 1, 1);
        assertEquals(1, paid.getCount());
        assertEquals(call.get("orderNo"), row(paid, 0).getOrderNo());
        assertNotNull(People.withText(paid, "去评价"));

        People.signIn(doctor);
        OrderListSwitchActivity served = app.launch(OrderListSwitchActivity.class, new Intent());
        // The doctor's tab 0 lists both orders, the booking first.
        ListView all = tab(served, 0, 2);
        assertEquals(2, all.getCount());
        assertEquals("专家约见", ((TextView) all.getChildAt(0).findViewById(R.id.tv_plus)).getText().toString());
        assertEquals("等待您接单", ((TextView) all.getChildAt(0).findViewById(R.id.tv_orderStatus)).getText().toString());
        assertEquals("已完成", ((TextView) all.getChildAt(1).findViewById(R.id.tv_orderStatus)).getText().toString());
    }

    @Test
    public void aPaidOrderOpensItsDetail() throws Exception {
        Store.User doctor = People.register(backend.server(), "孙医生", "0");
        Store.User patient = People.register(backend.server(), "周八", "1");
        People.setBalance(backend.server(), patient, 100);
        People.call(backend.server(), patient, doctor, "10");

        PatientOrderSwitchListActivity mine = app.launch(PatientOrderSwitchListActivity.class, new Intent());
        tab(mine, 1, 1).getChildAt(0).findViewById(R.id.rl_root).performClick();
        Intent open = app.nextStartedActivity(5000);
        assertEquals(SecondOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        final SecondOrderDetailActivity detail = (SecondOrderDetailActivity) app.launch(open);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_money)).getText().toString().equals("10元");
            }
        }, 5000);
        assertEquals("孙医生", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2分钟", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(detail.findViewById(R.id.btn_appraise).isShown());
    }

    @Test
    public void anUnpaidOrderIsCancelledAndTheDoctorIsTold() throws Exception {
        Store.User doctor = People.register(backend.server(), "孙医生", "0");
        Store.User patient = People.register(backend.server(), "周八", "1");
        final Map<String, Object> booking = People.book(backend.server(), patient, doctor, "131", "50");

        PatientOrderSwitchListActivity mine = app.launch(PatientOrderSwitchListActivity.class, new Intent());
        final ListView unpaid = tab(mine, 0, 1);
        unpaid.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        // Confirms the cancel dialog; only then is the request sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the booking's status becomes 99.
                return Integer.valueOf(99).equals(booking.get("status"));
            }
        }, 5000);
        // the doctor's chat gets the order message
        final String doctorChat = doctor.get("thirdId");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The doctor's conversation must hold a text message naming the cancelled order's
                // number.
                for (EMMessage m : EMChatManager.getInstance().getConversation(doctorChat).getAllMessages()) {
                    if (((TextMessageBody) m.getBody()).getMessage().contains((String) booking.get("orderNo"))) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The cancelled row must also leave the patient's unpaid list.
                return unpaid.getCount() == 0;
            }
        }, 5000);
    }
}

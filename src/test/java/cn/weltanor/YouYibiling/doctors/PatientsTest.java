/*
 * Robolectric tests of a doctor's patient list, a patient's info page and its help button, the
 * lists of users one recommended, and the honor roll, each run against a fresh test backend and
 * app. Tests sign in through People and change the seeded Store under its lock where needed. They
 * then launch screens and wait for server data to arrive before asserting. The shared path to a
 * patient's page goes through the patient list, opened at fixed coordinates.
 */
package cn.weltanor.YouYibiling.doctors;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.ContactListAdapter;
import cn.weltanor.YouYibiling.adapter.PatientListAdapter;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.ui.ChatActivity;
import cn.weltanor.YouYibiling.ui.Doc_infoActivity;
import cn.weltanor.YouYibiling.ui.HonorRollActivity;
import cn.weltanor.YouYibiling.ui.MyRecommandPatientActivity;
import cn.weltanor.YouYibiling.ui.MyRecommendDocActivity;
import cn.weltanor.YouYibiling.ui.PatientInfoActivity;
import cn.weltanor.YouYibiling.ui.PatientListViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A doctor's patients, a patient's info and help, the users one recommended, the honor roll. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Polls the view's text, because screens fill their views in only after their requests return.
     */
    private void waitForText(final android.app.Activity screen, final int id, final String expected) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(screen, id));
            }
        }, 5000);
    }

    /**
     * The adapter can still be null before the first load, which is why it is checked first.
     */
    private void waitForRows(final ListView list, final int count) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        }, 5000);
    }

    /** Opens the patients near the seed's spot and, from the second row (陈小梅), her page. */
    private PatientInfoActivity openTheSecondAsker() throws Exception {
        // The list is launched with coordinates in a "Bundle" extra and must hold exactly two
        // rows. Row 1 is checked by name before the tap, so a change in the seed's order fails
        // here rather than on the info page.
        Bundle where = new Bundle();
        where.putDouble("posX", 120.2);
        where.putDouble("posY", 30.3);
        PatientListViewActivity patients = app.launch(PatientListViewActivity.class, new Intent().putExtra("Bundle", where));
        ListView list = (ListView) patients.findViewById(R.id.lv_patient);
        waitForRows(list, 2);
        assertEquals("陈小梅", ((PatientListAdapter) list.getAdapter()).getItemAt(1).get("name"));
        shadowOf(list).performItemClick(1);
        PatientInfoActivity info = (PatientInfoActivity) app.launch(app.nextStartedActivity(2000));
        waitForText(info, R.id.tv_name, "陈小梅");
        return info;
    }

    @Test
    public void helpingAPatientWhoIsAFriendIsRecordedAndOpensTheChat() throws Exception {
        Store.User me = SignIn.register(backend.server(), "蒋医生", "0", null);
        People.signIn(me);
        Store.User asker = backend.server().store.userByMobile("13700000001");
        // The asker is put in the contact list, keyed by thirdId, which makes them a friend, so
        // help leads to the chat.
        EaseUser friend = new EaseUser(asker.get("thirdId"));
        friend.setUserID(asker.id());
        AppManager2.getInstance().getContactList().put(friend.getUsername(), friend);

        PatientInfoActivity info = openTheSecondAsker();
        assertEquals("下午加重，休息后稍好，血压偏高", text(info, R.id.tv_xiangqing));

        // Help opens the chat with the asker's thirdId and also adds a record to helps on the
        // server.
        info.findViewById(R.id.btn_help).performClick();
        Intent chat = app.nextStartedActivity(5000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(asker.get("thirdId"), chat.getStringExtra("userId"));
        synchronized (backend.server().store) {
            // Reads the last helps entry, which is the one this click is expected to append.
            Map<String, Object> help = backend.server().store.helps.get(backend.server().store.helps.size() - 1);
            assertEquals(me.id(), help.get("doctorId"));
            assertEquals(asker.id(), help.get("userId"));
        }
    }

    @Test
    public void aPatientWhoseBirthdayIsStillToComeThisYearIsShownAYearYounger() throws Exception {
        People.signIn(SignIn.register(backend.server(), "柳医生", "0", null));
        Store.User asker = backend.server().store.userByMobile("13700000001");
        // The birth date is tomorrow, thirty years ago, so the birthday has not come yet this year
        // and the age is 30 - 1 = 29.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_MONTH, 1);
        birth.add(Calendar.YEAR, -30);
        synchronized (backend.server().store) {
            // The birth date is stored as epoch millis under "birthDay".
            asker.info.put("birthDay", birth.getTimeInMillis());
        }

        PatientInfoActivity info = openTheSecondAsker();
        assertEquals("29岁", text(info, R.id.tv_age));
    }

    @Test
    public void aPatientsQuestionWithoutAMemoOpensFromThePatientsList() throws Exception {
        People.signIn(SignIn.register(backend.server(), "柳医生", "0", null));
        synchronized (backend.server().store) { // 陈小梅's question, the oldest
            // Without askMemo the page shows its placeholder text instead of a description.
            backend.server().store.questions.get(0).remove("askMemo");
        }

        PatientInfoActivity info = openTheSecondAsker();
        assertEquals("无描述", text(info, R.id.tv_xiangqing));
    }

    @Test
    public void listsTheDoctorsAndPatientsOneRecommended() throws Exception {
        Store.User me = SignIn.register(backend.server(), "沈医生", "0", null);
        People.signIn(me);
        // Passing me.id() as the last argument registers this doctor, and the patient below, as
        // recommended by me.
        Store.User doctor = SignIn.register(backend.server(), "韦医生", "0", me.id());
        SignIn.register(backend.server(), "华先生", "1", me.id());

        MyRecommendDocActivity doctors = app.launch(MyRecommendDocActivity.class, new Intent().putExtra("title", "我推荐的医生"));
        ListView list = (ListView) doctors.findViewById(R.id.lv_contact);
        waitForRows(list, 1);
        assertEquals("韦医生", ((ContactListAdapter) list.getAdapter()).getUserAt(0).getUsrName());
        shadowOf(list).performItemClick(0);
        Intent page = app.nextStartedActivity(2000);
        assertEquals(Doc_infoActivity.class.getName(), page.getComponent().getClassName());
        // The recommended-doctor list opens the doctor's page with the id inside a "Bundle" extra.
        assertEquals(doctor.id(), page.getBundleExtra("Bundle").getString("doctorId"));

        MyRecommandPatientActivity patients = app.launch(MyRecommandPatientActivity.class, new Intent().putExtra("title", "我推荐的患者"));
        list = (ListView) patients.findViewById(R.id.lv_contact);
        waitForRows(list, 1);
        assertEquals("华先生", ((ContactListAdapter) list.getAdapter()).getUserAt(0).getUsrName());
    }

    @Test
    public void aPullToRefreshShowsADoctorRecommendedSinceTheListOpened() throws Exception {
        Store.User me = SignIn.register(backend.server(), "沈医生", "0", null);
        People.signIn(me);
        SignIn.register(backend.server(), "韦医生", "0", me.id());
        MyRecommendDocActivity doctors = app.launch(MyRecommendDocActivity.class, new Intent().putExtra("title", "我推荐的医生"));
        ListView list = (ListView) doctors.findViewById(R.id.lv_contact);
        waitForRows(list, 1);

        // This doctor is registered after the list has loaded. onRefresh is called directly in
        // place of the pull gesture and must bring the count to 2.
        SignIn.register(backend.server(), "柏医生", "0", me.id());
        doctors.onRefresh();
        waitForRows(list, 2);
    }

    @Test
    public void theHonorRollCountsThePaidBannersAndMedals() throws Exception {
        People.signIn(SignIn.register(backend.server(), "褚先生", "1", null));
        Store.User doctor = backend.server().store.userByMobile("13900000003");
        synchronized (backend.server().store) {
            // Each banner row is given as type, count and status. Type 101 with 2 and type 103
            // with 1 have status 1, a second 103 row of 5 has status -1, and type 107 with 3 has
            // status 1. The expected results are 2 + 1 = 3 banners and 3 medals, and the 103 line
            // shows 1 rather than 6, so the status -1 row is left out.
            for (String[] b : new String[][]{{"101", "2", "1"}, {"103", "1", "1"}, {"103", "5", "-1"}, {"107", "3", "1"}}) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("doctorId", doctor.id());
                row.put("sbType", b[0]);
                row.put("sbNum", Integer.parseInt(b[1]));
                row.put("status", Integer.parseInt(b[2]));
                backend.server().store.silkBanners.add(row);
            }
        }
        // as the push of a new banner opens it
        HonorRollActivity roll = app.launch(HonorRollActivity.class, new Intent()
                .putExtra("doctorId", doctor.id()).putExtra("isNotify", true));
        // The total is waited for because it is filled in from the server; the title is waited for
        // separately below.
        waitForText(roll, R.id.tv_jinqi_sum, "3");
        assertEquals("2 面", text(roll, R.id.tv_jinqi1));
        assertEquals("1 面", text(roll, R.id.tv_jinqi3));
        assertEquals("3 枚", text(roll, R.id.tv_medal_count));
        waitForText(roll, R.id.tv_title, "张伟的光荣榜");

        // When the roll was opened from a push, back starts the doctor's page with the id in a
        // "Bundle" extra and finishes the roll.
        roll.findViewById(R.id.iv_back).performClick();
        Intent page = app.nextStartedActivity(2000);
        assertEquals(doctor.id(), page.getBundleExtra("Bundle").getString("doctorId"));
        assertTrue(roll.isFinishing());
    }
}

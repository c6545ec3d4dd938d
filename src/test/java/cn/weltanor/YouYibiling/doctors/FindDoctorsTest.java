package cn.weltanor.YouYibiling.doctors;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.DoctorListAdapter;
import cn.weltanor.YouYibiling.adapter.EmptyResultAdapter;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.ui.DoctorListViewActivity;
import cn.weltanor.YouYibiling.ui.LocationService;
import cn.weltanor.YouYibiling.ui.MainActivity;
import cn.weltanor.YouYibiling.ui.searchactivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.DoclistInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find doctors; the list pages through the backend's doctors, filters and search narrow it. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** From the home's discover tab, "找医生" in its title bar opens the doctor list. */
    private DoctorListViewActivity openDoctorList() throws Exception {
        // A signed-in account must exist before the home screen opens.
        People.signIn(SignIn.register(backend.server(), "钱医生", "0", null));
        MainActivity home = app.launch(MainActivity.class, new Intent());
        home.findViewById(R.id.title_bar_right_layout).performClick();
        Intent next = app.nextStartedActivity(2000);
        assertEquals(DoctorListViewActivity.class.getName(), next.getComponent().getClassName());
        final DoctorListViewActivity list = (DoctorListViewActivity) app.launch(next);
        // names returns null until every row's own lookup has come back, so this keeps waiting
        // rather than checking a half-filled list.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // containsAll only requires the three seed doctors to be present; their order and
                // any other rows are not checked here.
                return names(list) != null && names(list).containsAll(Arrays.asList("王建国", "李秀英", "张伟"));
            }
        }, 5000);
        return list;
    }

    /** The rows' names, once each row's own lookup of the doctor (name, sex, photo) has come back. */
    private static List<String> names(Activity screen) {
        DoctorListAdapter adapter = (DoctorListAdapter) ((ListView) screen.findViewById(R.id.lv_doctor)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // One row still without its user data (flag missing or false) makes the whole result
            // null, never a partial list.
            if (!Boolean.TRUE.equals(adapter.getDoctor(i).get("isGetuserData"))) {
                return null;
            }
            names.add((String) adapter.getDoctor(i).get("name"));
        }
        return names;
    }

    private void waitForNames(final Activity screen, final String... expected) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The lists must be equal, so order and count both matter. With no expected names
                // this waits for a loaded list with zero rows, which gives an empty list rather
                // than null.
                return Arrays.asList(expected).equals(names(screen));
            }
        }, 5000);
    }

    /**
     * getDeclaredField sees only the target's own class; a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Every child is cast to Button, so a child of another type throws ClassCastException. A
     * missing text fails the test with an AssertionError.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text.equals(((Button) group.getChildAt(i)).getText().toString())) {
                return (Button) group.getChildAt(i);
            }
        }
        throw new AssertionError("no choice " + text);
    }

    @Test
    public void aHospitalChosenInTheFilterNarrowsTheList() throws Exception {
        DoctorListViewActivity list = openDoctorList();
        list.findViewById(R.id.rl_top3).performClick();
        // The filter popup and its view are private, so both are read through their fields.
        View filter = (View) field(field(list, "advSearchPopup"), "popupView");
        filter.findViewById(R.id.rl_hospital1).performClick();
        button((ViewGroup) filter.findViewById(R.id.lw_hospital2), "市儿童医院").performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        waitForNames(list, "李秀英");
    }

    @Test
    public void eachRowShowsTheDoctorsDistanceFromTheDevice() throws Exception {
        for (Store.User u : backend.server().store.users.values()) {
            if ("王建国".equals(u.get("usrName"))) {
                // 0.02 degrees of latitude north of the device: about 2.2 km.
                backend.server().store.doctors.get(u.id()).put("posX", 120.0);
                backend.server().store.doctors.get(u.id()).put("posY", 30.02);
            }
        }
        // LocationService holds the position in static fields shared by every test, so the finally
        // block puts them back to 0.
        LocationService.latitude = 30.0;
        LocationService.longitude = 120.0;
        try {
            DoctorListViewActivity list = openDoctorList();
            ListView rows = (ListView) list.findViewById(R.id.lv_doctor);
            int row = names(list).indexOf("王建国");
            int distance = (Integer) ((DoctorListAdapter) rows.getAdapter()).getDoctor(row).get("distance");
            // 0.02 degrees × about 111.2 km per degree of latitude ≈ 2224 m, which lies inside
            // (2200, 2250).
            assertTrue("distance " + distance, distance > 2200 && distance < 2250);
            View shown = rows.getAdapter().getView(row, null, rows);
            // 2224 m is shown in whole kilometres as "2km".
            assertEquals("2km", ((android.widget.TextView) shown.findViewById(R.id.tv_position)).getText().toString());
        } finally {
            LocationService.latitude = 0;
            LocationService.longitude = 0;
        }
    }

    @Test
    public void theSearchBoxNarrowsTheListAndAnUnmatchedSearchEmptiesIt() throws Exception {
        DoctorListViewActivity list = openDoctorList();
        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("中医");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNames(list, "张伟");

        search.setText("没有这个医生");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNames(list);
    }

    @Test
    public void aPullToRefreshShowsTheServersFirstPageInItsOrder() throws Exception {
        DoctorListViewActivity list = openDoctorList();
        // one doctor is newly certified and another no longer listed
        synchronized (backend.server().store) {
            Store.User added = SignIn.register(backend.server(), "卫医生", "0", null);
            added.info.put("useSex", "0");
            // Status 1 lists the new doctor and -1 drops 张伟; the expected order asserted below
            // bears this out.
            backend.server().store.doctors.get(added.id()).put("status", 1);
            for (Store.User u : backend.server().store.users.values()) {
                if ("张伟".equals(u.get("usrName"))) {
                    backend.server().store.doctors.get(u.id()).put("status", -1);
                }
            }
        }
        List<String> expected = new ArrayList<String>();
        // This asks the server directly for page 1, up to 40 rows, with an empty filter. It pins
        // the server's order, so the later check shows the list keeps that order.
        for (DoclistInfo.RowsEntity row : YouYibilingFactory.getYYBLSingeleton()
                .searchDoctorList("", 1, 40, "0", "0").toBlocking().first().getRows()) {
            expected.add(row.getUserName());
        }
        assertEquals(Arrays.asList("王建国", "李秀英", "卫医生"), expected);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_layout);
        // setRefreshing(true) does not notify the listener, so the private mListener is fetched
        // and called directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        // 张伟 must be gone, so the refresh replaces the old rows rather than appending to them.
        waitForNames(list, "王建国", "李秀英", "卫医生");
    }

    @Test
    public void filtersOfOneKindAddUpAndKindsNarrowEachOther() {
        DoclistInfo found = YouYibilingFactory.getYYBLSingeleton()
                .searchDoctorList("市第一人民医院,市儿童医院,", 1, 40, "0", "0").toBlocking().first();
        assertEquals(2, found.getTotal());
        found = YouYibilingFactory.getYYBLSingeleton()
                .searchDoctorList("女,市第一人民医院,市儿童医院,", 1, 40, "0", "0").toBlocking().first();
        assertEquals(1, found.getTotal());
        assertEquals("李秀英", found.getRows().get(0).getUserName());
    }

    @Test
    public void theCitySearchFindsByPinyinAndShowsTheEmptyResultOtherwise() {
        searchactivity screen = app.launch(searchactivity.class, new Intent());
        EditText input = (EditText) screen.findViewById(R.id.input);
        ListView result = (ListView) screen.findViewById(R.id.searchresult);
        input.setText("xyz");
        // A query that matches no city swaps in the empty-result adapter.
        assertTrue(result.getAdapter() instanceof EmptyResultAdapter);

        // "hz" matches exactly one city, 杭州.
        input.setText("hz");
        assertEquals(1, result.getAdapter().getCount());
        shadowOf(result).performItemClick(0);
        // Picking a city returns it under "city" and closes the screen.
        assertEquals("杭州", shadowOf(screen).getResultIntent().getStringExtra("city"));
        assertTrue(screen.isFinishing());
    }
}

package cn.weltanor.YouYibiling.certify;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.HostpitalPlusActivity;
import cn.weltanor.YouYibiling.ui.OutSideHostpitalActivity;
import cn.weltanor.YouYibiling.ui.ZifeiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The doctor sets the price of each service; hospital plus-numbers and outside visits are saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * TOGGLES and PRICES pair by index. setFees turns on TOGGLES[i] and types PRICES[i].
     */
    private static final int[] TOGGLES = {R.id.iv_toggle_yyzf, R.id.iv_toggle_spzf, R.id.iv_toggle_hospplus, R.id.iv_toggle_hospoutside};
    private static final int[] PRICES = {R.id.et_yuyin, R.id.et_shipin, R.id.et_hospplus, R.id.et_hostoutside};

    /**
     * Fewer prices than services leave the later services switched off. More than four throws an
     * index error.
     */
    private ZifeiActivity setFees(String role, String level, String... prices) throws Exception {
        final ZifeiActivity screen = app.launch(ZifeiActivity.class, new Intent()
                .putExtra("doctordRole", role).putExtra("doctorRoleLevel", level));
        for (int i = 0; i < prices.length; i++) {
            screen.findViewById(TOGGLES[i]).performClick();
            ((EditText) screen.findViewById(PRICES[i])).setText(prices[i]);
        }
        screen.findViewById(R.id.tv_save).performClick();
        return screen;
    }

    private static Callable<Boolean> text(final TextView view, final String expected) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(view.getText().toString());
            }
        };
    }

    @Test
    public void feesAreSavedAndShownAgainToTheDoctorAndThePatient() throws Exception {
        Store.User doc = Accounts.signedIn(backend.server(), "资费医生", "0");
        // Role "0" with no level sets all four services in order. The third, 30, is the hospital
        // plus-number.
        final ZifeiActivity screen = setFees("0", null, "10", "20", "30", "100");
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        synchronized (backend.server().store) {
            // The rows are stored in the order of the services.
            List<Map<String, Object>> rows = backend.server().store.prices.get(doc.id());
            assertEquals(4, rows.size());
            assertEquals("131", rows.get(2).get("serviceCode"));
            assertEquals(30.0, rows.get(2).get("unitPrice"));
            // The stored actual price differs from the one typed: 30 went in, 35.0 is kept.
            assertEquals(35.0, rows.get(2).get("infactPrice"));
            assertEquals(1, rows.get(2).get("flag"));
        }

        ZifeiActivity again = app.launch(ZifeiActivity.class, new Intent().putExtra("doctordRole", "0"));
        Accounts.waitFor(app, text((TextView) again.findViewById(R.id.et_hostoutside), "100"));
        assertEquals("30", ((TextView) again.findViewById(R.id.et_hospplus)).getText().toString());
        // The doctor sees 30 in the field and 35 beside it. The toggle stays on because a row with
        // flag 1 exists.
        assertEquals("35", ((TextView) again.findViewById(R.id.tv_moneyplus)).getText().toString());
        assertTrue(again.findViewById(R.id.iv_toggle_hospplus).isSelected());

        // The patient's screens show the actual price, 35.0, not the 30 the doctor typed.
        Accounts.signedIn(backend.server(), "病人", "1");
        HostpitalPlusActivity plus = app.launch(HostpitalPlusActivity.class, new Intent().putExtra("doctorId", doc.id()));
        Accounts.waitFor(app, text((TextView) plus.findViewById(R.id.tv_number), "35.0"));
        OutSideHostpitalActivity outside = app.launch(OutSideHostpitalActivity.class, new Intent().putExtra("doctorId", doc.id()));
        Accounts.waitFor(app, text((TextView) outside.findViewById(R.id.tv_number), "100.0"));
    }

    @Test
    public void aHealthMasterPriceOutsideTheRangeIsRefused() throws Exception {
        Store.User master = Accounts.signedIn(backend.server(), "健康管理师", "0");
        final ZifeiActivity screen = app.launch(ZifeiActivity.class, new Intent()
                .putExtra("doctordRole", "2").putExtra("doctorRoleLevel", "1"));
        // The test waits for the screen to load its empty state before reading the hint.
        Accounts.waitFor(app, text((TextView) screen.findViewById(R.id.et_yuyin), ""));
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                // The hint gives this role and level the range 5 to 30. The 100 typed below falls
                // outside it.
                return "范围：5~30".equals(String.valueOf(((EditText) screen.findViewById(R.id.et_yuyin)).getHint()));
            }
        });
        screen.findViewById(R.id.iv_toggle_yyzf).performClick();
        ((EditText) screen.findViewById(R.id.et_yuyin)).setText("100");
        screen.findViewById(R.id.tv_save).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "请设置正确资费范围".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        synchronized (backend.server().store) {
            // A refused save stores nothing, not even an empty list.
            assertNull(backend.server().store.prices.get(master.id()));
        }
    }

    @Test
    public void aDoctorWithThePriceOfOnlyOneServiceSeesItAndEmptyFields() throws Exception {
        Store.User doc = Accounts.signedIn(backend.server(), "语音医生", "0");
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("doctorId", doc.id());
        // The only stored row is for service 111, which fills the first field with 10.
        row.put("serviceCode", "111");
        row.put("unitPrice", 10.0);
        row.put("infactPrice", 12.0);
        row.put("flag", 1);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(row);
        synchronized (backend.server().store) {
            backend.server().store.prices.put(doc.id(), rows);
        }
        ZifeiActivity screen = app.launch(ZifeiActivity.class, new Intent().putExtra("doctordRole", "0"));
        Accounts.waitFor(app, text((TextView) screen.findViewById(R.id.et_yuyin), "10"));
        // Services without a row stay empty rather than showing 0.
        assertEquals("", ((TextView) screen.findViewById(R.id.et_shipin)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.et_hostoutside)).getText().toString());
    }
}

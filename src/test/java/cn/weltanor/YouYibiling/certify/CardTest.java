package cn.weltanor.YouYibiling.certify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.AuthTypeActivity;
import cn.weltanor.YouYibiling.ui.DocGetCardActivity;
import cn.weltanor.YouYibiling.ui.MadeCardActivity;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's card: apply for it, and see the made card. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * Polled by waitFor until the view shows exactly the expected text.
     */
    private static Callable<Boolean> text(final TextView view, final String expected) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(view.getText().toString());
            }
        };
    }

    private static String dialogText() {
        // The app's own dialog layout carries its message in R.id.content.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aCertifiedDoctorAppliesForTheCardAndSeesIt() throws Exception {
        Store.User doc = Accounts.signedIn(backend.server(), "名片医生", "0");
        synchronized (backend.server().store) {
            // Marked certified on the server and, below, in the local preferences.
            backend.server().store.doctors.get(doc.id()).put("status", 1);
            backend.server().store.doctors.get(doc.id()).put("hospital", "市儿童医院");
            backend.server().store.doctors.get(doc.id()).put("department", "儿科");
        }
        PreferenceManager.getInstance().updateDocStatus(1);
        DocGetCardActivity entry = app.launch(DocGetCardActivity.class, new Intent());
        entry.findViewById(R.id.btn_get_card).performClick();
        // The click only records the started intent; the form is launched by hand.
        final MadeCardActivity form = (MadeCardActivity) app.launch(app.nextStartedActivity(1000));
        // The hospital comes from the server's doctor record, so seeing it means the form has
        // loaded.
        Accounts.waitFor(app, text((TextView) form.findViewById(R.id.et_hospital), "市儿童医院"));
        // The phone field shows the signed-in account's mobile number.
        assertEquals(doc.get("mobile"), ((TextView) form.findViewById(R.id.tle)).getText().toString());
        ((EditText) form.findViewById(R.id.et_truename)).setText("李明");
        ((EditText) form.findViewById(R.id.et_VisitsTime)).setText("周一上午");
        ((EditText) form.findViewById(R.id.et_shanchang)).setText("小儿哮喘");
        ((EditText) form.findViewById(R.id.et_address)).setText("杭州市西湖区1号");
        form.findViewById(R.id.btn_commit).performClick();
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog may be another one without a content view, so that is checked
                // before reading it.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null
                        && "下单成功，我们会尽快为您安排名片的制作与寄送。".equals(dialogText());
            }
        });

        // Opened again, the form must show what was ordered.
        MadeCardActivity again = app.launch(MadeCardActivity.class, new Intent());
        Accounts.waitFor(app, text((TextView) again.findViewById(R.id.et_VisitsTime), "周一上午"));
        assertEquals("杭州市西湖区1号", ((TextView) again.findViewById(R.id.et_address)).getText().toString());
        Thread.sleep(1100); // the card form takes one tap a second
        again.findViewById(R.id.btn_commit).performClick();
        // Checked without waiting: this dialog must already show when the click returns.
        assertEquals("您已成功下单，1周后再来领吧", dialogText());
    }

    @Test
    public void anUncertifiedDoctorIsSentToCertification() throws Exception {
        Accounts.signedIn(backend.server(), "未认证医生", "0");
        DocGetCardActivity entry = app.launch(DocGetCardActivity.class, new Intent());
        entry.findViewById(R.id.btn_get_card).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲，请先完成资质认证哟~", shadowOf(dialog).getMessage().toString());
        // Confirming must lead to the certification type screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AuthTypeActivity.class.getName(), app.nextStartedActivity(1000).getComponent().getClassName());
    }
}

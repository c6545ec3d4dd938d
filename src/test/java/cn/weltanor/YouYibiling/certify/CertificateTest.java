package cn.weltanor.YouYibiling.certify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.domain.PhotoBean;
import cn.weltanor.YouYibiling.ui.ZhengShuPhotoActivity;
import cn.weltanor.YouYibiling.ui.ZhengshuActivity;
import cn.weltanor.YouYibiling.ui.ZhengshuDetailActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.ZhengshuInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Certificates: add, view, replace and delete a certificate photo. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * Each certificate row is a child of the layout, so the child count follows uploads and
     * deletes.
     */
    private void waitForRows(final LinearLayout types, final int children) throws Exception {
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return types.getChildCount() == children;
            }
        });
    }

    private byte[] picture(String id) {
        synchronized (backend.server().store) {
            // Photos are kept by file id; null once deleted.
            return backend.server().store.photos.get(id);
        }
    }

    @Test
    public void addViewReplaceAndDeleteACertificate() throws Exception {
        Store.User doc = Accounts.signedIn(backend.server(), "证书医生", "0");
        final ZhengShuPhotoActivity screen = app.launch(ZhengShuPhotoActivity.class, new Intent()
                .putExtra("typeName", ZhengshuActivity.qualificationType + "+" + ZhengshuActivity.workCertType));
        final LinearLayout types = (LinearLayout) screen.findViewById(R.id.ll_types);
        // Four rows before any upload; the uploaded picture adds a fifth.
        waitForRows(types, 4);
        types.getChildAt(3).performClick();
        Accounts.pickPicture(screen, Color.RED);
        waitForRows(types, 5);
        // Read through the app's own call, blocking until it answers.
        ZhengshuInfo files = YouYibilingFactory.getYYBLSingeleton().getDoctorFileList(doc.id()).toBlocking().first();
        assertEquals(1, files.getTotal());
        String id = files.getRows().get(0).getId();
        assertEquals(ZhengshuActivity.workCertType, files.getRows().get(0).getCertType());
        // Kept to see the replace change the stored bytes.
        byte[] before = picture(id);

        LinearLayout row = (LinearLayout) types.getChildAt(3);
        row.findViewById(R.id.iv_photo).performClick();
        // Taken from the started intents, so it is no longer pending for later checks.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZhengshuDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(id, ((PhotoBean) view.getSerializableExtra("row")).getRowsEntity().getId());
        app.launch(view);

        row.findViewById(R.id.btn_replace).performClick();
        Accounts.pickPicture(screen, Color.YELLOW);
        // Final copies for use inside the anonymous Callable.
        final byte[] old = before;
        final String fileId = id;
        Accounts.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the stored picture differs, red replaced by yellow.
                return !Arrays.equals(old, picture(fileId));
            }
        });

        ((LinearLayout) types.getChildAt(3)).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back to four rows once the delete is done.
        waitForRows(types, 4);
        assertEquals(0, YouYibilingFactory.getYYBLSingeleton().getDoctorFileList(doc.id()).toBlocking().first().getTotal());
        // The picture must be gone from the server too.
        assertFalse(picture(id) != null);
    }
}

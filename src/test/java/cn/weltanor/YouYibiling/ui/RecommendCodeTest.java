package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.easemob.easeui.YouYibilingConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.zxing.barcodescanner.CompoundBarcodeView;

import static cn.weltanor.YouYibiling.ui.ProfileSteps.finishing;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.frameOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The recommend code a new user enters, typed or read from a QR code through the scanner. */
@RunWith(RobolectricTestRunner.class)
public class RecommendCodeTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** As the register screen opens it for a new mobile. */
    private RecommendCodeActivity open() {
        // The screen is opened with the "phone" extra, as the register screen supplies it.
        return app.launch(RecommendCodeActivity.class,
                new Intent(app.application(), RecommendCodeActivity.class).putExtra("phone", "13722220000"));
    }

    /** Taps the scan icon and shows the camera this QR code; returns the scanner. */
    private SmallCaptureActivity scan(RecommendCodeActivity screen, String qrText) throws Exception {
        screen.findViewById(R.id.iv_scan).performClick();
        // The tap only records the intent, so the scanner is launched from it by hand.
        SmallCaptureActivity scanner = (SmallCaptureActivity) app.launch(app.nextStartedActivity(1000));
        Camera camera = ((CompoundBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getCamera();
        // One preview frame showing the QR code is handed to the scanner's camera callback.
        shadowOf(camera).invokePreviewCallback(frameOf(qrText));
        return scanner;
    }

    private static org.robolectric.shadows.ShadowCamera shadowOf(Camera camera) {
        return org.robolectric.Shadows.shadowOf(camera);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RecommendCodeActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_code)).setText("000000x");
        screen.findViewById(R.id.btn_next).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "请输入正确推荐码".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
        assertFalse(screen.isFinishing());
        // Nothing may start within 200 after the refusal.
        assertNull(app.nextStartedActivity(200));
    }

    @Test
    public void aUsersQrCodeReadByTheCameraFillsInTheirCode() throws Exception {
        Store.User doctor = backend.server().store.userByMobile("13900000002");
        final RecommendCodeActivity screen = open();
        // The share link for the doctor's id must turn into that doctor's recommend code.
        SmallCaptureActivity scanner = scan(screen, YouYibilingConstant.DOCTOR_SHARE_DETAIL + doctor.id());
        app.waitFor(finishing(scanner), 5000);
        assertEquals(doctor.get("refeCode"), ((EditText) screen.findViewById(R.id.et_code)).getText().toString());

        screen.findViewById(R.id.btn_next).performClick();
        Intent next = app.nextStartedActivity(5000);
        assertEquals(ChooseUserTypeActivity.class.getName(), next.getComponent().getClassName());
        // The code is passed on to the user type screen as "refeCode".
        assertEquals(doctor.get("refeCode"), next.getStringExtra("refeCode"));
    }

    @Test
    public void anUnknownQrCodeKeepsTheScannerOpen() throws Exception {
        RecommendCodeActivity screen = open();
        // A link outside the app's share address must be rejected.
        SmallCaptureActivity scanner = scan(screen, "http://elsewhere.example/page");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
        assertFalse(scanner.isFinishing());
        // The code field stays empty after an unknown code.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_code)).getText().toString());
    }
}

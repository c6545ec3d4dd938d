package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.design.widget.TextInputLayout;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.YouYibilingConstant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.UserSelection;
import cn.weltanor.YouYibiling.modules.zxing.barcodescanner.CompoundBarcodeView;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, friend's remark name, no-disturb hours, web pages, the QR scanner and who turned to me. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    private UserSelection selected;

    public void onEventMainThread(UserSelection event) {
        selected = event;
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private Store store() {
        return backend.server().store;
    }

    /** What a login leaves: the user id kept, the chat account signed in. */
    private static void signIn(Store.User u) {
        PreferenceManager.getInstance().setCurrentuserUsrid(u.id());
        EMChatManager.getInstance().login(u.get("thirdId"), u.thirdPwd, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    private Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void anEmptyNameIsRefusedAndANewOneIsHandedBack() {
        Intent intent = new Intent(app.application(), ChangeInfoActivity.class).putExtra("Action", 3).putExtra("nick", "小明");
        ChangeInfoActivity activity = app.launch(ChangeInfoActivity.class, intent);
        EditText input = ((TextInputLayout) activity.findViewById(R.id.et_information)).getEditText();
        assertEquals("小明", input.getText().toString());
        input.setText("   ");
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(activity.isFinishing());

        input.setText("小红");
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("小红", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aFriendsRemarkNameIsSavedToTheBackendAndAnEmptyOneIsRefused() throws Exception {
        Store.User me = store().newUser("13811110001", "我", "1");
        Store.User friend = store().newUser("13811110002", "老王", "1");
        signIn(friend);
        EMContactManager.getInstance().addContact(me.get("thirdId"), "hi");
        signIn(me);
        EMChatManager.getInstance().acceptInvitation(friend.get("thirdId"));
        Intent intent = new Intent(app.application(), ChangeNameActivity.class)
                .putExtra("nickName", "老王").putExtra("friendId", friend.id());
        final ChangeNameActivity activity = app.launch(ChangeNameActivity.class, intent);
        EditText name = (EditText) activity.findViewById(R.id.et_name);
        name.setText(" ");
        activity.findViewById(R.id.tv_save).performClick();
        assertFalse(activity.isFinishing());

        name.setText("王医生");
        activity.findViewById(R.id.tv_save).performClick();
        app.waitFor(finishing(activity), 5000);
        assertEquals("王医生", store().friendNames.get(me.id()).get(friend.id()));
    }

    @Test
    public void noDisturbHoursAreKeptAndSilenceNoticesWhenTheyStart() throws Exception {
        NonoisyActivity activity = app.launch(NonoisyActivity.class, new Intent(app.application(), NonoisyActivity.class));
        activity.findViewById(R.id.switch_notification).performClick();
        assertTrue(PreferenceManager.getInstance().getDisturb());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.application().getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().equals("startnoise")) {
                alarm.operation.send();
            }
        }
        app.idle();
        assertFalse(AppManager2.getInstance().getChatSettings().isMsgSoundEnabled());
        assertFalse(AppManager2.getInstance().getChatSettings().isMsgVibrateEnabled());

        NonoisyActivity again = app.launch(NonoisyActivity.class, new Intent(app.application(), NonoisyActivity.class));
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.rl_starttime).getVisibility());
    }

    @Test
    public void aTrainingCourseOpensItsWebPage() throws Exception {
        TrainCourseActivity courses = app.launch(TrainCourseActivity.class, new Intent(app.application(), TrainCourseActivity.class));
        courses.findViewById(R.id.rl_mental).performClick();
        Activity page = app.launch(app.nextStartedActivity(1000));
        assertEquals("心理咨询师", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("http://www.hdb.com/party/xpt72.html", shadowOf((WebView) page.findViewById(R.id.wb_agreement)).getLastLoadedUrl());
    }

    /** The QR code of a user, as the camera sees it: a 640x480 NV21 preview frame. */
    private static byte[] frameOf(String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    @Test
    public void theScannerReadsAUsersQrCodeFromTheCameraAndHandsOverTheirRecommendCode() throws Exception {
        Store.User doctor = store().userByMobile("13900000002");
        EventBus.getDefault().register(this);
        final SmallCaptureActivity scanner = app.launch(SmallCaptureActivity.class, new Intent(app.application(), SmallCaptureActivity.class));
        Camera camera = ((CompoundBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getCamera();
        shadowOf(camera).invokePreviewCallback(frameOf(YouYibilingConstant.DOCTOR_SHARE_DETAIL + doctor.id()));
        app.waitFor(finishing(scanner), 5000);
        assertEquals(doctor.get("refeCode"), selected.getUser().getRefeCode());
    }

    @Test
    public void anUnknownQrCodeKeepsTheScannerOpen() throws Exception {
        EventBus.getDefault().register(this);
        SmallCaptureActivity scanner = app.launch(SmallCaptureActivity.class, new Intent(app.application(), SmallCaptureActivity.class));
        Camera camera = ((CompoundBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getCamera();
        shadowOf(camera).invokePreviewCallback(frameOf("http://elsewhere.example/page"));
        Thread.sleep(1000);
        app.idle();
        assertFalse(scanner.isFinishing());
        assertNull(selected);
    }

    @Test
    public void whoTurnedToMeListsTheUsersTheBackendHolds() throws Exception {
        Store.User doctor = store().userByMobile("13900000003");
        Store.User first = store().newUser("13811110003", "患者甲", "1");
        Store.User second = store().newUser("13811110004", "患者乙", "1");
        // each asks the doctor for help, as the doctor list does
        YouYibilingFactory.getYYBLSingeleton().saveHelpMy(null, second.id(), doctor.id()).toBlocking().first();
        YouYibilingFactory.getYYBLSingeleton().saveHelpMy(null, first.id(), doctor.id()).toBlocking().first();
        PreferenceManager.getInstance().setCurrentuserUsrid(doctor.id());
        TurnToMeActivity activity = app.launch(TurnToMeActivity.class,
                new Intent(app.application(), TurnToMeActivity.class).putExtra("title", "求助过我的人"));
        final ListView list = (ListView) activity.findViewById(R.id.lv_contact);
        app.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        }, 5000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("患者甲", ((Map) list.getAdapter().getItem(0)).get("usernickname"));
    }
}

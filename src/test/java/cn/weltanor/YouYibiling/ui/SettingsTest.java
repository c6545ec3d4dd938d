package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseSwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import backend.TestBackend;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import java.util.Calendar;

import static cn.weltanor.YouYibiling.ui.ProfileSteps.finishing;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the switches are kept, no-disturb hours silence notices, the web pages load, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Both rules are fields, so each test gets its own backend and a fresh app.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * Each call starts a new settings screen, so a second call shows what was kept rather than the
     * state of the clicked view.
     */
    private SettingsActivity openSettings() {
        return app.launch(SettingsActivity.class, new Intent(app.application(), SettingsActivity.class));
    }

    @Test
    public void aSwitchTurnedOffStaysOff() {
        openSettings().findViewById(R.id.rl_switch_sound).performClick();
        assertFalse(AppManager2.getInstance().getChatSettings().isMsgSoundEnabled());
        // This is a second, fresh screen, so the switch can only be off here if the sound setting
        // was stored.
        assertFalse(((EaseSwitchButton) openSettings().findViewById(R.id.switch_sound)).isSwitchOpen());
    }

    @Test
    public void noDisturbHoursAreKeptAndSilenceNoticesWhenTheyStart() throws Exception {
        openSettings().findViewById(R.id.ll_noisyproof).performClick();
        // The click starts the no-disturb screen; it is launched from the intent that click sent.
        Activity noDisturb = app.launch(app.nextStartedActivity(1000));
        noDisturb.findViewById(R.id.switch_notification).performClick();
        assertTrue(PreferenceManager.getInstance().getDisturb());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.application().getSystemService(Context.ALARM_SERVICE));
        // Turning no-disturb on schedules two alarms. Only the one whose intent action is
        // "startnoise" is fired below, to act as the start of the hours.
        assertEquals(2, alarms.getScheduledAlarms().size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().equals("startnoise")) {
                alarm.operation.send();
            }
        }
        // Lets the broadcast sent above be handled before the chat settings are read.
        app.idle();
        assertFalse(AppManager2.getInstance().getChatSettings().isMsgSoundEnabled());
        assertFalse(AppManager2.getInstance().getChatSettings().isMsgVibrateEnabled());
        // A new screen must show the start-time row, so the on state has to come from stored
        // preferences.
        Activity again = app.launch(NonoisyActivity.class, new Intent(app.application(), NonoisyActivity.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_starttime).getVisibility());
    }

    @Test
    public void aPickedStartTimeIsKeptWhenNoDisturbIsTurnedOffAndOnAgain() {
        Activity noDisturb = app.launch(NonoisyActivity.class, new Intent(app.application(), NonoisyActivity.class));
        noDisturb.findViewById(R.id.switch_notification).performClick();
        // Turning no-disturb on shows this row, which opens the time picker.
        noDisturb.findViewById(R.id.rl_starttime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Off and then on again; the 9:30 picked above must survive the off step.
        noDisturb.findViewById(R.id.switch_notification).performClick();
        noDisturb.findViewById(R.id.switch_notification).performClick();

        // The stored value is in milliseconds. It is read back in the default time zone, so hour 9
        // and minute 30 are the picked time.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(PreferenceManager.getInstance().getDisturbedStarttime());
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
    }

    @Test
    public void aTrainingCourseOpensItsWebPage() throws Exception {
        TrainCourseActivity courses = app.launch(TrainCourseActivity.class, new Intent(app.application(), TrainCourseActivity.class));
        courses.findViewById(R.id.rl_mental).performClick();
        Activity page = app.launch(app.nextStartedActivity(1000));
        assertEquals("心理咨询师", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("http://www.hdb.com/party/xpt72.html", shadowOf((WebView) page.findViewById(R.id.wb_agreement)).getLastLoadedUrl());
    }

    @Test
    public void loggingOutEndsTheSessionAndTheAppStartsAtTheLoginScreen() throws Exception {
        logIn(app, "13900000003", "doctor3");
        // Stores the running version code so the splash after logout goes toward login, not the
        // first-run welcome pages that StartTest expects.
        PreferenceManager.getInstance().setVersioncode(AppManager2.getInstance().getVersionCode(app.application()));
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btn_logout).performClick();
        // Logout finishes the settings screen on its own; the checks below run only once it is
        // finishing.
        app.waitFor(finishing(settings), 5000);
        assertFalse(AppManager2.getInstance().isLoggedIn());
        // Logout must also drop the cached "me" profile and stop push.
        assertNull(ACache.get(app.application()).getAsObject("me"));
        assertTrue(JPushInterface.isPushStopped(app.application()));

        Intent splash = app.nextStartedActivity(1000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Without these grants the splash only asks for permissions and goes no further (see
        // StartTest).
        shadowOf(app.application()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launch(splash);
        Intent next = app.nextStartedActivity(5000);
        assertEquals(SecondLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

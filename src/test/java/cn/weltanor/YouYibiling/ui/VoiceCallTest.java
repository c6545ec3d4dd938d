package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voice call to a doctor runs through its states against the chat SDK's call stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The call screen as the paid-call screen opens it: minutes the balance pays for, price per minute. */
    private static Intent call(Store.User doctor, int minutes) {
        return new Intent(RuntimeEnvironment.getApplication(), VoiceCallActivity.class)
                .putExtra("minutes", minutes).putExtra("doctorId", doctor.id()).putExtra("username", doctor.get("thirdId"))
                .putExtra("moneyunit", 2.0).putExtra("psmUnit", 1).putExtra("isComingCall", false);
    }

    @Test
    public void callsADoctorAndHangsUp() throws Exception {
        Store.User doctor = ChatUsers.register("王医生", "0");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        // With minutes above zero, the screen opens already in the call state with the chronometer
        // shown.
        VoiceCallActivity screen = app.launch(VoiceCallActivity.class, call(doctor, 3));
        assertEquals(screen.getString(R.string.In_the_call), ((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chronometer).getVisibility());

        screen.findViewById(R.id.btn_hangup_call).performClick();
        // Runs 300 ms of main-looper work so the hang-up can finish the screen before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.isFinishing());
        // The call leaves a text record in the doctor's conversation. It is flagged
        // "is_voice_call", and its text starts with the call-duration label.
        List<EMMessage> record = EMChatManager.getInstance().getConversation(doctor.get("thirdId")).getAllMessages();
        assertTrue(record.get(0).getBooleanAttribute("is_voice_call", false));
        assertTrue(((TextMessageBody) record.get(0).getBody()).getMessage().startsWith(screen.getString(R.string.call_duration)));
    }

    @Test
    public void aCallWithoutThePaidMinutesIsRefused() throws Exception {
        Store.User doctor = ChatUsers.register("王医生", "0");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        // Zero paid minutes: the screen finishes at launch and shows an error toast instead of
        // calling.
        VoiceCallActivity screen = app.launch(VoiceCallActivity.class, call(doctor, 0));
        assertTrue(screen.isFinishing());
        assertEquals("出错啦，请重新拨号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallScreenRestoredFromSavedStateClosesWithoutACrash() {
        Store.User doctor = ChatUsers.register("王医生", "0");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        // A non-null Bundle makes create() run as a restore. Destroying right after must not
        // throw, and the screen ends up finishing.
        VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, call(doctor, 3))
                .create(new Bundle()).destroy().get();
        assertTrue(screen.isFinishing());
    }
}

package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What a person does on the chat screen. */
class ChatSteps {

    /** The chat screen, opened as a doctor's page opens it, once its chat part shows. */
    static ChatActivity openChat(FreshApp app, String userId, int chatType) throws Exception {
        return openChatFrom(app, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", userId).putExtra("chatType", chatType));
    }

    /** A chat screen the app opens with this intent, once its chat part shows. */
    static ChatActivity openChatFrom(FreshApp app, Intent intent) throws Exception {
        final ChatActivity chat = app.launch(ChatActivity.class, intent);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // message_list exists only once the chat part has its view.
                return chat.findViewById(R.id.message_list) != null;
            }
        }, 5000);
        return chat;
    }

    /** The view in the hierarchy that shows this text. */
    static View withText(View view, String text) {
        // Matches hidden views too, unlike People.withText.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the input and taps send. */
    static void send(FreshApp app, Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // Runs the queued work of the send before the caller checks the conversation.
        app.idle();
    }

    /** The chat list's rows. */
    static ListView list(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Without a measure and layout the list creates no row views, so its child count stays 0;
        // 480 by 2000 leaves room for the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The next screen the app opens, which must be of this class. */
    static Intent next(FreshApp app, Class<? extends Activity> expected) throws Exception {
        // Only checks the intent and returns it unlaunched, so the caller can read its extras or
        // launch it.
        Intent intent = app.nextStartedActivity(5000);
        assertNotNull("no screen opened, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void waitFor(FreshApp app, Callable<Boolean> condition) throws Exception {
        app.waitFor(condition, 5000);
    }
}

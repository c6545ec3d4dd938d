package cn.weltanor.YouYibiling.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.CollectMessageInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message's menu (long press): copy, delete, forward to another chat, collect. */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    private Store.User me;
    private Store.User doctor;
    private ChatActivity chat;

    @Before
    public void chatWithOneMessage() throws Exception {
        // "0" makes this account a doctor.
        doctor = ChatUsers.register("王医生", "0");
        me = ChatUsers.register("小李", "1");
        ChatUsers.signIn(me);
        chat = ChatSteps.openChat(app, doctor.get("thirdId"), 1);
        // This message is the only one in the chat, so row 0 below is always it.
        ChatSteps.send(app, chat, "头疼三天了");
    }

    /** Long-presses the first message, taps the menu item with this text; the chat gets the menu's answer. */
    private void menu(String item) throws Exception {
        ListView list = ChatSteps.list(chat);
        // The long-click listener is called directly with the first row's view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The menu is started for a result. Robolectric only records it, so the test launches the
        // menu from that intent.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContextMenuActivity.class.getName(), request.intent.getComponent().getClassName());
        ContextMenuActivity menu = app.launch(ContextMenuActivity.class, request.intent);
        ChatSteps.withText(menu.getWindow().getDecorView(), item).performClick();
        // This hands the menu's answer back to the chat, as onActivityResult would.
        shadowOf(chat).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        app.idle();
    }

    @Test
    public void copiesAndDeletes() throws Exception {
        menu("复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("头疼三天了", clipboard.getText().toString());

        menu("删除");
        // Deleting must remove the message both from the stored conversation and from the list.
        assertTrue(EMChatManager.getInstance().getConversation(doctor.get("thirdId")).getAllMessages().isEmpty());
        assertEquals(0, ChatSteps.list(chat).getAdapter().getCount());
    }

    @Test
    public void forwardsToAnotherChat() throws Exception {
        Store.User friend = ChatUsers.register("小张", "1");
        // This makes the friend a contact, so the forward picker's first row is that friend.
        ChatUsers.befriend(app, me, friend);
        menu("转发");
        ForwardMessageActivity picker = app.launch(ForwardMessageActivity.class, ChatSteps.next(app, ForwardMessageActivity.class));
        ListView contacts = (ListView) picker.findViewById(R.id.list);
        contacts.performItemClick(null, 0, 0);
        // The forward asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();

        // The forwarded message is looked for in the friend's conversation once the chat with the
        // friend is open.
        ChatSteps.openChatFrom(app, ChatSteps.next(app, ChatActivity.class));
        List<EMMessage> forwarded = EMChatManager.getInstance().getConversation(friend.get("thirdId")).getAllMessages();
        assertEquals("头疼三天了", ((TextMessageBody) forwarded.get(0).getBody()).getMessage());
    }

    @Test
    public void collects() throws Exception {
        menu("收藏");
        ChatSteps.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<CollectMessageInfo> collected = YouYibilingFactory.getYYBLSingeleton()
                .getCollectMessageList(me.id(), 0, 10).toBlocking().first().getRows();
        assertEquals(1, collected.size());
    }
}

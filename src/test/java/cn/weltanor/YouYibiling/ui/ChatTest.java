package cn.weltanor.YouYibiling.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chatting with a user and in a group, and the VIP check on a doctor's paid services. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** A picture in the device's gallery folder. */
    static String galleryPicture() throws Exception {
        return galleryPicture(0);
    }

    /** A picture of one colour in the phone's gallery folder. */
    static String galleryPicture(int color) throws Exception {
        // A new name each call, so pictures never overwrite each other; mkdirs creates DCIM on
        // first use.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/p" + System.nanoTime() + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Color 0 is fully transparent.
        picture.eraseColor(color);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void sendsTextEmojiAndAPictureToADoctorAfterReadingHisMessage() throws Exception {
        Store.User doctor = ChatUsers.register("王医生", "0");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("您好"));
        hello.setFrom(doctor.get("thirdId"));
        EMChatManager.getInstance().receiveMessage(hello);
        final EMConversation conversation = EMChatManager.getInstance().getConversation(doctor.get("thirdId"));
        // The received message counts as unread until its chat is opened.
        assertEquals(1, conversation.getUnreadMsgCount());

        ChatActivity chat = ChatSteps.openChat(app, doctor.get("thirdId"), 1);
        // Opening the chat marks the doctor's message read.
        assertEquals(0, conversation.getUnreadMsgCount());
        ChatSteps.send(app, chat, "医生好");
        chat.findViewById(R.id.iv_face).performClick();
        ((GridView) chat.findViewById(R.id.emojicon_menu)).performItemClick(null, 0, 0);
        chat.findViewById(R.id.btn_send).performClick();
        // The picture must be in the gallery before the picker opens, or the picker has nothing to
        // choose.
        DeviceMedia.install(Collections.singletonList(new Object[]{galleryPicture()}), Collections.<Object[]>emptyList());
        chat.findViewById(R.id.btn_more).performClick();
        ((GridView) chat.findViewById(R.id.extend_menu)).performItemClick(null, 0, 0);
        GalleryPickScreen.pickFirst(app, ChatSteps.next(app, com.easemob.easeui.utils.gallerypick.activity.GalleryPickActivity.class));

        List<EMMessage> messages = conversation.getAllMessages();
        // Four: the doctor's greeting at 0, then the text, the emoji and the picture.
        assertEquals(4, messages.size());
        assertEquals("医生好", ((TextMessageBody) messages.get(1).getBody()).getMessage());
        assertEquals("[):]", ((TextMessageBody) messages.get(2).getBody()).getMessage());
        assertEquals(EMMessage.Type.IMAGE, messages.get(3).getType());
        // A remote URL is set only once the picture has been uploaded.
        assertNotNull(((ImageMessageBody) messages.get(3).getBody()).getRemoteUrl());
        assertEquals(4, ChatSteps.list(chat).getAdapter().getCount());
    }

    @Test
    public void sendsToAGroup() throws Exception {
        Store.User friend = ChatUsers.register("小张", "1");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        EMGroup group = EMGroupManager.getInstance().createPrivateGroup("病友群", "", new String[]{friend.get("thirdId")}, true, 200);

        // chatType 2 opens a group chat, as 1 opens a chat with one user in these tests.
        ChatSteps.send(app, ChatSteps.openChat(app, group.getGroupId(), 2), "大家好");

        EMMessage sent = EMChatManager.getInstance().getConversation(group.getGroupId()).getAllMessages().get(0);
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals("大家好", ((TextMessageBody) sent.getBody()).getMessage());
    }

    @Test
    public void aDoctorsVoiceCallNeedsAMembership() throws Exception {
        Store.User doctor = ChatUsers.doctorWithVoiceCalls("王医生");
        Store.User me = ChatUsers.register("小李", "1");
        ChatUsers.signIn(me);
        // Granted beforehand, so a permission prompt cannot be what stops the call; only
        // membership is under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = ChatSteps.openChat(app, doctor.get("thirdId"), 1);
        final ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.container);
        final GridView menu = (GridView) chat.findViewById(R.id.extend_menu);
        ChatSteps.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                // The voice call entry is item 4 of 5, which shows only after the doctor's
                // services (serviceFlag) have loaded.
                return fragment.serviceFlag != null && menu.getAdapter().getCount() == 5;
            }
        });

        menu.performItemClick(null, 4, 13);
        ChatSteps.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        // Without membership only a dialog shows; no payment screen opens within 500 ms.
        assertNull(app.nextStartedActivity(500));

        synchronized (backend.server().store) {
            // Membership for one day: 86400000 ms is 24 hours.
            backend.server().store.vipUntil.put(me.id(), System.currentTimeMillis() + 86400000L);
        }
        menu.performItemClick(null, 4, 13);
        Intent pay = ChatSteps.next(app, VoiceCallPayActivity.class);
        assertEquals(doctor.get("thirdId"), pay.getStringExtra("toUsername"));
        assertTrue(EMChatManager.getInstance().isConnected());
    }

    @Test
    public void aChatScreenRestoredFromSavedStateShowsOneChat() throws Exception {
        Store.User doctor = ChatUsers.register("王医生", "0");
        ChatUsers.befriend(app, ChatUsers.register("小李", "1"), doctor);
        final ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra("userId", doctor.get("thirdId")).putExtra("chatType", 1)).setup();
        try {
            // Recreating restores the screen from saved state; a second chat part added on restore
            // would make the count 2.
            chat.recreate();
            ChatSteps.waitFor(app, new Callable<Boolean>() {
                public Boolean call() {
                    return chat.get().findViewById(R.id.message_list) != null;
                }
            });
            int chats = 0;
            for (Fragment fragment : chat.get().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChatFragment) {
                    chats++;
                }
            }
            assertEquals(1, chats);
        } finally {
            // Destroys the screen even when an assertion fails.
            chat.close();
        }
    }
}

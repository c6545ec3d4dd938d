package cn.weltanor.YouYibiling.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video from the device's gallery folder, a chat photo viewed and saved, a group member mentioned with @. */
@RunWith(RobolectricTestRunner.class)
public class PickAndViewTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    @Test
    public void picksAVideoFromTheGallery() throws Exception {
        Store.User doctor = ChatUsers.register("王医生", "0");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        // Swapping the extension keeps the video in the same gallery folder as the test picture.
        String video = ChatTest.galleryPicture().replace(".png", ".mp4");
        // The first list holds no images. The one video entry pairs a path with a duration, and
        // that duration comes back as "dur" below.
        DeviceMedia.install(Collections.<Object[]>emptyList(), Collections.singletonList(new Object[]{video, 65000}));
        ChatActivity chat = ChatSteps.openChat(app, doctor.get("thirdId"), 1);
        // The extend menu has to be opened before its grid item can be clicked.
        chat.findViewById(R.id.btn_more).performClick();
        ((GridView) chat.findViewById(R.id.extend_menu)).performItemClick(null, 1, 11);

        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // A request started from a fragment carries the fragment's index in the upper 16 bits.
        // Masking leaves the plain code: 0x1000B & 0xffff = 11.
        assertEquals(11, request.requestCode & 0xffff);
        // Robolectric only records the started intent, so the grid is launched by hand with that
        // intent.
        ImageGridActivity grid = app.launch(ImageGridActivity.class, request.intent);
        ((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(video, shadowOf(grid).getResultIntent().getStringExtra("path"));
        assertEquals(65000, shadowOf(grid).getResultIntent().getIntExtra("dur", 0));
    }

    @Test
    public void viewsAndSavesAPhotoOfTheChat() throws Exception {
        Store.User doctor = ChatUsers.register("王医生", "0");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        // A received image from the doctor, so it is the only row of the conversation and sits at
        // position 0.
        EMMessage photo = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        photo.addBody(new ImageMessageBody(new File(ChatTest.galleryPicture())));
        photo.setFrom(doctor.get("thirdId"));
        EMChatManager.getInstance().receiveMessage(photo);
        ChatActivity chat = ChatSteps.openChat(app, doctor.get("thirdId"), 1);
        ChatSteps.list(chat).performItemClick(null, 0, 0);

        final ViewPhotoChatActivity viewer = app.launch(ViewPhotoChatActivity.class, ChatSteps.next(app, ViewPhotoChatActivity.class));
        // One photo in the chat gives the viewer one page.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.gallery01)).getAdapter().getCount());
        viewer.findViewById(R.id.bt_save).performClick();
        // The save finishes asynchronously, and the toast goes on with the saved path, so only its
        // prefix is compared.
        ChatSteps.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("已经保存图片到");
            }
        });
    }

    @Test
    public void mentionsAGroupMember() throws Exception {
        Store.User friend = ChatUsers.register("小张", "1");
        ChatUsers.signIn(ChatUsers.register("小李", "1"));
        // The friend is the only member passed in, so the picker should list just that one row.
        EMGroup group = EMGroupManager.getInstance().createPrivateGroup("病友群", "", new String[]{friend.get("thirdId")}, true, 200);
        ChatActivity chat = ChatSteps.openChat(app, group.getGroupId(), 2);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        // The box is emptied first so that after the pick it holds exactly "@" plus the name.
        // Appending the "@" is what opens the member picker.
        input.setText("");
        input.append("@");

        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        final AtFriendListActivity members = app.launch(AtFriendListActivity.class, request.intent);
        final RecyclerView list = (RecyclerView) members.findViewById(R.id.rv_friends);
        ChatSteps.waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                // The member list loads asynchronously. This waits until the adapter exists and
                // holds its one row.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        // Robolectric does not lay views out, and without a measure and layout the RecyclerView
        // has no view holder at position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker's result is handed to the chat by hand, as Robolectric does not deliver it.
        shadowOf(chat).receiveResult(request.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertEquals("@小张", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();

        List<EMMessage> sent = EMChatManager.getInstance().getConversation(group.getGroupId()).getAllMessages();
        // remindEId carries a JSON array of the mentioned users' chat ids.
        JSONArray reminded = new JSONArray(sent.get(0).getStringAttribute("remindEId"));
        assertEquals(friend.get("thirdId"), reminded.getString(0));
    }
}

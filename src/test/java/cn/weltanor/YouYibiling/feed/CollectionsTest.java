package cn.weltanor.YouYibiling.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.YouYibilingConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.ui.ChatActivity;
import cn.weltanor.YouYibiling.ui.CollectDetailActivity;
import cn.weltanor.YouYibiling.ui.CollectMenuActivity2;
import cn.weltanor.YouYibiling.ui.ForwardCollectMessageActivity;
import cn.weltanor.YouYibiling.ui.MyCollectListActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.CollectMessageInfo;
import cn.weltanor.base.yybl.domain.SaveCollectResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections: the list, a collected text, image or voice item opened, its text changed, deleted, forwarded to a chat. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    private Store.User me;

    private void signIn() {
        me = FeedSteps.register(backend.server(), "韩医生", "0");
        FeedSteps.signIn(backend.server(), me);
    }

    /** A text collected from a chat with this user, as the chat screen collects it. */
    private void collectText(String words) throws Exception {
        // The words go URL-encoded in UTF-8, and the save must report success.
        assertTrue(YouYibilingFactory.getYYBLSingeleton().saveCollceText(me.id(), 1, "friend", "老朋友", me.id(),
                URLEncoder.encode(words, "UTF-8"), System.currentTimeMillis()).toBlocking().first().getSuccess());
    }

    /** A file message (image or voice) sent in a chat, then collected as the chat screen collects it. */
    private void collectFile(final EMMessage message, String name) throws Exception {
        EMChatManager.getInstance().sendMessage(message);
        // A one-element array lets the anonymous callback hand its result back, since captured
        // locals must be final.
        final SaveCollectResult[] saved = new SaveCollectResult[1];
        YouYibilingConstant.uploadFileByRetrofit(null, message, name, 1, "老朋友", me.id(), new EMValueCallBack<SaveCollectResult>() {
            public void onSuccess(SaveCollectResult value) {
                saved[0] = value;
            }

            public void onError(int error, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return saved[0] != null;
            }
        }, 5000);
        assertTrue(saved[0].getSuccess());
    }

    private static String file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // Only the file's existence and length matter; the content is all zero bytes.
        out.write(new byte[size]);
        out.close();
        return f.getAbsolutePath();
    }

    private List<CollectMessageInfo> onServer() {
        // This reads the first page of up to 100 collections, newest first, so get(0) is the
        // latest item collected.
        return YouYibilingFactory.getYYBLSingeleton().getCollectMessageList(me.id(), 0, 100).toBlocking().first().getRows();
    }

    /** The collections list with its rows laid out, newest first. */
    private RecyclerView openList(final int rows) throws Exception {
        Activity list = app.launch(MyCollectListActivity.class, new Intent());
        final RecyclerView view = (RecyclerView) list.findViewById(R.id.news_cycleview);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least this many rows; earlier items may also be listed.
                return view.getAdapter() != null && view.getAdapter().getItemCount() >= rows;
            }
        }, 5000);
        return view;
    }

    private CollectDetailActivity open(RecyclerView list, int row) throws Exception {
        FeedSteps.row(list, row).performClick();
        Intent intent = app.nextStartedActivity(5000);
        assertEquals(CollectDetailActivity.class.getName(), intent.getComponent().getClassName());
        return (CollectDetailActivity) app.launch(intent);
    }

    /** A long press on the item's text opens its menu; the button tapped there comes back as the menu's result. */
    private void menu(CollectDetailActivity detail, int button) {
        detail.findViewById(R.id.tv_content).performLongClick();
        // The menu is started for a result but not run, so it is built here, its button tapped,
        // and its result code fed back. idle() then lets the detail screen act on that code.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        Activity menu = Robolectric.buildActivity(CollectMenuActivity2.class, asked.intent).setup().get();
        menu.findViewById(button).performClick();
        shadowOf(detail).receiveResult(asked.intent, shadowOf(menu).getResultCode(), null);
        app.idle();
    }

    @Test
    public void theListOpensATextAnImageAndAVoice() throws Exception {
        signIn();
        collectText("记得复诊");
        collectFile(EMMessage.createImageSendMessage(file("x.jpg", 64), false, "friend"), "x.jpg");
        collectFile(EMMessage.createVoiceSendMessage(file("v.amr", 128), 3, "friend"), "v.amr");
        RecyclerView list = openList(3);

        // the phone can play the voice once downloaded: three seconds long
        String played = YouYibilingApplication.cachePath + "/" + me.id() + "/" + onServer().get(0).getFileId() + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Newest first: row 0 is the voice, row 1 the image and row 2 the text.
        CollectDetailActivity voice = open(list, 0);
        final SeekBar progress = (SeekBar) voice.findViewById(R.id.seekbar);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return progress.getMax() == 3000;
            }
        }, 5000);
        assertEquals(View.VISIBLE, progress.getVisibility());

        CollectDetailActivity image = open(list, 1);
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_content).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.tv_content).getVisibility());

        CollectDetailActivity text = open(list, 2);
        assertEquals("记得复诊", ((TextView) text.findViewById(R.id.tv_content)).getText().toString());
        // named after its sender (msgUserId: the signed-in user), not the chat
        assertEquals("韩医生", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aCollectedTextIsChanged() throws Exception {
        signIn();
        collectText("周三门诊");
        CollectDetailActivity detail = open(openList(1), 0);
        menu(detail, R.id.btn_edit);

        // The editor opens in a popup window, so it is found through the application rather than
        // the activity.
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) editor.findViewById(R.id.edit_content)).setText("周四门诊");
        // The save button is the right side of the popup's own title bar.
        editor.findViewById(R.id.popupwindow_title_bar).findViewById(R.id.title_bar_right_layout).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen is only checked once the server holds the new text.
                return "周四门诊".equals(onServer().get(0).getMsgText());
            }
        }, 5000);
        assertEquals("周四门诊", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aCollectedItemIsDeleted() throws Exception {
        signIn();
        collectText("要删掉的");
        final CollectDetailActivity detail = open(openList(1), 0);
        menu(detail, R.id.btn_delete);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        }, 5000);
        assertTrue(onServer().isEmpty());
        // Deleting finishes the detail screen and reopens the list.
        assertEquals(MyCollectListActivity.class.getName(), app.nextStartedActivity(5000).getComponent().getClassName());
    }

    @Test
    public void aCollectedTextIsForwardedToAChat() throws Exception {
        signIn();
        final Store.User friend = FeedSteps.register(backend.server(), "刘医生", "0");
        // Friendship needs both sides: this user invites, the friend signs in and accepts, then
        // this user signs back in and fetches contacts.
        EMContactManager.getInstance().addContact(friend.get("thirdId"), "hi");
        FeedSteps.signIn(backend.server(), friend);
        EMChatManager.getInstance().acceptInvitation(me.get("thirdId"));
        FeedSteps.signIn(backend.server(), me);
        AppManager2.getInstance().fetchContacts();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppManager2.getInstance().getContactList().containsKey(friend.get("thirdId"));
            }
        }, 5000);
        collectText("下周会诊");
        CollectDetailActivity detail = open(openList(1), 0);
        menu(detail, R.id.btn_forward);

        Intent intent = app.nextStartedActivity(5000);
        assertEquals(ForwardCollectMessageActivity.class.getName(), intent.getComponent().getClassName());
        Activity pick = app.launch(intent);
        ListView contacts = (ListView) pick.findViewById(R.id.list);
        // The friend is the only contact, at row 0.
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        // The forward must be confirmed in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_ok).performClick();

        Intent chat = app.nextStartedActivity(5000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.get("thirdId"), chat.getStringExtra("userId"));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(friend.get("thirdId")).getAllMessages();
        // The forwarded text is the last message in the friend's conversation.
        assertEquals("下周会诊", ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());
    }

    @Test
    public void aLocationMessageIsNotCollectedAsAFile() throws Exception {
        signIn();
        // -1 stays only if onError never runs.
        final int[] error = {-1};
        YouYibilingConstant.uploadFileByRetrofit(null, EMMessage.createSendMessage(EMMessage.Type.LOCATION), "place", 0,
                "老朋友", me.id(), new EMValueCallBack<SaveCollectResult>() {
            public void onSuccess(SaveCollectResult value) {
                throw new AssertionError("collected");
            }

            public void onError(int code, String msg) {
                error[0] = code;
            }
        });
        // No wait comes before this check, so the callback must have run before
        // uploadFileByRetrofit returned.
        assertEquals(1, error[0]);
    }
}

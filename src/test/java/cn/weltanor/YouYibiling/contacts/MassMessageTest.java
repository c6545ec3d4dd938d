package cn.weltanor.YouYibiling.contacts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.EaseTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.ui.HistoryOfMassActivity;
import cn.weltanor.YouYibiling.ui.MutiMessagePickContactsActivity;
import cn.weltanor.YouYibiling.ui.MutiSendMessageActivity;
import cn.weltanor.base.yybl.domain.GroupMsgHistoryInfo;

import static org.junit.Assert.assertEquals;

/** Pick contacts, send one message to all of them, see the history of mass messages. */
@RunWith(RobolectricTestRunner.class)
public class MassMessageTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    @Test
    public void sendsOneMessageToEachPickedContactAndKeepsIt() throws Exception {
        Store.User me = Users.register(backend.server(), "陈医生", "0");
        Store.User a = Users.register(backend.server(), "Anna", "1");
        Store.User b = Users.register(backend.server(), "Bob", "1");
        Store.User c = Users.register(backend.server(), "Carl", "1");
        Users.befriend(me, a);
        Users.befriend(me, b);
        Users.befriend(me, c);
        // All three friends must be synced before the pick screen lists them.
        Users.syncContacts(app, 3);

        MutiMessagePickContactsActivity pick = app.launch(MutiMessagePickContactsActivity.class, new Intent());
        ListView list = (ListView) pick.findViewById(R.id.list);
        // Rows follow contact order, Anna, Bob and Carl, so rows 0 and 2 skip Bob.
        list.performItemClick(list.getChildAt(0), 0, 0);   // Anna
        list.performItemClick(list.getChildAt(2), 2, 2);   // Carl
        ((EaseTitleBar) pick.findViewById(R.id.title_bar)).getRightLayout().performClick();
        Intent toSend = app.nextStartedActivity(1000);
        // The picked names are joined by commas in row order.
        assertEquals("Anna,Carl", toSend.getStringExtra("names"));

        MutiSendMessageActivity send = (MutiSendMessageActivity) app.launch(toSend);
        // The title counts the picked contacts: 2 here.
        assertEquals("你将发消息给2位朋友", ((TextView) send.findViewById(R.id.tv_names_title)).getText().toString());
        ((EditText) send.findViewById(R.id.et_sendmessage)).setText("周末停诊");
        send.findViewById(R.id.btn_send).performClick();

        // Each picked contact gets exactly one message, and Bob below gets none.
        for (Store.User to : new Store.User[]{a, c}) {
            List<EMMessage> sent = EMChatManager.getInstance().getConversation(to.get("thirdId")).getAllMessages();
            assertEquals(1, sent.size());
            assertEquals("周末停诊", ((TextMessageBody) sent.get(0).getBody()).getMessage());
        }
        assertEquals(0, EMChatManager.getInstance().getConversation(b.get("thirdId")).getAllMessages().size());

        // Sending goes on to the history screen.
        Intent toHistory = app.nextStartedActivity(1000);
        HistoryOfMassActivity history = (HistoryOfMassActivity) app.launch(toHistory);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.Rcycleview);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs these two calls.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        TextView names = (TextView) rows.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Anna,Carl", names.getText().toString());
    }

    @Test
    public void aDeletedEntryLeavesTheHistory() throws Exception {
        // The user is signed in before the history row is written to the database.
        People.signIn(Users.register(backend.server(), "林医生", "0"));
        GroupMsgHistoryInfo info = new GroupMsgHistoryInfo();
        info.setCollceTime(System.currentTimeMillis());
        info.setMsgText("复诊提醒");
        info.setMsgThirdIds(new String[]{"yybl1"});
        info.setMsgUsrNames("Anna");
        info.setType(1);
        YouYibilingDBManager.getInstance().addNewGroupMsgHistory(info);

        HistoryOfMassActivity history = app.launch(HistoryOfMassActivity.class, new Intent());
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.Rcycleview);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Tapping a row opens an options dialog, and its delete entry removes the row.
        rows.getChildAt(0).performClick();
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(R.id.re_delete).performClick();

        // The row must leave both the screen and the database.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, YouYibilingDBManager.getInstance().getGroupMsgHistory().size());
    }
}

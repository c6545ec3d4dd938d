package cn.weltanor.YouYibiling.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.ContactEndpoints;
import backend.Store;
import backend.TestBackend;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.ui.AddContactActivity;
import cn.weltanor.YouYibiling.ui.BlacklistActivity;
import cn.weltanor.YouYibiling.ui.NewFriendsMsgActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Add a contact by phone number (the request shows on the other's 新的朋友); contacts are released from the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    private AddContactActivity search(String mobile) throws Exception {
        final AddContactActivity screen = app.launch(AddContactActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.edit_note)).setText(mobile);
        screen.findViewById(R.id.search).performClick();
        return screen;
    }

    /**
     * Lists the pushes the app server sent toward that user's phone.
     */
    private List<String> pushesTo(Store.User u) {
        return ContactEndpoints.of(backend.server()).pushesTo(backend.server(), u.id());
    }

    @Test
    public void findsAUserByPhoneAndSendsTheRequest() throws Exception {
        Store.User me = Users.register(backend.server(), "张医生", "0");
        Store.User other = Users.register(backend.server(), "李四", "1");
        // The requester is signed in. The other user is only registered.
        People.signIn(me);

        final AddContactActivity screen = search(other.get("mobile"));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE;
            }
        }, 5000);
        assertEquals("李四", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        Button add = (Button) screen.findViewById(R.id.indicator);
        add.performClick();

        // The button turns off once the request is sent, so it can't be sent twice.
        assertFalse(add.isEnabled());
        // the app server pushes the request to the other user's phone ...
        final Store.User to = other;
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !pushesTo(to).isEmpty();
            }
        }, 5000);
        String push = pushesTo(other).get(0);
        // The push is the message text, so a failure shows what was actually sent.
        assertTrue(push, push.contains("\"ACTIVITY_MODEL\":\"36\"") && push.contains("\"from\":\"" + me.get("thirdId") + "\""));
        // ... where 新的朋友 names the requester, not yet a contact ...
        People.signIn(other);
        new UserDataSyncer(app.application(), other.id(), "1").sync();
        JPushInterface.push(app.application(), other.id(), "新的好友请求", push);
        app.idle();
        ListView invites = (ListView) app.launch(NewFriendsMsgActivity.class, new Intent()).findViewById(R.id.list);
        // This builds row 0's view to read the requester's name. The name is filled in later,
        // hence the wait.
        final TextView name = (TextView) invites.getAdapter().getView(0, null, invites).findViewById(R.id.name);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "张医生".equals(name.getText().toString());
            }
        }, 5000);
        // ... and the chat server holds it for the other user to accept
        EMChatManager.getInstance().acceptInvitation(me.get("thirdId"));
        assertEquals(me.get("thirdId"), EMContactManager.getInstance().getContactUserNames().get(0));
    }

    @Test
    public void sendsNothingToSomeoneAlreadyAContact() throws Exception {
        Store.User me = Users.register(backend.server(), "王医生", "0");
        Store.User friend = Users.register(backend.server(), "赵六", "1");
        Users.befriend(me, friend);
        // The requester's app must know the friend before searching, or it would send the request.
        Users.syncContacts(app, 1);

        final AddContactActivity screen = search(friend.get("mobile"));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE;
            }
        }, 5000);
        screen.findViewById(R.id.indicator).performClick();

        // The button stays on and no push goes out, because the app sends nothing to an existing
        // contact.
        assertTrue(screen.findViewById(R.id.indicator).isEnabled());
        assertTrue(pushesTo(friend).isEmpty());
    }

    @Test
    public void anUnknownNumberFindsNobody() throws Exception {
        People.signIn(Users.register(backend.server(), "孙医生", "0"));

        final AddContactActivity screen = search("13012345678");
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "找不到这个人...".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
        // An unknown number leaves the user panel hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_user).getVisibility());
    }

    @Test
    public void releasesAContactFromTheBlacklist() throws Exception {
        Store.User me = Users.register(backend.server(), "周医生", "0");
        Store.User other = Users.register(backend.server(), "吴七", "1");
        Users.befriend(me, other);
        EMContactManager.getInstance().addUserToBlackList(other.get("thirdId"), false);

        final BlacklistActivity screen = app.launch(BlacklistActivity.class, new Intent());
        final ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // long-press the row, then "remove from blacklist" in its menu
        final View row = list.getAdapter().getView(0, null, list);
        // This calls the menu handler directly with row 0's menu info, in place of a real
        // long-press.
        screen.onContextItemSelected(new RoboMenuItem(R.id.remove) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        }, 5000);
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
    }

    @Test
    public void contactsSyncAgainAfterTheServerFailedOnce() throws Exception {
        People.signIn(Users.register(backend.server(), "郑医生", "0"));
        final Store.User friend = Users.register(backend.server(), "钱八", "1");
        final int[] asked = {0};
        // This replaces the friend list endpoint so the first call fails with a 500 and later
        // calls return the friend.
        backend.server().route("usrinfo/findFriends", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                // The array lets the handler count calls. The post-increment makes only the very
                // first call see 0.
                if (asked[0]++ == 0) {
                    throw new BackendServer.Status(500, "busy");
                }
                Map<String, Object> r = new HashMap<String, Object>();
                r.put("total", 1);
                r.put("rows", Collections.singletonList(friend.info));
                return r;
            }
        });
        // the app syncs after login and again later; the first answer is a server error
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Fetching on every check makes a retry happen after the failed answer.
                AppManager2.getInstance().fetchContacts();
                return AppManager2.getInstance().getContactList().containsKey(friend.get("thirdId"));
            }
        }, 5000);
    }
}

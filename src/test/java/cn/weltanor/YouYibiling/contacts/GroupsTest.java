package cn.weltanor.YouYibiling.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.ContactEndpoints;
import backend.Store;
import backend.TestBackend;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.ui.GroupBlacklistActivity;
import cn.weltanor.YouYibiling.ui.GroupDescriptionEditActivity;
import cn.weltanor.YouYibiling.ui.GroupPickContactsActivity;
import cn.weltanor.YouYibiling.ui.GroupSettingActivity;
import cn.weltanor.YouYibiling.ui.NewFriendsMsgActivity;
import cn.weltanor.YouYibiling.ui.NewGroupActivity;
import cn.weltanor.YouYibiling.ui.SplashActivity;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups made with picked members (a friend accepted after login among them), their description, settings and blacklist. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Each test gets its own backend and a freshly started app through these two rules.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    @Test
    public void createsAGroupWithThePickedMembers() throws Exception {
        Store.User me = Users.register(backend.server(), "郑医生", "0");
        Store.User a = Users.register(backend.server(), "Amy", "1");
        Store.User b = Users.register(backend.server(), "Ben", "1");
        Users.befriend(me, a);
        Users.befriend(me, b);
        // Both friendships must exist before this call, because reopenFromLauncher waits until the
        // contact list holds exactly two entries.
        reopenFromLauncher();

        final NewGroupActivity newGroup = app.launch(NewGroupActivity.class, new Intent());
        ((EditText) newGroup.findViewById(R.id.edit_group_name)).setText("糖尿病随访群");
        newGroup.save(null);
        Intent toPick = app.nextStartedActivity(1000);

        GroupPickContactsActivity pick = (GroupPickContactsActivity) app.launch(toPick);
        ListView list = (ListView) pick.findViewById(R.id.list);
        // Row 1 must be Ben, the second contact in list order; the member check below relies on
        // it.
        list.performItemClick(list.getChildAt(1), 1, 1);   // Ben
        pick.save(null);
        // The pick screen was launched by hand, so its result is handed back to newGroup here;
        // without it newGroup never gets the picked members.
        shadowOf(newGroup).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        // The group is created asynchronously, so this waits for newGroup to finish and the one
        // group to appear.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return newGroup.isFinishing() && EMGroupManager.getInstance().getAllGroups().size() == 1;
            }
        }, 5000);
        EMGroup group = EMGroupManager.getInstance().getAllGroups().get(0);
        assertEquals("糖尿病随访群", group.getGroupName());
        // Members are expected in this order: the creator first, then the picked contact.
        assertEquals(Arrays.asList(me.get("thirdId"), b.get("thirdId")), group.getMembers());
        List<EMMessage> notices = EMChatManager.getInstance().getConversation(group.getGroupId()).getAllMessages();
        // Creating the group leaves exactly one message in its conversation, marked as a notice by
        // the "em_is_notice" attribute.
        assertEquals(1, notices.size());
        assertTrue(notices.get(0).getBooleanAttribute("em_is_notice", false));
    }

    @Test
    public void aFriendAcceptedAfterLoginCanBePicked() throws Exception {
        Store.User me = Users.register(backend.server(), "蒋医生", "0");
        Store.User a = Users.register(backend.server(), "Fay", "1");
        final Store.User b = Users.register(backend.server(), "Gus", "1");
        Users.befriend(me, a);
        // Only a is a friend at this point, so the sync waits for a count of 1.
        Users.syncContacts(app, 1); // the sync after login
        // b asks, the server's push reaches me and I accept on the new-friends screen
        People.signIn(b);
        EMContactManager.getInstance().addContact(me.get("thirdId"), "hi");
        // Blocking on the first result makes sure the request has reached the server before the
        // push for me is read below.
        YouYibilingFactory.getYYBLSingeleton().applyFriend(b.id(), me.get("thirdId"), "hi").toBlocking().first();
        // Signing in as me and syncing comes before the push, so the push is handled as me's
        // device.
        People.signIn(me);
        new UserDataSyncer(app.application(), me.id(), "0").sync();
        // get(0) takes the first push recorded for me and fails if the server recorded none.
        JPushInterface.push(app.application(), me.id(), "新的好友请求", ContactEndpoints.of(backend.server()).pushesTo(backend.server(), me.id()).get(0));
        app.idle();
        ListView invites = (ListView) app.launch(NewFriendsMsgActivity.class, new Intent()).findViewById(R.id.list);
        // Tapping the state button on the first invite accepts it.
        invites.getAdapter().getView(0, null, invites).findViewById(R.id.user_state).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EMContactManager.getInstance().getContactUserNames().contains(b.get("thirdId"));
            }
        }, 5000);
        // This waits for two contacts, a and b, so the acceptance above must already be complete.
        reopenFromLauncher();

        NewGroupActivity newGroup = app.launch(NewGroupActivity.class, new Intent());
        ((EditText) newGroup.findViewById(R.id.edit_group_name)).setText("随访群");
        newGroup.save(null);
        ListView list = (ListView) app.launch(app.nextStartedActivity(1000)).findViewById(R.id.list);
        // Two rows means the contact accepted after login is offered alongside a.
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Befriending leaves the owner signed in, so the group below is created by the owner with the
     * member as its one invitee.
     */
    private EMGroup groupOf(Store.User owner, Store.User member) throws Exception {
        Users.befriend(owner, member);
        return EMGroupManager.getInstance().createPublicGroup("高血压群", "", new String[]{member.get("thirdId")}, true, 200);
    }

    @Test
    public void theOwnerSavesTheDescription() throws Exception {
        Store.User me = Users.register(backend.server(), "钱医生", "0");
        EMGroup group = groupOf(me, Users.register(backend.server(), "Cat", "1"));

        // "data" carries the description the screen starts with, empty here.
        final GroupDescriptionEditActivity edit = app.launch(GroupDescriptionEditActivity.class,
                new Intent().putExtra("groupId", group.getGroupId()).putExtra("data", ""));
        ((EditText) edit.findViewById(R.id.et_group_description)).setText("每周三答疑");
        edit.save(null);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        }, 5000);
        // The edited text comes back as the result rather than being read from the group.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("每周三答疑", shadowOf(edit).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aMemberTurnsTheGroupsMessagesOff() throws Exception {
        Store.User owner = Users.register(backend.server(), "冯医生", "0");
        Store.User member = Users.register(backend.server(), "Dan", "1");
        final EMGroup group = groupOf(owner, member);
        // Signed in as the member, and opened with isOwner false, so the member's settings are
        // shown.
        People.signIn(member);

        GroupSettingActivity settings = app.launch(GroupSettingActivity.class, new Intent()
                .putExtra("groupId", group.getGroupId()).putExtra("isPublic", true).putExtra("isOwner", false));
        settings.findViewById(R.id.switch_btn_block).performClick();
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This polls the same EMGroup object returned when the group was created.
                return group.isMsgBlocked();
            }
        }, 5000);
    }

    @Test
    public void theOwnerReleasesABlockedMember() throws Exception {
        Store.User owner = Users.register(backend.server(), "褚医生", "0");
        Store.User member = Users.register(backend.server(), "Eve", "1");
        EMGroup group = groupOf(owner, member);
        // The member is blocked before the screen opens, so the blacklist has one row to load.
        EMGroupManager.getInstance().blockUser(group.getGroupId(), member.get("thirdId"));

        GroupBlacklistActivity blacklist = app.launch(GroupBlacklistActivity.class,
                new Intent().putExtra("groupId", group.getGroupId()));
        final ListView list = (ListView) blacklist.findViewById(R.id.list);
        // The adapter is set after loading, so it is null-checked before being counted.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 5000);
        final View row = list.getAdapter().getView(0, null, list);
        // No context menu is opened, so the item is passed in directly with getMenuInfo overridden
        // to point at row 0.
        blacklist.onContextItemSelected(new RoboMenuItem(R.id.remove) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        // The row must be gone right after the call returns, without waiting.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(EMGroupManager.getInstance().getBlockedUsers(group.getGroupId()).contains(member.get("thirdId")));
    }

    /** The user leaves the app and opens it again from the launcher: the splash syncs the two contacts and routes on (its routing done, none of it reaches a later test). */
    private void reopenFromLauncher() throws Exception {
        // The stored version code is made equal to the app's own before the splash starts.
        PreferenceManager.getInstance().setVersioncode(AppManager2.getInstance().getAppVersionCode(app.application()));
        // The permissions are granted before launch so the splash starts with them already held.
        shadowOf(app.application()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final SplashActivity splash = app.launch(SplashActivity.class, new Intent());
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count of 2 is fixed: every caller must have exactly two friends when it
                // calls this.
                return AppManager2.getInstance().getContactList().size() == 2 && splash.isFinishing();
            }
        }, 5000);
    }
}

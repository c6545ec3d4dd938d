/*
 * Robolectric tests that drive the profile screens in the app from the FreshApp rule against the
 * TestBackend rule's server, asserting on views and on the server's Store. Accounts come from
 * ProfileSteps: register gives each one a distinct mobile, signIn keeps the user id and logs the
 * chat account in, and logInAndClearTheCache runs the full server and app login and then empties
 * the ACache. Results that arrive asynchronously are polled through app.waitFor with a 5000 ms
 * bound, and the assertions that follow read only what that wait has already seen. The two tests
 * on mobile 13700000001 with password user1 rely on the store already holding that account, with
 * the nick, sex and area they check.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.ContactEndpoints;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.domain.GenernalUser;

import static cn.weltanor.YouYibiling.ui.ProfileSteps.finishing;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.logInAndClearTheCache;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.register;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One's own and another user's profile: the name, a friend request, a friend's remark name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * Read through the rule's server each time; register takes this store and locks on it while
     * adding an account.
     */
    private Store store() {
        return backend.server().store;
    }

    @Test
    public void anEmptyNameIsRefusedAndANewOneIsHandedBack() {
        // Action 3 with a nick of 小明 opens the form, and the first assertion checks that the nick
        // prefills the field.
        Intent intent = new Intent(app.application(), ChangeInfoActivity.class).putExtra("Action", 3).putExtra("nick", "小明");
        ChangeInfoActivity activity = app.launch(ChangeInfoActivity.class, intent);
        EditText input = ((TextInputLayout) activity.findViewById(R.id.et_information)).getEditText();
        assertEquals("小明", input.getText().toString());
        // A value of only spaces counts as empty: clicking ok must leave the activity open.
        input.setText("   ");
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(activity.isFinishing());

        input.setText("小红");
        activity.findViewById(R.id.btn_ok).performClick();
        // A real name finishes the activity and hands the text back in the result intent under
        // "result".
        assertTrue(activity.isFinishing());
        assertEquals("小红", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void anotherUsersProfileShowsThemAndSendsAFriendRequest() throws Exception {
        // Two new accounts, but only me is signed in to chat, so the request made below goes from
        // me to other.
        Store.User me = register(store(), "我");
        final Store.User other = register(store(), "陌生人");
        signIn(me);
        final UserProfileActivity profile = app.launch(UserProfileActivity.class,
                new Intent(app.application(), UserProfileActivity.class).putExtra("username", other.get("thirdId")));
        // The nick is loaded from the server after launch; waiting for it makes sure the action
        // button is read only once the profile has loaded.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView nick = (TextView) profile.findViewById(R.id.tv_nick);
                return "陌生人".equals(nick.getText().toString());
            }
        }, 5000);
        final TextView button = (TextView) profile.findViewById(R.id.btn_action);
        assertEquals("添加好友", button.getText().toString());

        button.performClick();
        // Both must hold in the same poll: the label turns to 等待通过 and the backend has recorded at
        // least one push to other, so the push list read below is not empty.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "等待通过".equals(button.getText().toString())
                        && !ContactEndpoints.of(backend.server()).pushesTo(backend.server(), other.id()).isEmpty();
            }
        }, 5000);
        // A request that is waiting for an answer leaves the button disabled.
        assertFalse(button.isEnabled());
        String push = ContactEndpoints.of(backend.server()).pushesTo(backend.server(), other.id()).get(0);
        // The push is matched on its "from" field carrying me's thirdId; the push itself is the
        // assertion message if it fails.
        assertTrue(push, push.contains("\"from\":\"" + me.get("thirdId") + "\""));
    }

    @Test
    public void aFriendsRemarkNameIsSavedToTheBackendAndAnEmptyOneIsRefused() throws Exception {
        Store.User me = register(store(), "我");
        Store.User friend = register(store(), "老王");
        // signIn switches the chat login, so the invitation must be sent while friend is signed in
        // and accepted after me signs in, which makes the two friends before the remark screen
        // opens.
        signIn(friend);
        EMContactManager.getInstance().addContact(me.get("thirdId"), "hi");
        signIn(me);
        EMChatManager.getInstance().acceptInvitation(friend.get("thirdId"));
        Intent intent = new Intent(app.application(), ChangeNameActivity.class)
                .putExtra("nickName", "老王").putExtra("friendId", friend.id());
        ChangeNameActivity activity = app.launch(ChangeNameActivity.class, intent);
        EditText name = (EditText) activity.findViewById(R.id.et_name);
        // A single space is refused as an empty remark and the screen stays open.
        name.setText(" ");
        activity.findViewById(R.id.tv_save).performClick();
        assertFalse(activity.isFinishing());

        name.setText("王医生");
        activity.findViewById(R.id.tv_save).performClick();
        // The screen finishes only after the save, so the wait on finishing comes before reading
        // friendNames, which the store keys by the owner's id and then by the friend's id.
        app.waitFor(finishing(activity), 5000);
        assertEquals("王医生", store().friendNames.get(me.id()).get(friend.id()));
    }

    @Test
    public void aStrangerWithNoSexShowsTheProfileWithTheSexLeftBlank() throws Exception {
        // Only the viewer is signed in; the profile shown is other's, given in the "stranger"
        // extra.
        signIn(register(store(), "我"));
        Store.User other = register(store(), "群友");
        // The user handed over has an id, thirdId, name and region but no sex, and the sex view
        // must then show an empty string.
        GenernalUser stranger = new GenernalUser();
        stranger.setId(other.id());
        stranger.setThirdId(other.get("thirdId"));
        stranger.setUsrName("群友");
        stranger.setRegion("杭州");
        final UserProfileActivity profile = app.launch(UserProfileActivity.class,
                new Intent(app.application(), UserProfileActivity.class).putExtra("username", other.get("thirdId")).putExtra("stranger", stranger));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView nick = (TextView) profile.findViewById(R.id.tv_nick);
                // The null check lets the poll answer false, instead of throwing, while tv_nick
                // can't be found yet.
                return nick != null && "群友".equals(nick.getText().toString());
            }
        }, 5000);
        assertEquals("杭州", ((TextView) profile.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void onesOwnProfileIsShownWhenTheKeptCopyOfItIsGone() throws Exception {
        // With the kept copy of the user cleared, the nick, sex and area shown here have to come
        // from the server for this account.
        GenernalUser me = logInAndClearTheCache(app, "13700000001", "user1");
        final UserProfileActivity profile = app.launch(UserProfileActivity.class,
                new Intent(app.application(), UserProfileActivity.class).putExtra("username", me.getThirdId()).putExtra("isMyself", true));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView area = (TextView) profile.findViewById(R.id.tv_area);
                return area != null && "浙江 杭州".equals(area.getText().toString());
            }
        }, 5000);
        // Nick and sex are read only once the area has shown, so no wait is needed for them.
        assertEquals("陈小梅", ((TextView) profile.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void theCompletedProfileIsSavedWhenTheKeptCopyOfTheUserIsGone() throws Exception {
        // The cleared cache means the form has no kept user to save into; saving must still reach
        // the server.
        logInAndClearTheCache(app, "13700000001", "user1");
        GeneralInfoActvity info = app.launch(GeneralInfoActvity.class,
                new Intent(app.application(), GeneralInfoActvity.class).putExtra("isComplete", true));
        ((EditText) info.findViewById(R.id.et_region)).setText("浙江 宁波");
        info.findViewById(R.id.rb_female).performClick();
        info.findViewById(R.id.btn_save).performClick();
        // Saving finishes the form, starts MainActivity within 1000 ms, and writes the new region
        // into the store's user for this mobile.
        app.waitFor(finishing(info), 5000);
        assertEquals(MainActivity.class.getName(), app.nextStartedActivity(1000).getComponent().getClassName());
        assertEquals("浙江 宁波", store().userByMobile("13700000001").get("region"));
    }
}

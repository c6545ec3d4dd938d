package cn.weltanor.YouYibiling.ui;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import backend.ContactEndpoints;
import backend.Store;
import backend.TestBackend;
import cn.jpush.android.api.JPushInterface;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.YouYibiling.domain.News;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static cn.weltanor.YouYibiling.ui.ProfileSteps.logIn;
import static cn.weltanor.YouYibiling.ui.ProfileSteps.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push messages: the device's alias after login, and what YouYibilingReceiver does with a push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /** The push service delivers a notification to the user's device; returns its message id. */
    private String push(GenernalUser to, String alert, String extras) {
        // JPushInterface.push returns the new message id, or null when nothing is delivered. idle
        // lets the receiver handle it on the main looper.
        String msgId = JPushInterface.push(app.application(), to.getId(), alert, extras);
        app.idle();
        return msgId;
    }

    private String opened(String msgId) throws Exception {
        JPushInterface.open(app.application(), msgId);
        // Opening the notification must start a screen within 1000. This returns that screen's
        // class name.
        return app.nextStartedActivity(1000).getComponent().getClassName();
    }

    @Test
    public void theAliasAndTagsAreTheSignedInUsersIdAndType() throws Exception {
        GenernalUser doctor = logIn(app, "13900000001", "doctor1");
        app.idle();
        // The alias is the user's id and the only tag is the user type, "0" for this doctor
        // account.
        assertEquals(doctor.getId(), JPushInterface.getAlias());
        assertEquals(Collections.singleton("0"), JPushInterface.getTags());
    }

    @Test
    public void aFriendInvitationIsStoredAndOpensTheNewFriendsScreen() throws Exception {
        GenernalUser doctor = logIn(app, "13900000001", "doctor1");
        Store.User asker = register(backend.server().store, "小李");
        // The friend request makes the backend record a push. Its last entry is this request's
        // extras, delivered as the server would.
        YouYibilingFactory.getYYBLSingeleton().applyFriend(asker.id(), doctor.getThirdId(), "你好").toBlocking().first();
        List<String> pushes = ContactEndpoints.of(backend.server()).pushesTo(backend.server(), doctor.getId());
        String msgId = push(doctor, "新的好友请求", pushes.get(pushes.size() - 1));

        // The receiver stores the invitation as the first invite message, with the asker's chat id
        // and the invited status.
        InviteMessage invite = AppManager2.getInstance().getInviteMessages().get(0);
        assertEquals(asker.get("thirdId"), invite.getFrom());
        assertEquals(InviteMessage.InviteMesageStatus.BEINVITEED, invite.getStatus());
        assertEquals(NewFriendsMsgActivity.class.getName(), opened(msgId));
    }

    @Test
    public void orderNewsIsKeptAmongTheNewsAndOpensTheOrderList() throws Exception {
        GenernalUser doctor = logIn(app, "13900000002", "doctor2");
        // ACTIVITY_MODEL picks what the receiver does. "3" is kept among the news and opens the
        // order list.
        String msgId = push(doctor, "用户小张向您发起【图文咨询】申请", "{\"ACTIVITY_MODEL\":\"3\"}");
        List<News> news = YouYibilingDBManager.getInstance().getNewsList(0, 10);
        assertEquals(1, news.size());
        assertEquals("用户小张向您发起【图文咨询】申请", news.get(0).getContent());
        assertEquals(OrderListSwitchActivity.class.getName(), opened(msgId));
    }

    @Test
    public void aCertificationResultIsStoredAsTheDoctorsStatus() throws Exception {
        GenernalUser doctor = logIn(app, "13900000003", "doctor3");
        // For "5", OBJ.obj becomes the status kept in the doctor info.
        push(doctor, "您的认证已通过", "{\"ACTIVITY_MODEL\":\"5\",\"OBJ\":{\"obj\":1}}");
        assertEquals(Integer.valueOf(1), PreferenceManager.getInstance().getMyDoctorInfo().getStatus());
    }

    @Test
    public void aPushForAnotherUserOrWhilePushIsStoppedDoesNotArrive() throws Exception {
        GenernalUser doctor = logIn(app, "13900000001", "doctor1");
        // A push to another alias is not delivered, and neither is one sent after stopPush. The
        // empty news list shows the receiver never ran for either.
        assertNull(JPushInterface.push(app.application(), "someone-else", "hi", "{\"ACTIVITY_MODEL\":\"3\"}"));
        JPushInterface.stopPush(app.application());
        assertNull(JPushInterface.push(app.application(), doctor.getId(), "hi", "{\"ACTIVITY_MODEL\":\"3\"}"));
        assertTrue(YouYibilingDBManager.getInstance().getNewsList(0, 10).isEmpty());
    }
}

package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static cn.weltanor.YouYibiling.ui.ProfileSteps.register;
import static org.junit.Assert.assertEquals;

/** The people lists: who turned to me, whom I follow; as the backend holds them. */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * The screen sets its adapter only after the list loads, so this waits for it for up to 5000
     * ms.
     */
    private void waitForRows(final ListView list) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        }, 5000);
    }

    @Test
    public void whoTurnedToMeListsTheUsersWhoAskedForHelp() throws Exception {
        // 13900000003 is a doctor already in the backend's store.
        Store.User doctor = backend.server().store.userByMobile("13900000003");
        Store.User first = register(backend.server().store, "患者甲");
        Store.User second = register(backend.server().store, "患者乙");
        // each asks the doctor for help, as the doctor list does
        YouYibilingFactory.getYYBLSingeleton().saveHelpMy(null, second.id(), doctor.id()).toBlocking().first();
        YouYibilingFactory.getYYBLSingeleton().saveHelpMy(null, first.id(), doctor.id()).toBlocking().first();
        // The screen takes its user from the preferences, so no sign-in is needed.
        PreferenceManager.getInstance().setCurrentuserUsrid(doctor.id());
        TurnToMeActivity activity = app.launch(TurnToMeActivity.class,
                new Intent(app.application(), TurnToMeActivity.class).putExtra("title", "求助过我的人"));
        ListView list = (ListView) activity.findViewById(R.id.lv_contact);
        waitForRows(list);
        assertEquals(2, list.getAdapter().getCount());
        // The first patient asked last and is expected at the top.
        assertEquals("患者甲", ((Map) list.getAdapter().getItem(0)).get("usernickname"));
    }

    @Test
    public void theFollowListShowsTheDoctorsIFollow() throws Exception {
        Store.User me = register(backend.server().store, "关注者");
        Store.User doctor = backend.server().store.userByMobile("13900000002");
        Map<String, Object> follow = new LinkedHashMap<String, Object>();
        follow.put("userId", me.id());
        follow.put("attId", doctor.id());
        // The backend's attention records carry a creation time alongside the two ids.
        follow.put("createTime", System.currentTimeMillis());
        synchronized (backend.server().store) {
            backend.server().store.attentions.add(follow);
        }
        PreferenceManager.getInstance().setCurrentuserUsrid(me.id());
        FocusMeActivity activity = app.launch(FocusMeActivity.class,
                new Intent(app.application(), FocusMeActivity.class).putExtra("title", "我的关注"));
        ListView list = (ListView) activity.findViewById(R.id.lv_contact);
        waitForRows(list);
        assertEquals(1, list.getAdapter().getCount());
        // 李秀英 is the name of the seeded user 13900000002.
        assertEquals("李秀英", ((GenernalUser) list.getAdapter().getItem(0)).getUsrName());
    }
}

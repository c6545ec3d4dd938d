/*
 * Robolectric tests that drive the doctor's page against the in-process test backend. Each test
 * signs a user in through People, seeds or reroutes the server's Store, opens the page and then
 * checks either its views or the records the server keeps. Most tests reach the page the way a
 * user would, through the doctor list and a tap on a row. Others launch it with only a doctorId
 * extra, the way a push does. Reads and writes of the Store are made under its lock, and
 * server-side effects are polled with app.waitFor rather than checked at once.
 */
package cn.weltanor.YouYibiling.doctors;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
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
import cn.weltanor.YouYibiling.adapter.DoctorListAdapter;
import cn.weltanor.YouYibiling.domain.DocInfoComment;
import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.ui.ChatActivity;
import cn.weltanor.YouYibiling.ui.CommentListActivity;
import cn.weltanor.YouYibiling.ui.Doc_infoActivity;
import cn.weltanor.YouYibiling.ui.DoctorListViewActivity;
import cn.weltanor.YouYibiling.ui.NewFriendsMsgActivity;
import cn.weltanor.YouYibiling.ui.ZifeiActivity;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A doctor's page with its info, prices, scores and counts; follow and unfollow; the chat where an order starts; 求助 sends the friend request. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPageTest {

    /**
     * A fresh server and Store for each test; the helpers find the seeded doctors in it by mobile
     * number.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * Fresh app state for each test, with helpers that launch activities, catch started intents
     * and wait on conditions.
     */
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * Looks the doctor up in the Store on every call instead of keeping a reference between calls.
     */
    private Store.User doctor() {
        return backend.server().store.userByMobile("13900000001");
    }

    /** The doctor's page as a user opens it: the doctor list, then a tap on the doctor's row. */
    private Doc_infoActivity openPage() throws Exception {
        return openPage(doctor());
    }

    /**
     * Launches the list and waits for at least three rows, then taps each row whose doctorId
     * matches. It launches the intent that the tap started and returns the page only after the
     * page's name view shows the doctor's usrName, which means its details have arrived.
     */
    private Doc_infoActivity openPage(final Store.User doctor) throws Exception {
        final DoctorListViewActivity list = app.launch(DoctorListViewActivity.class, new Intent());
        final ListView rows = (ListView) list.findViewById(R.id.lv_doctor);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait only requires the list to be loaded, so the doctor being looked for
                // must be among the rows present by then.
                return rows.getAdapter().getCount() >= 3;
            }
        }, 5000);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (doctor.id().equals(((DoctorListAdapter) rows.getAdapter()).getDoctor(i).get("doctorId"))) {
                shadowOf(rows).performItemClick(i);
            }
        }
        // Under Robolectric a tap only records the start request; app.launch turns that intent
        // into a running activity.
        final Doc_infoActivity page = (Doc_infoActivity) app.launch(app.nextStartedActivity(2000));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.tv_name).equals(doctor.get("usrName"));
            }
        }, 5000);
        return page;
    }

    private static String text(Doc_infoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * True when the Store holds an attention record from u to the doctor. The lock is held while
     * iterating, as it is for every Store access in these tests.
     */
    private boolean follows(Store.User u) {
        synchronized (backend.server().store) {
            for (Map<String, Object> a : backend.server().store.attentions) {
                if (a.get("userId").equals(u.id()) && a.get("attId").equals(doctor().id())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Polls follows until it equals expected, so the follow or unfollow request that the page
     * sends has reached the Store before the test goes on.
     */
    private void waitForFollow(final Store.User u, final boolean expected) throws Exception {
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return follows(u) == expected;
            }
        }, 5000);
    }

    @Test
    public void showsTheDoctorAndFollowingChangesTheFansCount() throws Exception {
        Store.User doc = doctor();
        // Seeds four appraisal scores of 90, 80, 70 and 60. The page is expected to show the first
        // kind as it is, and 75 overall, which is their mean (300 / 4).
        synchronized (backend.server().store) {
            // a user's appraisal: one score of each kind
            for (String[] s : new String[][]{{"yishu", "90"}, {"taidu", "80"}, {"shoushi", "70"}, {"pinglun", "60"}}) {
                Map<String, Object> score = new LinkedHashMap<String, Object>();
                score.put("doctorId", doc.id());
                score.put("apprTypeCode", s[0]);
                score.put("apprNum", s[1]);
                backend.server().store.appraisals.add(score);
            }
        }
        Store.User me = SignIn.register(backend.server(), "孔先生", "1", null);
        People.signIn(me);

        Doc_infoActivity page = openPage();
        assertEquals("市第一人民医院", text(page, R.id.tv_hospital));
        assertEquals("心血管内科", text(page, R.id.tv_department));
        assertEquals("主任医师", text(page, R.id.tv_zhicheng));
        assertEquals("92", text(page, R.id.tv_yuyin_cost));
        assertEquals("90", text(page, R.id.tv_yishu));
        assertEquals("75", text(page, R.id.tv_score));
        int fans = Integer.parseInt(text(page, R.id.tv_fans));

        // The fan count on screen changes as soon as the click is handled, and waitForFollow then
        // checks the server side.
        page.findViewById(R.id.tv_focus).performClick();
        assertEquals("已关注", text(page, R.id.tv_focus));
        assertEquals(String.valueOf(fans + 1), text(page, R.id.tv_fans));
        waitForFollow(me, true);

        // Reopening the page shows that the followed state and the count come back from the
        // server, not from the first page's views.
        page = openPage();
        assertEquals("已关注", text(page, R.id.tv_focus));
        assertEquals(String.valueOf(fans + 1), text(page, R.id.tv_fans));
        page.findViewById(R.id.tv_focus).performClick();
        assertEquals(String.valueOf(fans), text(page, R.id.tv_fans));
        waitForFollow(me, false);
    }

    @Test
    public void theSpecialtyAndExperiencePagesCountThePagesVisits() throws Exception {
        People.signIn(SignIn.register(backend.server(), "曹先生", "1", null));
        // The page is opened twice, so each detail page is expected to report two visits.
        openPage();
        Doc_infoActivity page = openPage();
        page.findViewById(R.id.rl_layout7).performClick();
        assertEquals("2", ((TextView) app.launch(app.nextStartedActivity(1000)).findViewById(R.id.tv_visitedCount)).getText().toString());
        page.findViewById(R.id.rl_layout5).performClick();
        assertEquals("2", ((TextView) app.launch(app.nextStartedActivity(1000)).findViewById(R.id.tv_visitedCount)).getText().toString());
    }

    @Test
    public void aDoctorWhoSetHisFeesOpensFromTheList() throws Exception {
        // Registers a new doctor with role "0" and sets his Store record's status to 1 before
        // anything reads it. The later openPage(doc) has to find his row in the list.
        Store.User doc = SignIn.register(backend.server(), "冯医生", "0", null);
        synchronized (backend.server().store) {
            backend.server().store.doctors.get(doc.id()).put("status", 1);
        }
        People.signIn(doc);
        // The fee screen is opened as the doctor, with "doctordRole" set to "0".
        final ZifeiActivity fees = app.launch(ZifeiActivity.class, new Intent().putExtra("doctordRole", "0"));
        fees.findViewById(R.id.iv_toggle_yyzf).performClick();
        ((EditText) fees.findViewById(R.id.et_yuyin)).setText("25");
        fees.findViewById(R.id.tv_save).performClick();
        // The fee screen finishing is taken as the sign that the save has been answered.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fees.isFinishing();
            }
        }, 5000);

        // The page is then viewed as a different user with role "1"; the price shown is expected
        // to follow from the 25 entered above.
        People.signIn(SignIn.register(backend.server(), "褚先生", "1", null));
        assertEquals("29", text(openPage(doc), R.id.tv_yuyin_cost));
    }

    @Test
    public void aFriendsPageOpensTheChatWhereTheOrderStarts() throws Exception {
        People.signIn(SignIn.register(backend.server(), "曹女士", "1", null));
        // Putting the doctor into the contact list, keyed by his thirdId, makes him a friend, so
        // the same button opens the chat instead of sending a friend request.
        EaseUser friend = new EaseUser(doctor().get("thirdId"));
        friend.setUserID(doctor().id());
        AppManager2.getInstance().getContactList().put(friend.getUsername(), friend);

        Doc_infoActivity page = openPage();
        page.findViewById(R.id.btn_watch).performClick();
        Intent chat = app.nextStartedActivity(2000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(doctor().get("thirdId"), chat.getStringExtra("userId"));
    }

    @Test
    public void helpOnThePageReachesTheDoctorsNewFriends() throws Exception {
        final Store.User me = SignIn.register(backend.server(), "魏女士", "1", null);
        People.signIn(me);
        // Here the doctor is not a contact, so the button sends a friend request; the wait ends
        // once the server has recorded a push to the doctor's id.
        openPage().findViewById(R.id.btn_watch).performClick();
        final ContactEndpoints contacts = ContactEndpoints.of(backend.server());
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !contacts.pushesTo(backend.server(), doctor().id()).isEmpty();
            }
        }, 5000);

        // the push reaches the doctor's phone, signed in as him (his id the device's alias, as at login)
        People.signIn(doctor());
        // The sync runs before the push is delivered, so the doctor's data is in place when the
        // push is handled.
        new UserDataSyncer(app.application(), doctor().id(), "0").sync();
        JPushInterface.push(app.application(), doctor().id(), "新的好友请求", contacts.pushesTo(backend.server(), doctor().id()).get(0));
        // Runs the work that the push queued, so the invite is stored before the list screen reads
        // it.
        app.idle();
        // Exactly one invite is expected, and it must come from the asking user's thirdId.
        ListView list = (ListView) app.launch(NewFriendsMsgActivity.class, new Intent()).findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(me.get("thirdId"), ((InviteMessage) list.getAdapter().getItem(0)).getFrom());
    }

    /** The doctor's page as the push receiver opens it: the id straight in the intent, without the list's "Bundle". */
    private Doc_infoActivity openPageWithTheDoctorIdAlone() throws Exception {
        // Only the doctorId extra is set; the doctor list passes the id inside a "Bundle" extra
        // instead.
        final Doc_infoActivity page = app.launch(Doc_infoActivity.class,
                new Intent().putExtra("doctorId", doctor().id()));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the seeded doctor's name, which means the details request has been
                // answered.
                return text(page, R.id.tv_name).equals("王建国");
            }
        }, 5000);
        return page;
    }

    @Test
    public void aPushOpensThePageWithTheDoctorIdAlone() throws Exception {
        People.signIn(SignIn.register(backend.server(), "严先生", "1", null));
        Doc_infoActivity page = openPageWithTheDoctorIdAlone();
        assertEquals("主任医师", text(page, R.id.tv_zhicheng));
    }

    @Test
    public void helpOnAPageOpenedOutsideTheDoctorListSendsTheFriendRequest() throws Exception {
        People.signIn(SignIn.register(backend.server(), "秦女士", "1", null));
        Doc_infoActivity page = openPageWithTheDoctorIdAlone();
        page.findViewById(R.id.btn_watch).performClick();
        // The button text changes at once; waitForTheHelpRequest then confirms that the request
        // reached the server.
        assertEquals("等待验证", text(page, R.id.btn_watch));
        waitForTheHelpRequest();
    }

    @Test
    public void thePageStillShowsTheFollowWhenTheHonoursFailToLoad() throws Exception {
        // Only the honours request fails, and the follow state and count must still show.
        Doc_infoActivity page = aFollowersPageWhile("沈先生", "silkBanner/findGroupNum");
        assertEquals("已关注", text(page, R.id.tv_focus));
        assertEquals("1", text(page, R.id.tv_fans));
    }

    @Test
    public void thePageStillShowsTheFollowWhenTheDoctorsDetailsFailToLoad() throws Exception {
        Doc_infoActivity page = aFollowersPageWhile("韩先生", "doctor/");
        assertEquals("已关注", text(page, R.id.tv_focus));
        assertEquals("1", text(page, R.id.tv_fans));
    }

    /** The doctor's page as a new follower opens it while the server fails one of its requests. */
    private Doc_infoActivity aFollowersPageWhile(String name, String failingRequest) throws Exception {
        Store.User me = SignIn.register(backend.server(), name, "1", null);
        People.signIn(me);
        synchronized (backend.server().store) {
            Map<String, Object> follow = new LinkedHashMap<String, Object>();
            follow.put("userId", me.id());
            follow.put("attId", doctor().id());
            backend.server().store.attentions.add(follow);
        }
        // Any request handled by this route is answered with status 500 and the message "busy".
        backend.server().route(failingRequest, new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                throw new BackendServer.Status(500, "busy");
            }
        });
        return openPage();
    }

    @Test
    public void thePageAndItsHelpStillWorkWhenTheDoctorsDetailsComeBackEmpty() throws Exception {
        People.signIn(SignIn.register(backend.server(), "朱女士", "1", null));
        // The details route returns an empty string instead of a record, yet the page must still
        // open and its help button must still send the request.
        backend.server().route("doctor/", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                return "";
            }
        });
        openPage().findViewById(R.id.btn_watch).performClick();
        waitForTheHelpRequest();
    }

    /** Waits until the friend request that 求助 sends has reached the doctor. */
    private void waitForTheHelpRequest() throws Exception {
        // Passes once the server has recorded at least one push addressed to the doctor's id.
        final ContactEndpoints contacts = ContactEndpoints.of(backend.server());
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !contacts.pushesTo(backend.server(), doctor().id()).isEmpty();
            }
        }, 5000);
    }

    @Test
    public void aPageOpenedWhileOfflineLeavesLaterDoctorPagesWorking() throws Exception {
        People.signIn(SignIn.register(backend.server(), "蒋先生", "1", null));
        Intent push = new Intent().putExtra("doctorId", doctor().id());
        // the network is down: nothing answers where the app's requests go
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        // Drops pooled connections so that no earlier connection to the backend is reused while
        // the proxy is unreachable.
        OkHttpClientManager.getInstance().getClient().connectionPool().evictAll();
        app.launch(Doc_infoActivity.class, push);
        // Waits up to ten seconds for the page's dialog to be dismissed after its requests fail.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000);

        // the network is back
        backend.server().useAsProxy();
        // With the backend restored as proxy, a page opened normally must load fully, which shows
        // that the offline attempt left nothing broken.
        Doc_infoActivity page = openPage();
        assertEquals("主任医师", text(page, R.id.tv_zhicheng));
    }

    @Test
    public void theCommentsRowOpensTheDoctorsComments() throws Exception {
        // Uses another seeded doctor for this test.
        Store.User doc = backend.server().store.userByMobile("13900000002");
        Store.User me = SignIn.register(backend.server(), "柏女士", "1", null);
        People.signIn(me);
        // the words of a rating the user gave, as the rating screen posts them
        OkHttpClientManager.getInstance().getClient().newCall(new Request.Builder()
                .url("http://api.example/yybl/userAppraiseAnswer/saveLst")
                .post(new FormBody.Builder().add("usrid", me.id()).add("token", me.token)
                        .add("appraiseAnswers[0].answerId", "a" + me.id()).add("appraiseAnswers[0].doctorId", doc.id())
                        .add("appraiseAnswers[0].userId", me.id()).add("appraiseAnswers[0].apprTypeCode", "pinglun")
                        .add("appraiseAnswers[0].apprMemo", "耐心细致").build())
                .build()).execute().body().close();

        // The rating was posted straight through the app's shared OkHttp client before the page
        // opens, so it is on the server when the comments list loads.
        Doc_infoActivity page = openPage(doc);
        page.findViewById(R.id.rl_layout4).performClick();
        Intent next = app.nextStartedActivity(2000);
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        CommentListActivity comments = (CommentListActivity) app.launch(next);
        final ListView list = (ListView) comments.findViewById(R.id.lv_orderlist);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }, 5000);
        // Each list item is a Map that holds the parsed row under "rowEntity".
        DocInfoComment.RowsEntity row = (DocInfoComment.RowsEntity) ((Map<?, ?>) list.getAdapter().getItem(0)).get("rowEntity");
        assertEquals("耐心细致", row.getApprMemo());
    }
}

package cn.weltanor.YouYibiling.feed;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.ui.MainActivity;
import cn.weltanor.YouYibiling.ui.OnRoadFragment;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.domain.fabuPostResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed tests' users and steps: signed in as a login leaves the app, the home's feed tab, posts made through the API. */
class FeedSteps {

    /**
     * Seeds the phone-number counter from the clock so numbers differ from run to run; register()
     * pads it to 8 digits after "137", e.g. 4321 gives "13700004321".
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /** A new account; a doctor ("0") is certified. */
    static Store.User register(BackendServer server, String name, String usrType) {
        // Creating the user and certifying a doctor happen under one lock, so no one sees the
        // doctor uncertified.
        synchronized (server.store) {
            Store.User u = server.store.newUser("137" + String.format("%08d", next++), name, usrType);
            if ("0".equals(usrType)) {
                // Status 1 marks the doctor certified; without it the app treats the doctor like a
                // patient, for example when commenting.
                server.store.doctors.get(u.id()).put("status", 1);
            }
            return u;
        }
    }

    /** What a login leaves behind: the session token, the user in the preferences, the chat account signed in. */
    static void signIn(BackendServer server, Store.User u) {
        Map<String, Object> login;
        synchronized (server.store) {
            // The token in the returned map is what the API calls below send as the session.
            login = server.store.login(u, "1");
        }
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setCurrentuserUsrid(u.id());
        prefs.setUserToken((String) login.get("token"));
        prefs.setCurrentuserType(u.get("usrType"));
        prefs.setUserNickName(u.get("usrName"));
        prefs.setCurrentThirdId(u.get("thirdId"));
        // Must agree with register(): only doctors were certified, so only they get status 1.
        prefs.updateDocStatus("0".equals(u.get("usrType")) ? 1 : 0);
        AppManager2.getInstance().setCurrentUserName(u.get("thirdId"));
        // A failed chat login throws from the callback, so a broken sign-in stops the test instead
        // of leaving a half-signed-in user.
        EMChatManager.getInstance().login(u.get("thirdId"), u.thirdPwd, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** A post with these words by the signed-in user, made through the app's API. */
    static Post post(String words) throws Exception {
        // The words go out URL-encoded as UTF-8, which is why the tests decode getUsrMsg() and
        // compare the feed's text with the plain words.
        fabuPostResult r = YouYibilingFactory.getYYBLSingeleton().fabuPost(PreferenceManager.getInstance().getCurrentuserUsrid(),
                0, 0, "", URLEncoder.encode(words, "UTF-8"), 0, 0, System.currentTimeMillis(), 0).toBlocking().first();
        // The server's message becomes the failure text.
        assertTrue(r.getMessage(), r.isSuccess());
        return r.getObj();
    }

    /** The post as the server now has it, seen by the signed-in user. */
    static Post fetch(String postId) {
        return YouYibilingFactory.getYYBLSingeleton().getPostDetail(postId, PreferenceManager.getInstance().getCurrentuserUsrid())
                .toBlocking().first().getObj();
    }

    /** Home, then its feed tab; returns the feed's list once it shows at least minRows posts. */
    static RecyclerView openFeed(FreshApp app, MainActivity[] home, final int minRows) throws Exception {
        // The activity is handed back through home[0] because the method's return value is the
        // list.
        home[0] = app.launch(MainActivity.class, null);
        home[0].findViewById(R.id.tab_onroad).performClick();
        // Idling lets the tab's fragment attach before its views are looked up.
        app.idle();
        final RecyclerView list = (RecyclerView) feed(home[0]).findViewById(R.id.recycler_view);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= minRows;
            }
        }, 5000);
        // what the home's other tabs opened on the way is not the feed's business
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            app.idle();
        }
        return list;
    }

    /** The feed tab's own views (the home's other tabs have views of the same ids). */
    static View feed(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFragment) {
                return f.getView();
            }
        }
        // Thrown when the tab never attached its fragment.
        throw new AssertionError("no feed on the home");
    }

    /** A finger slowly drags the list up by dy pixels and lets go (too slowly to fling). */
    static void drag(FreshApp app, RecyclerView list, int dy) {
        // Ten moves, 10 s apart, take the finger from y 300 to 300 - dy. With dy 200 that is 280,
        // 260 … 100. The speed is far below a fling.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10000, android.view.MotionEvent.ACTION_MOVE, 100, 300 - dy * i / 10, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110000, android.view.MotionEvent.ACTION_UP, 100, 300 - dy, 0));
        app.idle();
    }

    /** The row of the list's position, laid out. */
    static View row(RecyclerView list, int position) {
        // Rows are bound only after a measure and layout, done here on a 1080 × 1920 screen. A
        // position still not bound gives a null holder and throws below.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

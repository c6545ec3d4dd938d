/*
 * Robolectric tests that sign a doctor in against a test backend, launch the home activity and
 * check the discover list and the questions tab: their rows, opening a question's patient page,
 * keyword search, the no-questions note, paging to the end, and leaving the home while a page is
 * still pending. Most tests go through home() and, for the questions tab, questionsTab(), then
 * find views by id. Tests that replace the answer to "viewQuestion/search" install their handler
 * before the home is launched, so the very first request already gets it. Lists and pages fill
 * only after the backend answers, so each check polls with app.waitFor for up to 5000 ms.
 */
package cn.weltanor.YouYibiling.doctors;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;
import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.adapter.PatientAdapter;
import cn.weltanor.YouYibiling.adapter.PatientListAdapter;
import cn.weltanor.YouYibiling.orders.People;
import cn.weltanor.YouYibiling.ui.DoctorDiscoverQuestionsFragment;
import cn.weltanor.YouYibiling.ui.MainActivity;
import cn.weltanor.YouYibiling.ui.PatientInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home's discover and question tabs list the questions the backend holds; a question opens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own backend and
     * app.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * Sign-in comes before the launch, so the home starts with the registered doctor's account
     * already in place.
     */
    private MainActivity home() {
        People.signIn(SignIn.register(backend.server(), "韩医生", "0", null));
        return app.launch(MainActivity.class, new Intent());
    }

    /**
     * Walks the fragments the home has added and returns the questions fragment's root view; until
     * that tab has been opened, no such fragment is found and the test fails with an
     * AssertionError.
     */
    private static View questionsView(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoctorDiscoverQuestionsFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no questions tab");
    }

    private RecyclerView questionsTab(MainActivity home) throws Exception {
        home.findViewById(R.id.tab_questions).performClick();
        // Lets the tab switch's pending work run, so the questions fragment exists before
        // questionsView looks it up.
        app.idle();
        final RecyclerView list = (RecyclerView) questionsView(home).findViewById(R.id.news_cycleview);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter can still be null right after the switch, so it is checked before
                // the cast; the wait ends once at least two questions are loaded.
                return list.getAdapter() != null && ((PatientAdapter) list.getAdapter()).getData().size() >= 2;
            }
        }, 5000);
        return list;
    }

    @Test
    public void theDiscoverTabListsTheQuestions() throws Exception {
        MainActivity home = home();
        final ListView list = (ListView) home.findViewById(R.id.lv_patient);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        }, 5000);
        // Row 0 must carry the name and zhusu fields of the seeded question that is listed first.
        Map<String, Object> row = ((PatientListAdapter) list.getAdapter()).getItemAt(0);
        assertEquals("刘大伟", row.get("name"));
        assertEquals("孩子咳嗽一周", row.get("zhusu"));
    }

    @Test
    public void aQuestionOfTheQuestionsTabOpensWithItsAsker() throws Exception {
        RecyclerView list = questionsTab(home());
        // A RecyclerView has no child views until it is measured and laid out; an exact 480 by 800
        // area gives the first row room, so getChildAt(0) returns it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();

        // The click only records the intent; it is fetched within 2000 ms and launched by hand to
        // get the patient page.
        Intent next = app.nextStartedActivity(2000);
        final PatientInfoActivity info = (PatientInfoActivity) app.launch(next);
        // The page shows the asker only after its data arrives, so the test waits for the name
        // before reading other fields.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "刘大伟".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString());
            }
        }, 5000);
        assertEquals("孩子咳嗽一周", ((TextView) info.findViewById(R.id.tv_zhusu)).getText().toString());
    }

    /** Drops the memo of the newest question, the one listed first. */
    private void dropTheFirstQuestionsMemo() {
        // The lock keeps this change from overlapping any other block that synchronizes on the
        // same store.
        synchronized (backend.server().store) {
            backend.server().store.questions.get(1).remove("askMemo");
        }
    }

    /** The first question's page, opened by a tap, once its asker is shown; returns its detail text. */
    private String theOpenedFirstQuestionsDetail() throws Exception {
        // Expects the tap to have started exactly the patient page, so the cast to
        // PatientInfoActivity holds.
        final PatientInfoActivity info = (PatientInfoActivity) app.launch(app.nextStartedActivity(2000));
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "刘大伟".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString());
            }
        }, 5000);
        return ((TextView) info.findViewById(R.id.tv_xiangqing)).getText().toString();
    }

    @Test
    public void aQuestionWithoutAMemoOpensFromTheQuestionsTab() throws Exception {
        // The memo is dropped before the home launches, so the question already arrives without
        // it.
        dropTheFirstQuestionsMemo();
        RecyclerView list = questionsTab(home());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();

        // Without a memo the detail field must show this fixed text.
        assertEquals("无描述", theOpenedFirstQuestionsDetail());
    }

    @Test
    public void aQuestionWithoutAMemoOpensFromTheDiscoverTab() throws Exception {
        dropTheFirstQuestionsMemo();
        final ListView list = (ListView) home().findViewById(R.id.lv_patient);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() >= 2;
            }
        }, 5000);
        // The shadow fires the list's item click for position 0 without any measuring or layout.
        shadowOf(list).performItemClick(0);

        assertEquals("无描述", theOpenedFirstQuestionsDetail());
    }

    @Test
    public void theQuestionsTabSearchesByKeyword() throws Exception {
        MainActivity home = home();
        final RecyclerView list = questionsTab(home);
        searchForTheHeadache((EditText) questionsView(home).findViewById(R.id.et_search), list);
        // After the search, the only row left is the question that holds the keyword.
        assertEquals("陈小梅", ((Map<?, ?>) ((PatientAdapter) list.getAdapter()).getItem(0)).get("name"));
    }

    /** Searches the questions tab for "头痛", which one question holds, and waits for the list to hold it alone. */
    private void searchForTheHeadache(EditText search, final RecyclerView list) throws Exception {
        search.setText("头痛");
        // Sends the keyboard's search action, the way pressing search on the keyboard would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for exactly one row tells the filtered answer apart from the two or more
                // rows loaded before it.
                return ((PatientAdapter) list.getAdapter()).getData().size() == 1;
            }
        }, 5000);
    }

    /** Searches the questions tab for "骨折", which no question holds, and waits for the no-questions note; returns the search field. */
    private EditText searchForWhatNoQuestionHolds(final View tab) throws Exception {
        EditText search = (EditText) tab.findViewById(R.id.et_search);
        search.setText("骨折");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The no-questions note is the tv_news view; the wait ends once it is shown.
                return tab.findViewById(R.id.tv_news).getVisibility() == View.VISIBLE;
            }
        }, 5000);
        return search;
    }

    @Test
    public void aSearchThatMatchesNothingEmptiesTheQuestionsList() throws Exception {
        MainActivity home = home();
        RecyclerView list = questionsTab(home);
        // Searching for something no question holds must leave the adapter with zero rows.
        searchForWhatNoQuestionHolds(questionsView(home));
        assertEquals(0, ((PatientAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void aSearchThatMatchesAfterOneThatDidNotHidesTheNoQuestionsNote() throws Exception {
        MainActivity home = home();
        final RecyclerView list = questionsTab(home);
        View tab = questionsView(home);
        // The field returned by the failed search is reused for the matching one, so the same tab
        // goes from the note shown back to rows shown.
        searchForTheHeadache(searchForWhatNoQuestionHolds(tab), list);
        assertEquals(View.GONE, tab.findViewById(R.id.tv_news).getVisibility());
    }

    @Test
    public void aSearchAnswerWithoutRowsShowsTheEmptyQuestionsTab() throws Exception {
        // Every search gets a plain ok answer with no "rows" entry, so the tab's first load has
        // nothing to list.
        backend.server().route("viewQuestion/search", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                return Store.ok("");
            }
        });
        MainActivity home = home();
        home.findViewById(R.id.tab_questions).performClick();
        app.idle();
        final View tab = questionsView(home);
        // questionsTab would wait for two rows that never come, so this waits only for the adapter
        // to be set.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) tab.findViewById(R.id.news_cycleview)).getAdapter() != null;
            }
        }, 5000);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_news).getVisibility());
    }

    @Test
    public void aMorePageWithoutRowsEndsTheQuestionsList() throws Exception {
        // the first page holds the questions, a later one answers without rows
        backend.server().route("viewQuestion/search", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) {
                Map<String, Object> r = Store.ok("");
                // Only the request for page "0" gets the stored questions; any later page gets an
                // answer without rows.
                if ("0".equals(call.field("page"))) {
                    r.put("rows", backend.server().store.questions);
                }
                return r;
            }
        });
        final MainActivity home = home();
        final RecyclerView list = questionsTab(home);
        // the list is shown to its end, where the next page is asked for
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out again on each poll picks up rows and the footer added
                // since the last try; a 1600-pixel height leaves room for every row plus the
                // footer.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                View last = list.getChildAt(list.getChildCount() - 1);
                // The list has reached its end once its last child is a TextView showing the
                // no_more string.
                return last instanceof TextView && ((TextView) last).getText().toString().equals(home.getString(R.string.no_more));
            }
        }, 5000);
    }

    @Test
    public void leavingTheHomeBeforeTheNextQuestionsPageIsAnsweredDoesNotCrash() throws Exception {
        // asked signals that the server got the request for the next page; left holds that answer
        // back until the home has been left.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch left = new CountDownLatch(1);
        // the first page holds the questions; the next, empty one is answered once the home is left
        backend.server().route("viewQuestion/search", new BackendServer.Handler() {
            public Object handle(BackendServer.Call call) throws Exception {
                Map<String, Object> r = Store.ok("");
                if ("0".equals(call.field("page"))) {
                    r.put("rows", backend.server().store.questions);
                } else {
                    asked.countDown();
                    // The wait is capped at five seconds, so the handler returns even if the test
                    // never counts left down.
                    left.await(5, TimeUnit.SECONDS);
                    r.put("rows", new ArrayList<Object>());
                }
                return r;
            }
        });
        final MainActivity home = home();
        questionsTab(home);
        // Waiting here puts the next-page request in flight before the home is left.
        app.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return asked.getCount() == 0;
            }
        }, 5000);
        // crashesWhile collects what is thrown while the steps run; an empty list prints as "[]".
        assertEquals("[]", app.crashesWhile(new FreshApp.Steps() {
            public void run(List<Throwable> crashes) throws Exception {
                app.back(home);
                left.countDown();
                // Polls for up to 2000 ms in 100 ms steps and stops at the first crash; each
                // app.idle() lets the late answer be handled after the home has gone.
                for (int waited = 0; waited < 2000 && crashes.isEmpty(); waited += 100) {
                    Thread.sleep(100); // the server's answer reaches the phone
                    app.idle();
                }
            }
        }).toString());
    }
}

/*
 * Builds a RefreshLayout around a RecyclerView under Robolectric and pulls it down with synthetic
 * touch events. The listener ends the refresh from inside onRefresh. The test then checks that the
 * head reported refreshing before finishRefresh and not after, and that its top padding is back at
 * its resting value.
 */
package cn.weltanor.YouYibiling.widget.refresh;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pull-to-refresh container: a pull past its head starts a refresh, which the caller ends. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    @Test
    public void aRefreshTheCallerFinishesStopsTheHeadAndHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RefreshLayout layout = new RefreshLayout(activity, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        // Called by hand because the layout is built in code rather than inflated; the test then
        // expects child 0 to be the RefreshHead.
        layout.onFinishInflate();
        activity.setContentView(layout);
        // Runs pending main-looper work so layout is done before the resting padding is read.
        shadowOf(Looper.getMainLooper()).idle();
        final RefreshHead head = (RefreshHead) layout.getChildAt(0);
        // Top padding at rest, compared after the refresh ends.
        int hidden = head.getPaddingTop();
        // Array because the anonymous listener can only capture effectively final locals; slot 0
        // is read before finishRefresh, slot 1 after.
        final boolean[] refreshing = new boolean[2];
        layout.setRefreshListener(new RefreshLayout.RefreshListener() {
            public void onRefresh() {
                // the caller's data is at hand at once
                refreshing[0] = head.isRefreshing();
                layout.finishRefresh();
                refreshing[1] = head.isRefreshing();
            }
        });

        touch(layout, MotionEvent.ACTION_DOWN, 10);
        // Y goes from 10 to 300, a 290 px downward pull, with x fixed at 50.
        touch(layout, MotionEvent.ACTION_MOVE, 300);
        touch(layout, MotionEvent.ACTION_MOVE, 310);
        touch(layout, MotionEvent.ACTION_UP, 310);
        // Lets work posted after the release run before asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(refreshing[0]);
        assertFalse(refreshing[1]);
        assertEquals(hidden, head.getPaddingTop());
    }

    private static void touch(RefreshLayout layout, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        layout.dispatchTouchEvent(event);
        // Returns the event to the pool once dispatch is done.
        event.recycle();
    }
}

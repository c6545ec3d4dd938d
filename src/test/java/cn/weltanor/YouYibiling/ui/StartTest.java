/*
 * Tests of the app's start under Robolectric, from the launcher's splash to the welcome pager.
 * launchFromLauncher resolves the package's launch intent, so the test starts whatever screen the
 * manifest marks as launcher, and app.nextStartedActivity waits for the next intent started,
 * giving null if none comes in time. The granted permissions decide the path: with all three
 * granted the splash goes on to WelcomeActivity, and with none it only asks for them. The rotation
 * test builds WelcomeActivity directly through an ActivityController so that it can recreate it.
 */
package cn.weltanor.YouYibiling.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.TestBackend;
import cn.weltanor.YouYibiling.FreshApp;
import cn.weltanor.YouYibiling.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher's splash leads a first run to the welcome pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    /**
     * The launch intent comes from the package manager, not from naming the class, and the first
     * test checks that it opens SplashActivity.
     */
    private Activity launchFromLauncher() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return app.launch(launch);
    }

    @Test
    public void aFirstRunGoesFromTheSplashToTheFirstWelcomePage() throws Exception {
        // All three permissions are granted before launch; the last test shows that without them
        // the splash asks instead of moving on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = launchFromLauncher();
        assertTrue(splash instanceof SplashActivity);

        // The splash moves on after a delay, so this waits up to 5000 ms for the next intent.
        Intent next = app.nextStartedActivity(5000);
        assertNotNull(next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Activity welcome = app.launch(next);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        // A first run opens on page 0 of 3.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // the start button shows on the last page only
        Button start = (Button) welcome.findViewById(R.id.btn_start);
        assertTrue(start.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aWelcomePageTurnedWithTheScreenKeepsItsPicture() throws Exception {
        // setup brings the activity through create, start and resume; the finally block closes it
        // even when an assertion fails.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        try {
            ((ViewPager) welcome.get().findViewById(R.id.viewPager)).setCurrentItem(1, false);
            // Page 1 is set without animation and the looper is idled so that the pager settles
            // before recreate, which rebuilds the activity as a configuration change would.
            app.idle();
            welcome.recreate();
            app.idle();
            ViewPager pager = (ViewPager) welcome.get().findViewById(R.id.viewPager);
            // After recreation the pager must still be on page 1 and that page's ImageView must
            // have been made from drawable b.
            assertEquals(1, pager.getCurrentItem());
            // The cast to Fragment holds because the adapter hands out fragments for its pages.
            ImageView page = (ImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
            assertEquals(R.drawable.b, shadowOf(page.getDrawable()).getCreatedFromResId());
        } finally {
            welcome.close();
        }
    }

    @Test
    public void withoutThePermissionsTheSplashAsksForThemAndStays() throws Exception {
        // No permissions are granted here; the only intent started is the platform's
        // REQUEST_PERMISSIONS action.
        launchFromLauncher();
        Intent asked = app.nextStartedActivity(2000);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        // A second 2000 ms wait finds nothing started, so the splash stays put while the
        // permissions are unanswered.
        assertNull(app.nextStartedActivity(2000));
    }
}

package cn.weltanor.YouYibiling;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.TestBackend;
import cn.weltanor.YouYibiling.ui.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (`mvn -Pstart test`): the Application, then the launcher activity, with the
 * stand-ins running; follows the screens the app opens and saves what each shows under
 * target/screens/. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public TestBackend backend = new TestBackend();
    @Rule
    public FreshApp app = new FreshApp();

    @Test
    public void start() throws Exception {
        // Granted before launch, so the splash's permission check passes without asking.
        Application application = RuntimeEnvironment.getApplication();
        // the user allows what the splash asks for
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher activity as the manifest declares it.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        File dir = new File("target/screens");
        Activity screen = app.launch(launch);
        FreshApp.screenshot(screen, new File(dir, "1-" + screen.getClass().getSimpleName() + ".png"));
        // At most three more screens, saved as 2 to 4; stops early when none starts within 5
        // seconds.
        for (int i = 2; i <= 4; i++) {
            Intent next = app.nextStartedActivity(5000);
            // An intent without a component can't be launched here, so the walk ends.
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = app.launch(next);
            FreshApp.screenshot(screen, new File(dir, i + "-" + screen.getClass().getSimpleName() + ".png"));
            if (screen instanceof WelcomeActivity) {
                // the user pages to the last welcome page and taps its start button
                ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
                // No animation, so the last page is current at once.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                app.idle();
                // After idle, so the last page's views are in place before the click.
                screen.findViewById(R.id.btn_start).performClick();
            }
        }
    }
}

package cn.weltanor.YouYibiling;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test on a freshly started app, as a new process would: the app's singletons (which
 * live as long as the JVM) are dropped and {@link YouYibilingApplication#onCreate()} runs again on
 * this test's Application. Also: launch an activity, wait for the app's background work, follow
 * the screens it opens, save what a screen shows.
 * <pre>
 *   &#64;Rule public FreshApp app = new FreshApp();
 * </pre>
 */
public class FreshApp extends ExternalResource {

    private static final String[][] SINGLETONS = {
            {"cn.weltanor.YouYibiling.AppManager2", "instance"},
            {"cn.weltanor.YouYibiling.db.DbOpenHelper", "instance"},
            {"cn.weltanor.YouYibiling.db.YouYibilingDBManager", "dbMgr"},
            {"cn.weltanor.base.yybl.utils.PreferenceManager", "mPreferencemManager"},
            {"cn.weltanor.base.yybl.utils.ACache", "instance"},
            {"cn.weltanor.base.yybl.base.AppManager", "instance"},
            {"com.easemob.easeui.base.EaseUI", "instance"},
            {"com.easemob.chat.EMChat", "instance"},
            {"com.easemob.chat.EMChatManager", "instance"},
            {"com.easemob.chat.EMGroupManager", "instance"},
            {"com.easemob.chat.EMContactManager", "instance"},
            {"de.greenrobot.event.EventBus", "defaultInstance"},
    };

    private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

    @Override
    protected void before() throws Throwable {
        for (String[] s : SINGLETONS) {
            try {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException e) {
                // not in the build
            }
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Closes this test's screens, so that work finishing late draws none of them in the next test. */
    @Override
    protected void after() {
        for (ActivityController<?> controller : launched) {
            controller.close();
        }
    }

    /** Starts the app again, as after the process ended: what it saved on the device stays. */
    public void restart() throws Throwable {
        before();
    }

    public YouYibilingApplication application() {
        return (YouYibilingApplication) RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        launched.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Presses Back on the activity; once it finishes, it is destroyed, as Android does. */
    public void back(Activity activity) {
        activity.onBackPressed();
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity && activity.isFinishing()) {
                controller.close();
            }
        }
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long wallEnd = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, waiting up to timeoutMs for it; null if none. */
    public Intent nextStartedActivity(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Steps that {@link #crashesWhile} runs; they see the crashes caught so far. */
    public interface Steps {
        void run(List<Throwable> crashes) throws Exception;
    }

    /** Runs the steps catching any crash on the main thread (this test's), then puts its handler back; returns the crashes. */
    public List<Throwable> crashesWhile(Steps steps) throws Exception {
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            steps.run(crashes);
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** Saves what the activity's window shows as a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}

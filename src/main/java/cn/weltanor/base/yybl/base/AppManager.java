package cn.weltanor.base.yybl.base;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用内 Activity 栈：页面创建时 addActivity、销毁时 removeActivity，
 * 以便按类关闭某个页面或整体退出
 */
public class AppManager {

    /**
     * Static, so the stack lives independently of the AppManager instance; activities stay
     * referenced until removed.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public synchronized static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有该类的页面
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match only; subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                // Removed through the iterator before finish so the loop stays valid; the later
                // removeActivity for it is then a no-op.
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有页面，退出应用
     */
    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Cleared at once, since finish only schedules destruction.
        activityStack.clear();
    }
}

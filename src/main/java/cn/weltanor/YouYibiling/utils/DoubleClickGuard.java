/*
 * Treats a click less than one second after the last accepted one as too fast; only accepted
 * clicks update the stored time.
 */
package cn.weltanor.YouYibiling.utils;

public class DoubleClickGuard {
    private static  long lastClickTime;

    public static boolean isFastClick(){
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if(0 < timeD && timeD < 1000){
            return true;
        }
        lastClickTime = time;
        return false;
    }
}

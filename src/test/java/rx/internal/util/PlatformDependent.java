// Test host only: RxJava 1.1.6 asks the system class loader for android.os.Build, which on this JVM is the
// uninstrumented framework jar whose static setup fails outside Robolectric's sandbox; this copy of its class
// answers from the sandbox's Build, where the app runs.
package rx.internal.util;

public final class PlatformDependent {

    public static final int ANDROID_API_VERSION_IS_NOT_ANDROID = 0;

    /**
     * Always true, so RxJava takes its Android paths on this host.
     */
    public static boolean isAndroid() {
        return true;
    }

    public static int getAndroidApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}

// Stands in for the Baidu map SDK's initializer: the map service's native part does not load on the JVM; the stand-in's search needs no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }
}

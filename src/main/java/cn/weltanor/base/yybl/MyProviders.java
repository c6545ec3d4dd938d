/*
 * Process-wide holder through which library code reaches the application Context. The app installs
 * an AppContextProvider, and callers such as EaseConstant fetch it through
 * getInstance().getAppContextProvider().getContext().
 */
package cn.weltanor.base.yybl;

import android.content.Context;

/**
 * 单例模式，向各base library提供appContext
 *
 */
public final class MyProviders {
    private static MyProviders instance = null;
    AppContextProvider appContextProvider;
    private Context appContext = null;

    private MyProviders() {
    }

    //普通单列模式
    public static synchronized MyProviders getInstance() {
        if (instance == null) {
            instance = new MyProviders();
        }
        return instance;
    }

    //为我们提供base app项目的context
    public void setAppContextProvider(AppContextProvider appContextProvider) {
        this.appContextProvider = appContextProvider;
    }

    /**
     * Returns null until setAppContextProvider has been called, so the provider must be installed
     * before any code asks for the Context.
     */
    public AppContextProvider getAppContextProvider() {
        return appContextProvider;
    }


    public interface AppContextProvider {
        //获取app base项目下Context
        public Context getContext();
    }

}

package cn.weltanor.YouYibiling;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.weltanor.base.yybl.MyProviders;

import java.io.File;

/**
 * 应用入口：初始化全局管理，并确定本地文件目录
 */
public class YouYibilingApplication extends Application {

    private static YouYibilingApplication instance;

    /**
     * 应用在外部存储的根目录
     */
    public static String rootPath;
    public static String rootDir;
    public static String storagePath;
    /**
     * 缓存目录（收藏文件、待上传图片等）
     */
    public static String cachePath;
    public static String cacheDir;
    public static String appDir;

    /**
     * Returns null until onCreate has run.
     */
    public static YouYibilingApplication a() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that a() and the context provider below already work during the init calls.
        instance = this;
        // rootDir and storagePath are aliases of rootPath; cacheDir and appDir are aliases of
        // cachePath.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "YouYibiling";
        rootDir = rootPath;
        storagePath = rootPath;
        cachePath = rootPath + File.separator + "cache";
        cacheDir = cachePath;
        appDir = cachePath;
        // mkdirs also creates missing parents; a directory that already exists is left as it is.
        new File(cachePath).mkdirs();
        MyProviders.getInstance().setAppContextProvider(new MyProviders.AppContextProvider() {
            @Override
            public Context getContext() {
                return instance;
            }
        });
        AppManager2.getInstance().init(this);
    }
}

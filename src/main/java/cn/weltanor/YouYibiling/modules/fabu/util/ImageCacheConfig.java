package cn.weltanor.YouYibiling.modules.fabu.util;

import android.content.Context;

import cn.weltanor.YouYibiling.YouYibilingApplication;

import java.io.File;

/**
 * 发帖页的图片缓存准备：记下应用 Context，并确保上传前压缩图片所放的缓存目录存在
 */
public class ImageCacheConfig {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        File dir = YouYibilingApplication.cacheDir != null
                ? new File(YouYibilingApplication.cacheDir)
                : appContext.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}

package cn.weltanor.YouYibiling.modules.fabu.util;

import android.content.Context;

import cn.weltanor.YouYibiling.YouYibilingApplication;

import java.io.File;

/**
 * 发帖页的图片缓存准备：上传前压缩的图片放在应用缓存目录（YouYibilingApplication.cacheDir），
 * 这里确保它存在
 */
public class ImageCacheConfig {

    public static void init(Context context) {
        File dir = new File(YouYibilingApplication.cacheDir);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so init never reports a failure.
            dir.mkdirs();
        }
    }
}

package cn.weltanor.YouYibiling.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * 读取图片：imageName 为绝对路径时直接读，否则在应用私有目录（getFilesDir）下找；读不到返回 null
     */
    public static Bitmap loadBitmap(Context context, String imageName) {
        if (imageName == null) {
            return null;
        }
        // A relative name resolves under getFilesDir(); decodeFile yields null when the file is
        // missing or unreadable.
        File file = new File(imageName);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), imageName);
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}

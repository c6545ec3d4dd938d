package cn.weltanor.YouYibiling.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.weltanor.YouYibiling.YouYibilingApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 下载一张图片并存到应用目录的 image 下，在调用它的线程里执行（new Thread(task).start()）。
 * 成功回调 onSuccess(图片, 本地路径)，失败回调 onFailure；回调都在该线程里。
 */
public class ImageDownloadTask implements Runnable {

    private final Context context;
    private final String url;
    private final DownloadCallback callback;

    public ImageDownloadTask(Context context, String url, DownloadCallback callback) {
        // Keeps only the application context, so a running task does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // get() blocks until Glide finishes loading, so run() must execute off the main
            // thread.
            Bitmap bitmap = Glide.with(context).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            File dir = new File(YouYibilingApplication.rootPath, "image");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = new File(dir, fileName(url)).getAbsolutePath();
            // A file with the same name is overwritten, so two URLs ending in the same segment
            // share one local file.
            BitmapUtil.saveBitmap(bitmap, path);
            callback.onSuccess(bitmap, path);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * 取 url 最后一段作文件名（去掉参数），不带扩展名时补 .jpg
     */
    private static String fileName(String url) {
        // Example: ".../photos/b.png?w=1" gives "b.png", "…/a/c?x" gives "c.jpg", and a URL ending
        // in '/' gives the current millis plus ".jpg".
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = String.valueOf(System.currentTimeMillis());
        }
        if (name.indexOf('.') < 0) {
            name = name + ".jpg";
        }
        return name;
    }

    public interface DownloadCallback {
        void onSuccess(Bitmap bitmap, String path);

        void onFailure();
    }
}

package cn.weltanor.YouYibiling.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发帖上传前的图片处理：按尺寸缩小解码、压缩保存、删除临时文件
 */
public class BitmapUtil {

    /** 解码后长边不超过这个像素数 */
    private static final int MAX_SIDE = 1280;

    /**
     * 按 2 的幂缩小解码，长边不超过 MAX_SIDE；文件不是图片时抛 IOException
     */
    public static Bitmap decodeSampledBitmap(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. If the file is not an image, outWidth and outHeight
        // stay negative, the loop below never runs, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halve until the long side fits. Example: 4000x3000 gives 4000, then 2000, then 1000, so
        // sampleSize is 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * 以 JPEG（质量 80）写到 filePath，已有文件会被覆盖
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The stream is closed in finally even if compress throws; the file may then be left
        // partly written.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Returns false both for a null path and when the delete fails.
     */
    public static boolean deleteFile(String filePath) {
        return filePath != null && new File(filePath).delete();
    }
}

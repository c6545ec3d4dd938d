package cn.weltanor.YouYibiling.image.cache;

import android.hardware.Camera;
import android.os.Build;

import java.util.Comparator;
import java.util.List;

public class ImageUtils {
    /**
     * Check if OS version has Honeycomb
     * 
     * @return 是否有蜂窝
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Check if OS version has Honeycomb MR1
     * 
     * @return 是否有蜂窝mr1
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Check if OS version has Jelly Bean
     * 
     * @return 是否有果冻豆
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * camera must be open, since getParameters is read from it directly.
     */
    public static List<Camera.Size> getSupportedPreviewSizes2(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        return params
                .getSupportedPreviewSizes();
    }

    /**
     * Orders Camera.Size by height, then by width, ascending, e.g. 640x480 before 1280x720.
     * Elements must be Camera.Size, or the casts throw.
     */
    public static class SizeComparator implements Comparator {
        public int compare(Object a, Object b) {
       return compareSizes(((Camera.Size)a), ((Camera.Size)b));
       }

       public int compareSizes(Camera.Size a, Camera.Size b) {

       // Subtraction is safe here because preview dimensions are small positive ints.
       if (a.height != b.height)
       return a.height - b.height;
       else
       return a.width - b.width;
      }}



}

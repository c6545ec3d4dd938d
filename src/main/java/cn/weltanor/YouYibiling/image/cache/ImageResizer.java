package cn.weltanor.YouYibiling.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * A simple subclass of {@link ImageWorker} that creates video thumbnails
 * for the given file paths.
 *
 */
public class ImageResizer extends ImageWorker {
    protected int imageWidth;
    protected int imageHeight;

    /**
     * Initialize providing a single target image size (used for both width and height);
     *
     * @param context
     * @param imageSize
     */
    public ImageResizer(Context context, int imageSize) {
        super(context);
        setSquareImageSize(imageSize);
    }

    /**
     * Set the target image width and height.
     *
     * @param width
     * @param height
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /**
     * Set the target image size (width and height will be the same).
     *
     * @param size
     */
    public void setSquareImageSize(int size) {
        setImageSize(size, size);
    }

    /**
     * The main processing method. This happens in a background task. In this case
     * a video thumbnail is created from the file path given by data.
     *
     * @param data
     * @return
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        // Any data object is turned into a path string. MICRO_KIND fixes the thumbnail size
        // regardless of imageWidth and imageHeight. A null return means nothing is cached or
        // shown.
        return ThumbnailUtils.createVideoThumbnail(String.valueOf(data),MediaStore.Images.Thumbnails.MICRO_KIND);
    }
}

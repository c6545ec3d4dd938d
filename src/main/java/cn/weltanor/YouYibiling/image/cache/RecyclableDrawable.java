package cn.weltanor.YouYibiling.image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 继承原生BitmapDrawable，添加额外的相关属性，用于处理图像的自动回收
 */
public class RecyclableDrawable extends BitmapDrawable{
    /**
     * The bitmap is recycled only when both counts are at or below zero and the drawable has been
     * displayed at least once.
     */
    private int cacheRefCount = 0;
    private int displayRefCount = 0;
    /**
     * Stays false for a drawable that was cached but never shown, so an eviction before display
     * never recycles it.
     */
    private boolean hasBeenDisplayed;



    @SuppressWarnings("deprecation")
    public RecyclableDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }


    /**
     * Notify the drawable that the displayed state has changed. Internally a
     * count is kept so that the drawable knows when it is no longer being
     * displayed.
     * <p>
     * isDisplayed(true)正式显示
     * <p>
     * isDisplayed(false)隐藏或下一张图片绑定
     * @param isDisplayed - Whether the drawable is being displayed or not
     */
    public void setIsDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                displayRefCount--;
            }
        }
        // Check to see if recycle() can be called
        checkRecycle();
    }

    public void setIsCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }
        checkRecycle();
    }

    private synchronized void checkRecycle() {
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed
                && hasValidBitmap()) {
            // hasValidBitmap guards this, so a bitmap is never recycled twice.
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}

package cn.weltanor.YouYibiling.image.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to
 * an ImageView. 调用该类异步加载图片
 */
public abstract class ImageWorker {
    /**
     * Shared by all workers, so at most two bitmaps are processed at once and further tasks queue.
     */
    public static final Executor THREAD_POOL_EXECUTOR;
    static {
        THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(2);
    }
    /**
     * The placeholder shown while loading and behind the fade-in. It is null until setLoadingImage
     * is called.
     */
    private Bitmap loadingImage;
    private boolean fadeIn = true;
    private ImageCache.ImageCacheParams cacheParams;
    private ImageCache imageCache;
    /**
     * Checked both before processing and before attaching a result.
     */
    private boolean exitTasksEarly = false;
    protected boolean pauseWork = false;
    private final Object pauseWorkLock = new Object();
    protected Resources resources;
    private static final int DEPLAY=1;

    protected ImageWorker(Context context) {
        resources = context.getResources();
    }


    /**
     * Load an image specified by the data parameter into an ImageView (override
     * {@link ImageWorker#processBitmap(Object)} to define the processing
     * logic). A memory cache will be used if an {@link ImageCache}
     * has been set using
     * {@link ImageWorker#addImageCache(android.support.v4.app.FragmentManager, ImageCache.ImageCacheParams)}
     * . If the image is found in the memory cache, it is set immediately,
     * otherwise an {@link AsyncTask} will be created to asynchronously load the
     * bitmap.
     *
     * @param data The URL of the image to download.
     * @param imageView The ImageView to bind the downloaded image to.
     */

    public void loadImage(Object data, ImageView imageView) {
        // Null data leaves the view showing whatever it had.
        if (data == null) {
            return;
        }
        BitmapDrawable value = null;
        if (imageCache != null) {
            // The key must match the String.valueOf(data) used when doInBackground stores the
            // result.
            value = imageCache.getBitmapFromCache(String.valueOf(data));
        }
        if (value != null) {
            // Bitmap found in memory cache
            imageView.setImageDrawable(value);
        } else if (cancelPotentialWork(data, imageView)) {
            // Skipped when the view is already loading equal data, so the running task is kept.
            final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
            // The placeholder drawable carries a weak link to its task, so later loads into this
            // view can find and cancel it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingImage, task);
            imageView.setImageDrawable(asyncDrawable);
            // executeOnExecutor needs API 11 or later.
            task.executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is
     * running.
     * 设置加载时的显示图片
     * @param resId
     */
    public void setLoadingImage(int resId) {
        loadingImage = BitmapFactory.decodeResource(resources, resId);
    }




    /**
     * Adds an {@link cn.weltanor.YouYibiling.image.cache.ImageCache} to this {@link cn.weltanor.YouYibiling.image.cache.ImageWorker} to handle memory bitmap
     * caching.
     * @param fragmentManager
     * @param cacheParams The cache parameters to use.
     */
    public void addImageCache(FragmentManager fragmentManager,ImageCache.ImageCacheParams cacheParams) {
        this.cacheParams = cacheParams;
        imageCache = ImageCache.getInstance(fragmentManager, this.cacheParams);
        new CacheTask().execute(DEPLAY);
    }

    /**
     * If set to true, pending tasks skip processing and do not set their result on the
     * ImageView. Also resumes any paused work.
     * @param exitTasksEarly 是否提前结束任务
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing wakes tasks blocked in doInBackground so they can see the flag and skip.
        setPauseWork(false);
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */

    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // Data is compared with equals. Different data cancels the old task with interruption.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Only an AsyncDrawable carries a task, so once the final image is set no task is
            // found.
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
         private Object data;
        /**
         * Weak, so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        public BitmapWorkerTask( Object data, ImageView imageView) {
            this.data = data;
            imageViewReference = new WeakReference<>(imageView);
        }

        /**
         * Background processing.
         */
        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            final String dataString = String.valueOf(data);
            Bitmap bitmap = null;
            BitmapDrawable drawable = null;
            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseWorkLock) {
                // Woken by setPauseWork(false) or by cancellation. An interrupt from cancel(true)
                // just re-runs the check, which then exits because isCancelled is true.
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e) {}
                }
            }
            // If this task has not been cancelled by another thread and the ImageView that was
            // originally bound to this task is still bound back to this task and our "exit early"
            // flag is not set then process the bitmap
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null
                    && !exitTasksEarly) {
                // getAttachedImageView is null when the view is gone or has been bound to a newer
                // task.
                bitmap = processBitmap(data);
            }
            // If the bitmap was processed and the image cache is available, then add the processed
            // bitmap to the cache for future use.
            if (bitmap != null) {
                // RecyclableDrawable is used only before Honeycomb, where bitmaps are recycled by
                // reference count.
                if (ImageUtils.hasHoneycomb()) {
                    // Running on Honeycomb or newer, so wrap in a standard BitmapDrawable
                     drawable = new BitmapDrawable(resources, bitmap);
                } else {
                    // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
                    // which will recycle automagically
                    drawable = new RecyclableDrawable(resources, bitmap);
                }
                if (imageCache != null) {
                    // Cached even if the view no longer wants it, so a later request for the same
                    // data finds it.
                    imageCache.addBitmapToCache(dataString, drawable);
                }
            }

            return drawable;
        }

        /**
         * 该方法中处理图片的淡入淡出显示效果
         * @param drawable
         */
        protected void attachDrawable(BitmapDrawable drawable) {
            // A cancelled or exiting task drops its result rather than setting it on the view.
            if (isCancelled() || exitTasksEarly) {
                drawable = null;
            }
            final ImageView imageView = getAttachedImageView();
            if (drawable != null && imageView != null) {
                fadeInImage(imageView, drawable);
            }
        }

        /**
         * Called when the processing is complete and the final bitmap should be set on the ImageView.
         */
        @Override
        protected void onPostExecute(BitmapDrawable drawable) {
            attachDrawable(drawable);
        }

        @Override
        protected void onCancelled(BitmapDrawable drawable) {
            // Runs on the UI thread after cancel and wakes any task still blocked on the pause
            // lock.
            onTaskCancelled(drawable);
        }
        protected void onTaskCancelled(BitmapDrawable drawable) {
            super.onCancelled(drawable);
            // This will cause the thread to wake up.
            synchronized (pauseWorkLock) {
                pauseWorkLock.notifyAll();
            }
        }
        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // Identity check, so only the latest task bound to a view can set its image.
            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
     * required, and makes sure that only the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        /**
         * bitmap may be null when no loading image was set.
         */
        public AsyncDrawable(Resources res, Bitmap bitmap,BitmapWorkerTask bitmapWorkerTask) {
            super(res,bitmap);
            bitmapWorkerTaskReference =new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
    protected abstract Bitmap processBitmap(Object data);


    private void fadeInImage(ImageView imageView, Drawable drawable) {
        // Fades from transparent to the image over 200 ms, with the loading image as background.
        if (fadeIn) {
            // Transition drawable with a transparent drawable and the final drawable
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(resources.getColor(android.R.color.transparent)),drawable});
            // Set background to loading bitmap
            imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingImage));
            imageView.setImageDrawable(td);
            td.startTransition(200);

        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could
     * be paused when a ListView or GridView is being scrolled using a
     * {@link android.widget.AbsListView.OnScrollListener} to keep
     * scrolling smooth.
     * <p>
     * If work is paused, be sure setPauseWork(false) is called again
     * before your fragment or activity is destroyed (for example during
     * {@link android.app.Activity#onPause()}), or there is a risk the
     * background thread will never finish.
     */public void setPauseWork(boolean pauseWork) {
        // The flag is changed under the same lock the tasks wait on, so a task cannot miss the
        // wake-up between its check and its wait.
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Subclasses should override this define any arbitrary clear to perform
     * to clear the image cache. In most cases a call to
     * {@link ImageCache#clearCache()} is sufficient.
     * <p>
     * e.g. It's an easy way to provide a stub for clearing the cache for an
     * {@link ImageWorker} implementation that uses a {@link android.support.v4.app.FragmentManager} retaining
     * {@link ImageCache} object.
     */
    protected void clearCacheInternal() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public void clearCache() {
        new CacheTask().execute(0);

    }

    public void flushCache() {
        new CacheTask().execute(3);
    }


    /**
     * Runs cache maintenance off the main thread. The first parameter is an Integer code, and 0
     * clears the memory cache.
     */
    protected class CacheTask extends AsyncTask {
        @Override
        protected Void doInBackground(Object... params) {
            return runCacheTask(params);
        }

        protected Void runCacheTask(Object... params) {
            // A non-Integer first parameter throws ClassCastException, and a null one throws on
            // unboxing.
            switch ((Integer) params[0]) {

                case 0:
                    clearCacheInternal();
                    break;

                case 3:

                    break;

            }
            return null;
        }
    }
}

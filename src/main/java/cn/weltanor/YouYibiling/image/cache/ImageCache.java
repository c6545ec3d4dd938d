package cn.weltanor.YouYibiling.image.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * This class holds our bitmap memory cache
 * 图片缓存类
 */
public class ImageCache {

    // Default memory cache size in kilobytes
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB
    /**
     * Keys are String.valueOf(data) from ImageWorker. Sizes are counted in kilobytes, as returned
     * by sizeOf.
     */
    private LruCache<String, BitmapDrawable> memoryCache;
    private ImageCacheParams params;
    /**
     * Soft references to bitmaps evicted from the cache. Created only on Honeycomb or later when
     * the memory cache is enabled.
     */
    private Set<SoftReference<Bitmap>> reusableBitmaps;

    /**
     * Create a new ImageCache object using the specified parameters.
     *
     * @param cacheParams
     *            The cache parameters to use to initialize the cache
     */
    private ImageCache(ImageCacheParams cacheParams){
        init(cacheParams);
    }


    /**
     * Return an {@link ImageCache} instance. A {@link RetainFragment} is used
     * to retain the ImageCache object across configuration changes such as a
     * change in device orientation.
     *
     * @param fragmentManager
     *            The fragment manager to use when dealing with the retained
     *            fragment.
     * @param cacheParams
     *            The cache parameters to use if the ImageCache needs
     *            instantiation.
     * @return An existing retained ImageCache object or a new one if one did
     *         not exist
     */
    public static ImageCache getInstance(FragmentManager fragmentManager,ImageCacheParams cacheParams) {
        // Search for, or create an instance of the non-UI RetainFragment
        final RetainFragment mRetainFragment = getRetainFragment(fragmentManager);

        // See if we already have an ImageCache stored in RetainFragment
        ImageCache imageCache = (ImageCache) mRetainFragment.getRetainedObject();

        // No existing ImageCache, create one and store it in RetainFragment
        if (imageCache == null) {
            // cacheParams only matter on first creation. Later calls return the retained instance
            // and ignore them.
            imageCache = new ImageCache(cacheParams);
            mRetainFragment.setRetainedObject(imageCache);
        }
        return imageCache;
    }


    /**
    * Initialize the cache, providing all parameters.
    *进行初始化参数
    * @param cacheParams
    *            The cache parameters to initialize the cache
    */
    private void init(ImageCacheParams cacheParams) {
        params=cacheParams;
        // With the memory cache disabled, memoryCache stays null: adds are ignored and lookups
        // return null.
        if (params.memoryCacheEnabled) {
            if (ImageUtils.hasHoneycomb()) {
                reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
            }

            // The limit is memCacheSize kilobytes, because sizeOf reports kilobytes. The default
            // is 5120, i.e. 5 MB.
            memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {


                @Override
                protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                                            BitmapDrawable newValue) {
                    // LruCache calls this for evictions, explicit removals and replacements by
                    // put, with evicted false in the last two cases.
                    onItemRemoved(evicted, key, oldValue, newValue);
                }

                /**
                 * Measure item size in kilobytes rather than units which is more practical
                 */
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {

                    return calculateSize(key, value);
                }

                /**
                 * Notify the removed entry that is no longer being cached
                 */
                protected void onItemRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                                             BitmapDrawable newValue) {
                    // A RecyclableDrawable gets its cache count decremented so it can recycle
                    // itself. Any other drawable's bitmap is kept softly for reuse.
                    if (RecyclableDrawable.class.isInstance(oldValue)) {
                        // The removed entry is a recycling drawable, so notify
                        // it that it has been removed from the memory cache
                        ((RecyclableDrawable) oldValue).setIsCached(false);
                    } else {
                        // The removed entry is a standard BitmapDrawable

                        if (ImageUtils.hasHoneycomb()) {
                            // We're running on Honeycomb or later, so add the bitmap
                            // to a SoftReference set for possible use with inBitmap later
                            reusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
                        }
                    }
                }

                /**
                 * Measure item size in kilobytes rather than units which is more practical for a bitmap
                 * cache
                 */
                protected int calculateSize(String key, BitmapDrawable value) {
                    final int bitmapSize = getBitmapSize(value) / 1024;
                    // A 100x100 ARGB_8888 bitmap is 40000 bytes, which gives 39 KB. Anything under
                    // 1024 bytes counts as 1 KB, so every entry uses part of the budget.
                    return bitmapSize == 0 ? 1 : bitmapSize;
                }
            };
        }

    }



    /**
     * @param key 缓存键
     * @param data 缓存值
     */

    public void addBitmapToCache(String key, BitmapDrawable data) {
        // Null keys or values are dropped silently, since LruCache rejects nulls with a
        // NullPointerException.
        if (key == null || data == null||memoryCache==null) {
            return;
        }

        // 加入到内存列表中
        if (memoryCache != null) {
            // Marked cached before the put. If the put replaces an entry under the same key,
            // entryRemoved releases the old drawable.
            if (RecyclableDrawable.class.isInstance(data)) {
                ((RecyclableDrawable) data).setIsCached(true);
            }
            memoryCache.put(key, data);
        }
    }


    /**
     * 通过图片的url地址作为key，取出缓存数据
     * @param key 对于Bitmap缓存，key=url
     * @return 缓存中获取的数据
     */

    public BitmapDrawable getBitmapFromCache(String key) {
        BitmapDrawable memValue = null;
        if (memoryCache != null) {
            // LruCache.get throws on a null key, so callers must pass a non-null key.
            memValue = memoryCache.get(key);
        }
        return memValue;
    }


    /**
     * 删除所有缓存
     */

    public void clearCache() {
        if (memoryCache != null) {
            // evictAll runs entryRemoved for every entry, so recyclable drawables are released as
            // well.
            memoryCache.evictAll();
        }

    }


    /**
     * Get the size in bytes of a bitmap drawable.
     *
     * @param value
     * @return size in bytes
     */
    @TargetApi(19)
    public static int getBitmapSize(BitmapDrawable value) {
        Bitmap bitmap = value.getBitmap();
        // getByteCount exists from API 12. Before that, rowBytes times height gives the same
        // figure, e.g. 800 bytes per row times 100 rows is 80000.
        if (ImageUtils.hasHoneycombMR1()) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    /**
     * Locate an existing instance of this Fragment or if not found, create and
          * add it using FragmentManager.
          *
     * @param fm The FragmentManager manager to use.
     * @return The existing instance of the Fragment or the new instance if just
     *         created.
     */
    private static RetainFragment getRetainFragment(FragmentManager fm) {
        RetainFragment mRetainFragment = (RetainFragment) fm.findFragmentByTag("ImageCache");

        // If not retained (or first time running), we need to create and add it.
        if (mRetainFragment == null) {
            mRetainFragment = new RetainFragment();
            // The tag must match the lookup above. commitAllowingStateLoss lets this run after the
            // activity state has been saved.
            fm.beginTransaction().add(mRetainFragment, "ImageCache").commitAllowingStateLoss();
        }
        return mRetainFragment;
    }

    /**
     * A simple non-UI Fragment that stores a single Object and is retained over
     * configuration changes. It will be used to retain the ImageCache object.
     */
    public static class RetainFragment extends Fragment {
        private Object retainedObject;
        @Override
        public void onCreate( Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this fragment instance, and the cache it holds, alive across activity
            // recreation.
            setRetainInstance(true);
        }
        public void setRetainedObject( Object object) {
            // Note that we don't check if mRetainedObject is not null, in the case of an orientation
            // change we actually want to overwrite the existing handle to the cache.
            retainedObject = object;
        }
        public Object getRetainedObject() {
            return retainedObject;
        }
    }

    /**
     * A holder class that contains cache parameters.
     */
    public static class ImageCacheParams {
        /**
         * In kilobytes: 5120 KB.
         */
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public int compressQuality = 70;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = false;

        /**
         * Sets the memory cache size based on a percentage of the max available VM memory.
         * Eg. setting percent to 0.2 would set the memory cache to one fifth of the available memory.
         * 根据VM最大内存的百分比设置内存缓存的大小。
         * Throws {@link IllegalArgumentException} if percent is < 0.01 or > .8.
         * memCacheSize is stored in kilobytes instead of bytes as this will eventually be passed
         * to construct a LruCache which takes an int in its constructor.
         * <p>
         * This value should be chosen carefully based on a number of factors
         * Refer to the corresponding Android Training class for more discussion:
         * http://developer.android.com/training/displaying-bitmaps/
         * <p>
         * @param percent Percent of available app memory to use to size memory cache
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            // Example: a maxMemory of 67108864 bytes at percent 0.2 gives 13421772.8 / 1024, which
            // rounds to 13107 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }

    }
}

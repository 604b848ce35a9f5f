/*
 * Runs once when the application process starts: it keeps a static reference to the application
 * object and sets up the shared Universal Image Loader singleton. Images loaded through it default
 * to a loading drawable, memory and disk caching, and exact scaling to the target size.
 */
package com.km.twinfinder;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {
    public static final String TAG = ApplicationController.class.getSimpleName();
    /**
     * Null until onCreate runs, then the single application object for the process.
     */
    private static ApplicationController instance = null;

    public void onCreate() {
        super.onCreate();

        instance = this;

        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");

        // ImageScaleType.EXACTLY decodes images scaled down to the exact target view size rather
        // than only by powers of two.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_loader)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
        // Five loader threads; only one decoded size per image URI is kept in memory; the LRU
        // cache limit 10485760 is 10 × 1024 × 1024 bytes, i.e. 10 MiB; disk cache file names are
        // MD5 hashes of the image URI.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5).threadPriority(4).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).memoryCache(new LruMemoryCache(10485760))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).build());
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
    }
}

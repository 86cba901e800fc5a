/*
 * Sets up and serves a single Universal Image Loader for the app. The first getInstance_2 call
 * creates an ImageHelper, then configures its caches, thread pool and downloader, and initialises
 * it. Later calls return that same object. getInstance forwards to it, typed as the ImageLoader
 * base. showImage then loads a URL into an ImageView with per-call placeholder drawables, caching
 * in memory and on disk.
 */
package com.torratra.util;

import android.content.Context;
import android.widget.ImageView;

import com.torratra.SanlimiApplication;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 获取图片
 */
public class ImageHelper extends ImageLoader {
    /**
     * Filled with the application context just before the single instance is created, and passed
     * to the downloader.
     */
    private static Context mContext;

    private static ImageHelper instance;

    public static ImageLoader getInstance() {
        return ImageHelper.getInstance_2();
    }

    private ImageHelper(Context context) {
        mContext = context;
    }

    public static ImageHelper getInstance_2() {
        // Configuration and init run only while instance is null, so they happen once; later calls
        // skip straight to the return.
        if (instance == null) {
            if (mContext == null) {
                mContext = SanlimiApplication.getInstance().getApplicationContext();
            }
            instance = new ImageHelper(mContext);
            // 配置缓存路径等基本信息
            File cacheDir = StorageUtils.getOwnCacheDirectory(SanlimiApplication.getInstance().getApplicationContext(), "UniversalImageLoader/Cache");

            // In memory, images are held at most 480x800, one size each, within 2 MB (2 * 1024 *
            // 1024 = 2,097,152 bytes). On disk, the cache holds up to 50 MB (52,428,800 bytes) or
            // 100 files in the app's own cache directory, named by hash code. Three loader threads
            // at priority NORM_PRIORITY - 2 = 3 serve the newest request first (LIFO).
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SanlimiApplication.getInstance().getApplicationContext())

                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .discCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .discCacheFileCount(100) //缓存的文件数量
                    .discCache(new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100))// 自定义缓存路径
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                    .writeDebugLogs()
                    .build();//开始构建
            // init must run before any display call on this loader; doing it here means callers
            // never receive an uninitialised instance.
            instance.init(config);

        }
        return instance;
    }

    public void showImage(String url, ImageView img, int defDrawable, int emptyDrawable, Context context, ImageLoadingListener loadingListener) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // emptyDrawable covers both an empty URI and a failed load, while defDrawable shows only
        // while loading.
        builder.showImageForEmptyUri(emptyDrawable);
        builder.showImageOnFail(emptyDrawable);

        builder.showImageOnLoading(defDrawable);

        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);

        // These per-call options replace the createSimple defaults from the configuration.
        displayImage(url, img,
                builder.build(),loadingListener);

    }

}

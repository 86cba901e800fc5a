package com.torratra;

import android.app.Application;
import android.os.Environment;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torratra.util.CycleListUtil;

import java.io.File;

/**
 * The application: keeps the process-wide state the screens share (storage root, screen density,
 * one reusable toast, the queue of new neighbours to welcome) and sets up the image loader.
 */
public class SanlimiApplication extends Application {

    private static SanlimiApplication instance;

    /** New neighbours waiting for a welcome, taken in turn by the messages tab. */
    public static CycleListUtil welcomeListUtil = new CycleListUtil();

    /** Screen density (pixels per dp). */
    public float density = 1.0f;
    /** Root folder for the app's pictures and videos, without a trailing separator. */
    public String SD_PATH;
    /** True when external storage is mounted and SD_PATH lies on it. */
    public boolean sdCardIsExist;
    /** One toast shown again for each message, so messages replace each other. */
    public Toast myToast;

    public static SanlimiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        density = getResources().getDisplayMetrics().density;
        initStorage();
        myToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        initImageLoader();
    }

    /** External storage when mounted (the app's own folder there), else the internal files folder. */
    private void initStorage() {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = getExternalFilesDir(null);
        }
        sdCardIsExist = root != null;
        if (root == null) {
            root = getFilesDir();
        }
        SD_PATH = root.getAbsolutePath();
    }

    /** Universal Image Loader with its disc cache in the app's cache folder. */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiscCache(new File(getCacheDir(), "images")))
                .build();
        ImageLoader.getInstance().init(config);
    }
}

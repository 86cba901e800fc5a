package com.torratra.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Image loading listener of one screen. It remembers which image views got which loaded
 * bitmap, and cleanBitMap lets go of them when the screen closes, so the views no longer hold
 * the pictures. The bitmaps themselves stay with the loader's memory cache, which other screens
 * may still be showing them from, so they are not recycled here.
 */
public class ReleaseBitMapListener implements ImageLoadingListener {

    private final List<Loaded> loaded = new ArrayList<Loaded>();

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        loaded.add(new Loaded((ImageView) view, loadedImage));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Clears every remembered view that still shows the bitmap loaded into it, and forgets them
     * all. Views that have since been given another picture are left alone.
     */
    public void cleanBitMap() {
        for (Loaded item : loaded) {
            ImageView view = item.view.get();
            Bitmap bitmap = item.bitmap.get();
            if (view == null || bitmap == null) {
                continue;
            }
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == bitmap) {
                view.setImageDrawable(null);
            }
        }
        loaded.clear();
    }

    private static class Loaded {
        final WeakReference<ImageView> view;
        final WeakReference<Bitmap> bitmap;

        Loaded(ImageView view, Bitmap bitmap) {
            this.view = new WeakReference<ImageView>(view);
            this.bitmap = new WeakReference<Bitmap>(bitmap);
        }
    }
}

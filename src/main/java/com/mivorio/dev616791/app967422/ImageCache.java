package com.mivorio.dev616791.app967422;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Memory cache of decoded photo assets, keyed by asset path and shared by every screen.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Resources resources;

    /**
     * Holds up to an eighth of the heap, counted in kilobytes.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
        @Override
        protected int sizeOf(String assetPath, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    private ImageCache(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached asset, or null after starting the task that decodes it off the main
     * thread.
     */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask task) {
        Bitmap bitmap = bitmaps.get(assetPath);
        if (bitmap == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            return null;
        }
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Decodes the asset and caches it; called by ThumbnailLoadTask off the main thread.
     */
    BitmapDrawable load(String assetPath) throws IOException {
        InputStream in = resources.getAssets().open(assetPath);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            bitmaps.put(assetPath, bitmap);
            return new BitmapDrawable(resources, bitmap);
        } finally {
            in.close();
        }
    }
}

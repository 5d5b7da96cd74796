/*
 * Keeps decoded asset bitmaps in one process-wide instance, bounded by their total byte size. A
 * miss queues a decode on a single background thread and returns null at once. When the decode
 * succeeds, the drawable is stored and the caller's callback is posted to the main looper, where
 * views may be touched.
 */
package com.garvevik.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps decoded asset bitmaps in memory. A missing bitmap is decoded on a background thread and
 * handed to its callback on the main thread.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count: a 1000 by 1000
     * ARGB_8888 bitmap counts 4,000,000, so a third of that size evicts the least recently used.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String path, BitmapDrawable bitmap) {
            return bitmap.getBitmap().getByteCount();
        }
    };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeping only the application context means the singleton holds no activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Returns the cached bitmap of an asset, or null after starting its load for the callback. */
    public BitmapDrawable getBitmap(final String path, final BitmapLoadCallback callback) {

        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }

        // Nothing tracks pending loads, so two misses on one path decode it twice and the later
        // put replaces the earlier entry.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(path)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A failed decode or asset open never calls the callback, so the view keeps
                    // its tag.
                    if (bitmap != null) {
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(path, drawable);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onBitmapLoaded(drawable);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}

/*
 * Implements Volley's ImageCache as two static levels shared by every instance. An access-ordered
 * LinkedHashMap holds strong references, capped at 28 entries and a quarter of the maximum heap.
 * Entries evicted from it move into a ConcurrentHashMap of SoftReferences that the garbage
 * collector may clear. getBitmap looks in the hard level first, then in the soft level. putBitmap
 * writes only to the hard level.
 */
package com.lordavex.mobile.normal.skin.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmap cache with a hard LRU level and a soft-reference level.
 */
public class FriLruImageCache implements ImageLoader.ImageCache {

    private static int HARD_CACHE_CAPACITY = 28;
    // Maximum total size of hard-cached bitmaps in bytes
    private static long MAX_BITMAP_SIZE = (Runtime.getRuntime().maxMemory() / 4);

    private static FriLruImageCache lruImageCache;

    public static FriLruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new FriLruImageCache();
        }
        return lruImageCache;
    }

    /**
     * accessOrder true makes iteration run from least to most recently used, so the eldest entry
     * is the LRU one. The initial capacity is 28 / 2 = 14.
     */
    private static LinkedHashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
            HARD_CACHE_CAPACITY / 2, 0.75f, true) {
        private static final long serialVersionUID = -57738079457331894L;

        @Override
        protected boolean removeEldestEntry(
                Map.Entry<String, Bitmap> eldest) {
            // Called after each put, with the new bitmap already among values(). It evicts at most
            // one entry per put, so several small bitmaps may still leave the total above the byte
            // limit. Example: a 29th entry makes size() 29 > 28, and the eldest moves to the soft
            // level.
            if ((sizeOfBitmapContainer(values()) <= MAX_BITMAP_SIZE)
                    && (size() <= HARD_CACHE_CAPACITY)) {
                return false;
            }
            sSoftBitmapCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
            return true;
        }
    };

    /**
     * Soft cache for bitmaps kicked out of hard cache
     */
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache =
            new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY / 2);

    private static final long sizeOfBitmapContainer(Iterable<Bitmap> bitmaps) {
        long size = 0;
        if (bitmaps != null) {
            for (Bitmap bmp : bitmaps) {
                size += sizeOfBitmap(bmp);
            }
        }
        return size;
    }

    private static final long sizeOfBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0; // Recycled bitmaps are empty.
        }
        // Example: 400 rows of 1600 bytes each counts as 640,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        if (sHardBitmapCache == null) {
            return null;
        }
        synchronized (sHardBitmapCache) {
            Bitmap bitmap = sHardBitmapCache.get(url);
            if (bitmap != null) {
                // Removing and re-putting moves the entry to the most-recent end, and the put runs
                // removeEldestEntry again.
                sHardBitmapCache.remove(url);
                sHardBitmapCache.put(url, bitmap);
                return bitmap;
            }
        }

        // Read outside the lock because ConcurrentHashMap allows concurrent access. A soft hit is
        // returned without moving the bitmap back into the hard level.
        SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
        if (bitmapReference != null) {
            Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                return bitmap;
            } else {
                sSoftBitmapCache.remove(url);
            }
        } else {
            sSoftBitmapCache.remove(url);
        }
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        synchronized (sHardBitmapCache) {
            if (sHardBitmapCache != null) {
                sHardBitmapCache.put(url, bitmap);
            }
        }
    }
}

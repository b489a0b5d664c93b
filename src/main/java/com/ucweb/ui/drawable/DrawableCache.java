/*
 * Loads images from file paths into Drawables and caches the decoded bitmaps through weak
 * references. Each entry is keyed by a hash of the path and requested size. A nine-patch bitmap
 * becomes a nine-patch drawable whose padding is scaled by a density factor and cached per key;
 * any other bitmap becomes a plain bitmap drawable. clear() recycles every bitmap that is still
 * reachable and empties both caches.
 */
package com.ucweb.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.BitmapDecoder;
import com.ucweb.ui.display.DisplayInfo;
import com.ucweb.ui.graphics.BitmapDrawableFactory;
import com.ucweb.ui.graphics.NinePatchDrawableFactory;

import java.lang.ref.WeakReference;

/**
 * Drawable cache management, especially for NinePatchDrawable.
 */
public final class DrawableCache {
    private static float density = 1.0f;
    /**
     * A scratch rect shared by every instance. Each decode overwrites it with the image's padding
     * before that padding is scaled and copied into paddingCache.
     */
    private static final Rect paddingRect = new Rect();
    private final SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<>();
    /**
     * Created lazily on the first decode that reports non-zero padding.
     */
    private SparseArray<Rect> paddingCache;

    static {
        DisplayInfo service = ServiceLocator.get(DisplayInfo.class);
        // Density is relative to 320 dpi: a 480 dpi screen gives 1.5, and 320 dpi gives 1.0, which
        // skips padding scaling.
        density = service.getDensityDpi() / 320.0f;
    }

    /**
     * Loads a drawable for the given image path, reusing a cached bitmap when possible.
     */
    public final Drawable loadDrawable(String imgPath, int imgWidth, int imgHeight) {
        Drawable drawable;
        if (TextUtils.isEmpty(imgPath)) {
            drawable = null;
        } else {
            // -1 is passed through unchanged, and any other negative size is clamped to 0; for
            // example, -5 becomes 0.
            if (imgWidth != -1) {
                imgWidth = Math.max(imgWidth, 0);
            }
            if (imgHeight != -1) {
                imgHeight = Math.max(imgHeight, 0);
            }
            // For example, path "a.png" at width 100 and height 50 hashes the string
            // "a.png210050".
            int hashCode = new StringBuilder(String.valueOf(imgPath)).append(2).append(imgWidth).append(imgHeight).toString().hashCode();
            WeakReference weakReference = this.bitmapCache.get(hashCode);
            Bitmap bitmapImpl = null;
            if (weakReference != null) {
                bitmapImpl = (Bitmap) weakReference.get();
            }
            if (bitmapImpl == null || bitmapImpl.isRecycled()) {
                if (!(bitmapImpl == null || bitmapImpl.isRecycled())) {
                    bitmapImpl.recycle();
                }
                // JPEGs decode as RGB_565 with no alpha channel, halving memory; every other type
                // decodes as ARGB_8888.
                int isJpeg = ("image/jpeg".equals(BitmapDecoder.decodeBounds(imgPath).outMimeType)) ? 1 : 0;
                int decodeType = 2;
                Bitmap.Config config = isJpeg != 0 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
                // load bitmap
                bitmapImpl = BitmapDecoder.decode(decodeType, imgPath, imgWidth, imgHeight, paddingRect, config);
                if (bitmapImpl == null || bitmapImpl.isRecycled()) {
                    return null;
                } else {
                    this.bitmapCache.put(hashCode, new WeakReference(bitmapImpl));
                    // Padding is scaled and stored only on a fresh decode. With density 1.5, a
                    // left padding of 10 becomes 15.
                    if (paddingRect.left > 0 || paddingRect.right > 0 || paddingRect.top > 0 || paddingRect.bottom > 0) {
                        if (density != 1.0f) {
                            paddingRect.left = (int) (((float) paddingRect.left) * density);
                            paddingRect.right = (int) (((float) paddingRect.right) * density);
                            paddingRect.top = (int) (((float) paddingRect.top) * density);
                            paddingRect.bottom = (int) (((float) paddingRect.bottom) * density);
                        }
                        if (this.paddingCache == null) {
                            this.paddingCache = new SparseArray();
                        }
                        this.paddingCache.put(hashCode, new Rect(paddingRect));
                    }
                }
            }
            byte[] ninePatchChunk = bitmapImpl.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
                // A nine-patch with no cached padding gets an empty rect, because paddingRect may
                // still hold values from an earlier decode.
                if (this.paddingCache == null || this.paddingCache.indexOfKey(hashCode) < 0) {
                    paddingRect.setEmpty();
                    drawable = new NinePatchDrawableFactory(bitmapImpl, ninePatchChunk, paddingRect, density).create();
                } else {
                    drawable = new NinePatchDrawableFactory(bitmapImpl, ninePatchChunk, this.paddingCache.get(hashCode), density).create();
                }
            } else {
                drawable = new BitmapDrawableFactory(bitmapImpl).create();
            }
        }
        return drawable;
    }

    /**
     * Recycles and removes all cached items.
     */
    public final void clear() {
        Bitmap bitmap;
        SparseArray<WeakReference<Bitmap>> sparseArray = this.bitmapCache;
        int size = this.bitmapCache.size();
        for (int i = 0; i < size; i++) {
            // Entries whose bitmaps were already garbage-collected return null and are skipped.
            WeakReference<Bitmap> valueAt = sparseArray.valueAt(i);
            bitmap = valueAt != null ? valueAt.get() : null;
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
        }
        sparseArray.clear();
        if (this.paddingCache != null) {
            this.paddingCache.clear();
        }
    }
}

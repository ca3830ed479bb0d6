/*
 * Static bitmap cache keyed by URL, sitting in front of ImageProvider's storage. Memory entries
 * are soft references that the garbage collector may clear; getBitmap treats a cleared entry as a
 * miss, falls back to ImageProvider and caches any hit again. The listener set, the pending URL
 * set and the memory cache are shared static state, also read by the queued runnables.
 * ensureLoaded either hands a bitmap it can already get to ImageProvider, or registers a listener
 * that stores it when it arrives.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashSet;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.utils.ImageProvider;

public class ImageCache {
    static LruCache<Object, SoftReference<Bitmap>> bitmapCache = new LruCache<Object, SoftReference<Bitmap>>(0.75, 10,
            0.75f);

    /**
     * Add and remove synchronize on the class; a null listener is ignored on add.
     */
    static HashSet<BitmapListener> listeners = new HashSet<BitmapListener>();

    public synchronized static void addListener(BitmapListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    public synchronized static void removeListener(BitmapListener l) {
        listeners.remove(l);
    }

    private ImageCache() {
    }

    static HashSet<String> pendingUrls = new HashSet<String>();

    public static Bitmap getBitmap(String url) {
        Bitmap bm;
        if (bitmapCache.contains(url) && bitmapCache.get(url).get() != null) {
            bm = bitmapCache.get(url).get();
        } else {
            bm = ImageProvider.getImage(url, AutoApplication.getContext());
            if (bm != null) {
                DebugLog.debug("[YAuto.PhotoHolder]", "GOT IMAGE FROM CACHE: " + url);
                bitmapCache.put(url, new SoftReference<Bitmap>(bm));
            }
        }
        return bm;
    }

    /**
     * Uses postAtFrontOfQueue, whereas queueFetch uses plain post.
     */
    public static void queueLoad(String url) {
        ThreadHolder.INSTANCE.postAtFrontOfQueue(new PendingLoad(url));
    }

    public static void queueFetch(String url) {
        ThreadHolder.INSTANCE.post(new PendingFetch(url));
    }

    /**
     * Opens the asset at path url, closes the stream in finally, and caches any decoded bitmap; a
     * read failure or undecodable data returns null.
     */
    public static Bitmap loadFromAssets(String url) {
        Bitmap bm = null;
        try {
            InputStream in = AutoApplication.getContext().getAssets().open(url);
            try {
                bm = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bm != null) {
                bitmapCache.put(url, new SoftReference<Bitmap>(bm));
            }
        } catch (IOException e) {

        }
        return bm;
    }

    public static void ensureLoaded(String url) {
        if (url != null) {
            Bitmap b = getBitmap(url);
            if (b != null) {
                ImageProvider.addImage(url, b, AutoApplication.getContext());
            } else {
                addListener(new ImageSaveListener(url));
            }
        }
    }

    public static Bitmap loadBitmap(final String url) {
        return ImageProvider.getImage(url, AutoApplication.getContext());
    }

    public static void deleteBitmap(final String url) {
        // Removes only the stored copy; any bitmapCache entry for the url remains.
        ImageProvider.removeImage(url, AutoApplication.getContext());
    }

}

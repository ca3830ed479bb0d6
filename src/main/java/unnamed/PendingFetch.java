/*
 * Fetches photos on a background thread, one queued fetch per URL request. A static count of
 * queued, unrun fetches per URL lets run() decide whether a PendingLoad mark should drop this
 * fetch. A cached bitmap is reused before the network is tried, and only freshly downloaded
 * bitmaps go into ImageCache.bitmapCache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Queued by ImageCache.queueFetch on the background thread. Downloads the photo at url, keeps it in
 * the memory cache and hands it to every listener registered at that moment. A url that a reused
 * row gave up (marked by PendingLoad) drops this fetch only while a later fetch of it is queued:
 * the last one queued is for a row that shows the photo now.
 */
final class PendingFetch implements Runnable {
    /** Fetches queued and not yet run, by url. */
    private static final HashMap<String, Integer> queued = new HashMap<String, Integer>();

    final String url;

    PendingFetch(final String url) {
        this.url = url;
        // The count is changed under the same lock that run() uses, so a fetch queued while
        // another runs is always counted there.
        synchronized (queued) {
            Integer count = queued.get(url);
            queued.put(url, count == null ? 1 : count + 1);
        }
    }

    @Override
    public void run() {
        int later;
        synchronized (queued) {
            // Example: two fetches of one URL queued give a count of 2. The first run sees later 1
            // and puts it back; the second sees 0, and the entry is removed.
            later = queued.remove(url) - 1;
            if (later > 0) {
                queued.put(url, later);
            }
        }
        // The mark is removed in both cases, so with later at 0 it is cleared and this last fetch
        // goes ahead.
        if (ImageCache.pendingUrls.remove(url) && later > 0) {
            return;
        }
        // Another row may have fetched it meanwhile, or it is on disk.
        Bitmap bitmap = ImageCache.getBitmap(url);
        if (bitmap == null) {
            bitmap = download();
            if (bitmap == null) {
                return;
            }
            // Held through a SoftReference, so the system may free it under memory pressure.
            ImageCache.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
        }
        ArrayList<BitmapListener> targets;
        synchronized (ImageCache.class) {
            // The copy lets listeners be called outside the lock and lets one unregister during
            // the loop.
            targets = new ArrayList<BitmapListener>(ImageCache.listeners);
        }
        for (BitmapListener listener : targets) {
            listener.onBitmapLoaded(url, bitmap);
        }
    }

    /**
     * Returns null when the request fails, the status is not 200 or the body is no image.
     */
    private Bitmap download() {
        try {
            HttpResponse response = HttpClientHolder.getClient().execute(new HttpGet(url));
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }
            InputStream in = entity.getContent();
            try {
                // The stream is opened before the status check so that the finally block closes it
                // for non-200 replies too.
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Every exception, runtime ones included, ends here as a null result, which run()
            // treats as nothing to deliver.
            DebugLog.debug("[YAuto:PendingFetch]", "Can't fetch " + url + ": " + e);
            return null;
        }
    }
}

package unnamed;

import java.util.Iterator;

/**
 * Queued by ImageCache.queueLoad. It marks the url pending only when no live bitmap is cached for
 * it.
 */
final class PendingLoad implements Runnable {
    final String url;

    PendingLoad(final String url) {
        this.url = url;
    }

    @Override
    public void run() {
        if (!ImageCache.bitmapCache.contains(url) || ImageCache.bitmapCache.get(url).get() == null) {
            ImageCache.pendingUrls.add(url);
            // only the first listener is looked at; none of them is called
            final Iterator<BitmapListener> iterator = ImageCache.listeners.iterator();
            if (iterator.hasNext() && iterator.next() != null) {
            }
        }
    }
}

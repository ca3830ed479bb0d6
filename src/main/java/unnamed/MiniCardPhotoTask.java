/*
 * Runs on the adapter's Handler thread to deliver one loaded photo to MiniCardsAdapter. It always
 * caches the bitmap by URL. If a holder is still waiting on that URL, it sets the photo on it,
 * drops the pending entry and asks the refresh listener to redraw; otherwise it only logs a
 * warning.
 */
package unnamed;

import android.graphics.Bitmap;

class MiniCardPhotoTask implements Runnable {
    final MiniCardsAdapter adapter;
    final String url;
    final Bitmap photo;

    MiniCardPhotoTask(MiniCardsAdapter adapter, String url, Bitmap photo) {
        this.adapter = adapter;
        this.url = url;
        this.photo = photo;
    }

    public void run() {
        if (url != null) {
            adapter.bitmapCache.put(url, photo);
            if (!adapter.pendingPhotoTags.containsKey(url)) {
                DebugLog.warn("[YAuto:MiniCardsAdapter]", "Can't find photo place for url: " + url);
            } else {
                adapter.pendingPhotoTags.get(url).setPhotoByUrl(url, photo);
                adapter.pendingPhotoTags.remove(url);
                adapter.refreshListener.onDataChanged();
            }
        }
    }
}

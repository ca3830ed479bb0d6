/*
 * Runs on the Handler thread to deliver one loaded photo to ResultAdapter. The bitmap is cached by
 * URL. If a holder still waits for that URL, it gets the photo, its pending entry is removed and
 * the results callback is told to redraw; otherwise only a warning is logged.
 */
package unnamed;

import android.graphics.Bitmap;

class ResultPhotoTask implements Runnable {
    final ResultAdapter adapter;
    final String url;
    final Bitmap photo;

    ResultPhotoTask(ResultAdapter adapter, String url, Bitmap photo) {
        this.adapter = adapter;
        this.url = url;
        this.photo = photo;
    }

    public void run() {
        if (url != null) {
            adapter.bitmapCache.put(url, photo);
            if (!adapter.pendingPhotoTags.containsKey(url)) {
                DebugLog.warn("[YAuto:ResultAdapter]", "Can't find photo place for url: " + url);
            } else {
                adapter.pendingPhotoTags.get(url).setPhoto(photo);
                adapter.pendingPhotoTags.remove(url);
                adapter.listener.onDataChanged();
            }
        }
    }
}

/*
 * Runs on FavoritesAdapter's handler thread once a photo arrives: it caches the bitmap, then, if a
 * row is waiting for that url, shows the photo, clears the wait and notifies dataCallback.
 */
package unnamed;

import android.graphics.Bitmap;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.utils.ImageProvider;

class PhotoLoadedTask implements Runnable {
   final FavoritesAdapter adapter;
   final String url;
   final Bitmap bitmap;

   PhotoLoadedTask(FavoritesAdapter adapter, String url,
         Bitmap bitmap) {
      this.adapter = adapter;
      this.url = url;
      this.bitmap = bitmap;
   }

   public void run() {
      if (url != null) {
         // Cached even when no row waits, so a later getView finds it in photoCache.
         adapter.photoCache.put(url, bitmap);
         if (!adapter.pendingHolders.containsKey(url)) {
            DebugLog.debug("[YAuto:FavoritesAdapter]", "Can't find photo place for url: " + url);
            return;
         }
         CarAdHolder holder = adapter.pendingHolders.get(url);
         holder.setPhoto(bitmap);
         adapter.pendingHolders.remove(url);
         DebugLog.debug("[YAuto:FavoritesAdapter]", "FAVORITES PHOTO DOWNLOADED: " + url);

         // ImageProvider and dataCallback are reached only when a pending holder was found.
         ImageProvider.addImage(url, bitmap, AutoApplication.getContext());
         adapter.dataCallback.onDataChanged();
      }
   }
}

/*
 * Shows the saved favorites, one CarAdHolder per row, and finds each row's photo by a two-level
 * lookup: the adapter's own photoCache, then ImageCache, and finally an asynchronous fetch. A row
 * waiting for a fetch is recorded in pendingHolders under its picture url, and onBitmapLoaded
 * posts a PhotoLoadedTask to the handler, which fills the waiting holder on the handler's thread.
 * Tapping a row opens the favorite in BrowserActivity, and a long press builds a two-item context
 * menu that opens or deletes it through FavoriteOpenListener and FavoriteDeleteListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.BrowserActivity;
import ru.yandex.auto.R;

/**
 * Адаптер для избранного
 * 
 */
public class FavoritesAdapter extends BaseAdapter implements View.OnClickListener, View.OnCreateContextMenuListener,
      BitmapListener {

   private final int layoutRes;
   private final LayoutInflater inflater;
   SnippetList favorites = null;
   final Activity activity;
   /**
    * Created with new Handler() in the constructor, so posted PhotoLoadedTasks run on the looper
    * of the thread that built the adapter, not on the thread that delivered the bitmap.
    */
   private Handler handler;
   DataChangeListener dataCallback = null;
   HashMap<String,Bitmap> photoCache = new HashMap<String,Bitmap>();
   /**
    * Maps a picture url to the single holder waiting for it; a second row asking for the same url
    * replaces the first entry.
    */
   public Map<String, CarAdHolder> pendingHolders = new HashMap();

   @Override
   public void onBitmapLoaded(String url, Bitmap bitmap) {
      if (handler != null) {
         handler.post(new PhotoLoadedTask(this, url, bitmap));
      }
   }

   
   /**
    * @param layoutRes
    *           - ресурс для создания вью
    */
   public FavoritesAdapter(Activity activity, int layoutRes, SnippetList favorites, DataChangeListener callback) {
      this.activity = activity;
      this.layoutRes = layoutRes;
      inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.favorites = favorites;
      this.dataCallback = callback;
      handler = new Handler();
   }

   public int getCount() {
      return favorites.getFavorites().size();
   }

   /**
    * Returns null instead of throwing when position is at or past the end, e.g. position 5 of 5
    * favorites.
    */
   public Snippet getFavorite(int position) {
      return position < favorites.getFavorites().size() ? favorites.getFavorites().get(position) : null;
   }

   public Object getItem(int position) {
      return getFavorite(position);
   }

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View cell, ViewGroup parent) {
      CarAdHolder car = null; 
     
      // С начала пробуем переиспользовать ранее созданный вид
      // Если его нет, то создаем сами и работаем
      if (cell != null && cell.getTag() != null) {
         car = (CarAdHolder) cell.getTag();
      } else {
         cell = inflater.inflate(layoutRes, null);
         cell.setClickable(true);
         car = new CarAdHolder(cell);
         cell.setTag(car);
      }
      Snippet favorite = getFavorite(position);
      // A recycled holder still carries the previous row's url: it is re-queued with ImageCache
      // and dropped from pendingHolders, so a late download for that url no longer lands on this
      // reused row.
      if (car.pictureUrl != null) {
         ImageCache.queueLoad(car.pictureUrl);
         pendingHolders.remove(car.pictureUrl);
      }
      car.bind(favorite);
      // The url read after bind belongs to the new favorite; photoCache is checked first, then
      // ImageCache, and an ImageCache hit is copied into photoCache for the next bind.
      if (car.pictureUrl != null) {
         Bitmap photo = photoCache.get(car.pictureUrl);
         if (photo == null) {
            photo = ImageCache.getBitmap(car.pictureUrl);
            if (photo != null) {
               photoCache.put(car.pictureUrl, photo);
            }
         }
         if (photo != null) {
            DebugLog.debug("[YAuto:FavoritesAdapter]", "FAVORITES PHOTO SET SUCCESSFULLY! " + car.pictureUrl);
         }
         car.setPhoto(photo);
         if (photo == null) {
            // Reached only when both caches miss: the "download_photos" preference, true when
            // unset, decides whether the holder is registered in pendingHolders and a fetch is
            // queued; with it off the row gets no photo.
            SharedPreferences settings = AutoApplication.getContext()
                  .getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
            boolean downloadPhotos = settings.getBoolean("download_photos", true);
            if (downloadPhotos) {
               DebugLog.debug("[YAuto:FavoritesAdapter]", "REQUEST FAVORITES PHOTO! " + car.pictureUrl);
               pendingHolders.put(car.pictureUrl, car);
               ImageCache.queueFetch(car.pictureUrl);
            }
         }
      }
      // Listeners are set on every bind, recycled cells included; onClick and onCreateContextMenu
      // read the holder back from the view tag.
      cell.setOnClickListener(this);
      cell.setOnCreateContextMenuListener(this);
      return cell;
   }

   @Override
   public void onClick(View v) {
      CarAdHolder car = (CarAdHolder) v.getTag();
      Snippet ad = car.getData();
      if (ad != null) {
         BrowserActivity.startWithSnippet(activity, ad);
      }
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      CarAdHolder holder = (CarAdHolder) v.getTag();
      Snippet ad = holder.getData();
      menu.setHeaderTitle(ad.getData("mark") + " " + ad.getData("model"));
      
      // The string array must hold at least two labels; item id 0 opens and id 1 deletes, each
      // listener bound to this row's snippet.
      String[] labels = activity.getResources().getStringArray(R.array.favorite_context_menu);
      menu.add(0, 0, 0, labels[0])
            .setOnMenuItemClickListener(new FavoriteOpenListener(this, ad));
      menu.add(0, 1, 1, labels[1])
            .setOnMenuItemClickListener(new FavoriteDeleteListener(this, ad));
   }
}

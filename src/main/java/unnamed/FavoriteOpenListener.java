/*
 * Context-menu action that opens the chosen favorite in BrowserActivity, using the adapter's
 * activity as the launching context; a null favorite is skipped, but the click still counts as
 * handled.
 */
package unnamed;

import android.view.MenuItem;

import ru.yandex.auto.BrowserActivity;

class FavoriteOpenListener implements MenuItem.OnMenuItemClickListener {
   final FavoritesAdapter adapter;
   final Snippet favorite;
   FavoriteOpenListener(FavoritesAdapter adapter, Snippet ad) {
      this.adapter = adapter;
      this.favorite = ad;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      if (favorite != null) {
         BrowserActivity.startWithSnippet(adapter.activity, favorite);
      }
      return true;
   }
}

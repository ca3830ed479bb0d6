/*
 * Context-menu action that deletes one favorite: it removes the stored record, drops its cached
 * picture, reloads the adapter's list and refreshes the rows.
 */
package unnamed;

import android.view.MenuItem;

class FavoriteDeleteListener implements MenuItem.OnMenuItemClickListener {
   final FavoritesAdapter adapter;
   final Snippet favorite;
   FavoriteDeleteListener(FavoritesAdapter adapter, Snippet ad) {
      this.adapter = adapter;
      this.favorite = ad;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      FavoritesDatabase.removeFavorite(favorite);

      ImageCache.deleteBitmap(favorite.getData("picture"));
      // Reload comes before notify so the adapter counts from the updated list; returning true
      // marks the menu click as handled.
      adapter.favorites.reload();
      adapter.notifyDataSetChanged();
      return true;
   }
}

/*
 * Menu callback that forwards a selected menu item to the favorites activity's
 * onOptionsItemSelected and returns its result.
 */
package unnamed;

import android.view.MenuItem;

import ru.yandex.auto.FavoritesActivity;

public class FavoritesMenuListener implements MenuCallback {
    final FavoritesActivity activity;

    public FavoritesMenuListener(FavoritesActivity a) {
        activity = a;
    }

    @Override
    public boolean onItemSelected(MenuItem menuItem) {
        return activity.onOptionsItemSelected(menuItem);
    }
}

/*
 * Click handler that toggles whether the snippet shown in a BrowserActivity is a favorite. It
 * updates the favorites database and the image cache for the snippet's "picture" data, shows a
 * short toast, then syncs the favorite button. Removing deletes the cached bitmap, while adding
 * makes sure it is loaded.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import ru.yandex.auto.BrowserActivity;
import ru.yandex.auto.R;

public class FavoriteToggleListener implements View.OnClickListener{
    final BrowserActivity activity;
    public FavoriteToggleListener(BrowserActivity browserActivity) {
        activity = browserActivity;
    }
    @Override
    public void onClick(View view) {
        if(BrowserActivity.isFavorite(activity)) {
            BrowserActivity.setFavorite(activity, false);
            FavoritesDatabase.removeFavorite(BrowserActivity.getSnippet(activity));
            ImageCache.deleteBitmap (BrowserActivity.getSnippet(activity).getData("picture"));
            Toast.makeText(activity,
                    activity.getString(R.string.browser_activity_deleted),
                    Toast.LENGTH_SHORT ).show();
        }
        else {
            BrowserActivity.setFavorite(activity, true);
            FavoritesDatabase.addFavorite(BrowserActivity.getSnippet(activity));
            ImageCache.ensureLoaded (BrowserActivity.getSnippet(activity).getData("picture"));
            Toast.makeText(activity,
                    activity.getString(R.string.browser_activity_added),
                    Toast.LENGTH_SHORT ).show();
        }
        // The favorite flag is already set by this point, so the button's selected state and label
        // follow the new state, and a favorite shows the remove label.
        BrowserActivity.getFavButton(activity).setSelected(BrowserActivity.isFavorite(activity));
        BrowserActivity.getFavButton(activity).setText(BrowserActivity.isFavorite(activity) ?
                R.string.browser_activity_del_favorites :
                R.string.browser_activity_add_favorites);
    }
}

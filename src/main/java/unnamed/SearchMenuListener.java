package unnamed;

import android.view.MenuItem;

import ru.yandex.auto.SearchActivity;

/**
 * Adapts MenuCallback to the search activity's options-menu handler and returns whether that
 * handler consumed the item.
 */
public class SearchMenuListener implements MenuCallback {
    final SearchActivity activity;

    public SearchMenuListener(SearchActivity a) {
        activity = a;
    }

    @Override
    public boolean onItemSelected(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}

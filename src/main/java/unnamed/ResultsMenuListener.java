package unnamed;

import android.view.MenuItem;

import ru.yandex.auto.ResultsActivity;

/**
 * Adapts MenuCallback to the results activity's standard options-menu handler and returns whether
 * that handler consumed the item.
 */
public class ResultsMenuListener implements MenuCallback {
    final ResultsActivity activity;

    public ResultsMenuListener(ResultsActivity a) {
        activity = a;
    }

    @Override
    public boolean onItemSelected(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}

package unnamed;

import android.view.View;

import ru.yandex.auto.SearchActivity;

/**
 * Passes the clicked view to the search activity's favorites handler, then finishes the search
 * activity so back does not return to it.
 */
public class SearchFavoritesButtonListener implements View.OnClickListener {
    final SearchActivity activity;

    public SearchFavoritesButtonListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.handleFavoritesBtn(view);
        activity.finish();
    }
}

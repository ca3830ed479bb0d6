package unnamed;

import android.view.View;

import ru.yandex.auto.FavoritesActivity;
import ru.yandex.auto.SimpleSearchActivity;

/**
 * Opens the favourites and closes this screen, as the search form's favourites button does.
 */
public class FavoritesClickListener implements View.OnClickListener {
    final SimpleSearchActivity activity;

    public FavoritesClickListener(final SimpleSearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        FavoritesActivity.start(activity);
        activity.finish();
    }
}

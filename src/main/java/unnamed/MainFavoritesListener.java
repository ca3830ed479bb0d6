/*
 * Click handler on the main screen that opens the favorites screen through
 * FavoritesActivity.start, using the main activity as context.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.FavoritesActivity;
import ru.yandex.auto.MainActivity;

public class MainFavoritesListener implements View.OnClickListener {
    final MainActivity activity;

    public MainFavoritesListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        FavoritesActivity.start(activity);
    }
}

/*
 * Click handler for the favorites screen that starts the main screen through MainActivity.start,
 * passing the favorites activity as the launching context.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.FavoritesActivity;
import ru.yandex.auto.MainActivity;

public class FavoritesBackListener implements View.OnClickListener {

    final FavoritesActivity activity;

    public FavoritesBackListener(FavoritesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        MainActivity.start(activity);
    }
}

/*
 * Click handler that launches the search screen from the favorites screen, then finishes the
 * favorites activity so it leaves the back stack.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.FavoritesActivity;
import ru.yandex.auto.SearchActivity;

public class FavoritesSearchListener implements View.OnClickListener {
    final FavoritesActivity activity ;

    public FavoritesSearchListener(FavoritesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        SearchActivity.launch(activity) ;
        activity.finish();
    }
}

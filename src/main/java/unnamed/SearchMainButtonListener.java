package unnamed;

import android.view.View;

import ru.yandex.auto.MainActivity;
import ru.yandex.auto.SearchActivity;

/**
 * Opens the main screen from search without setting a result or finishing, so search stays on the
 * back stack.
 */
public class SearchMainButtonListener implements View.OnClickListener {
    final SearchActivity activity;

    public SearchMainButtonListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        MainActivity.start(activity);
    }
}

package unnamed;

import android.view.View;

import ru.yandex.auto.SearchActivity;

/**
 * Passes the clicked view to the search activity's handleFullSearch and leaves the search screen
 * open.
 */
public class SearchFullButtonListener implements View.OnClickListener {
    final SearchActivity activity;

    public SearchFullButtonListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.handleFullSearch(view);
    }
}

package unnamed;

import android.view.View;

import ru.yandex.auto.FavoritesActivity;
import ru.yandex.auto.ResultsActivity;

/**
 * Opens favorites from the results screen, then returns result code 101 to the caller and closes
 * the results activity.
 */
public class ResultsFavoritesButtonListener implements View.OnClickListener {
    final ResultsActivity activity;

    public ResultsFavoritesButtonListener(final ResultsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        FavoritesActivity.start(activity);
        // setResult must run before finish for the caller to receive the code.
        activity.setResult(101);
        activity.finish();
    }
}

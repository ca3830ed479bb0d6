package unnamed;

import android.view.View;

import ru.yandex.auto.MainActivity;
import ru.yandex.auto.ResultsActivity;

/**
 * Opens the main screen from results, but unlike the favorites and search buttons it neither sets
 * a result nor finishes.
 */
public class ResultsMainButtonListener implements View.OnClickListener {
    final ResultsActivity activity;

    public ResultsMainButtonListener(final ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.start(activity);
    }
}

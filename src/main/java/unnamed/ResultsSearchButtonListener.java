package unnamed;

import android.view.View;

import ru.yandex.auto.ResultsActivity;
import ru.yandex.auto.SearchActivity;

/**
 * Launches search from the results screen, hands result code 101 back to the caller and finishes,
 * which removes results from the back stack.
 */
public class ResultsSearchButtonListener implements View.OnClickListener {
    final ResultsActivity activity;

    public ResultsSearchButtonListener(final ResultsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        SearchActivity.launch(activity);
        activity.setResult(101);
        activity.finish();
    }
}

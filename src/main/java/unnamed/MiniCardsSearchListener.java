/*
 * Click handler that launches the search screen, sets result code 101 for the caller of the
 * mini-cards activity, and finishes that activity.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.MiniCardsActivity;
import ru.yandex.auto.SearchActivity;

public class MiniCardsSearchListener implements View.OnClickListener {
    final MiniCardsActivity activity;

    public MiniCardsSearchListener(MiniCardsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        SearchActivity.launch(activity);
        activity.setResult(101);
        activity.finish();
    }
}

/*
 * Click handler that opens the favorites screen, reports result code 101 to whatever started the
 * mini-cards activity, and finishes that activity.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.FavoritesActivity;
import ru.yandex.auto.MiniCardsActivity;

public class MiniCardsFavoritesListener implements View.OnClickListener {
    final MiniCardsActivity activity;

    public MiniCardsFavoritesListener(MiniCardsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        FavoritesActivity.start(activity);
        activity.setResult(101);
        activity.finish();
    }
}

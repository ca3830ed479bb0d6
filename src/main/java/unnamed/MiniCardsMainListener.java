/*
 * Click handler on the mini-cards screen that starts the main screen. Unlike the other mini-cards
 * click handlers, it sets no result and does not finish the activity.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.MainActivity;
import ru.yandex.auto.MiniCardsActivity;

public class MiniCardsMainListener implements View.OnClickListener {
    final MiniCardsActivity activity;

    public MiniCardsMainListener(MiniCardsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        MainActivity.start(activity);
    }
}

/*
 * Menu callback that passes a selected item to the mini-cards activity's onOptionsItemSelected and
 * returns whether it was handled.
 */
package unnamed;

import android.view.MenuItem;

import ru.yandex.auto.MiniCardsActivity;

public class MiniCardsMenuListener implements MenuCallback {
    final MiniCardsActivity activity;

    public MiniCardsMenuListener(MiniCardsActivity a) {
        activity = a;
    }

    @Override
    public boolean onItemSelected(MenuItem menuItem) {
        return activity.onOptionsItemSelected(menuItem);
    }
}

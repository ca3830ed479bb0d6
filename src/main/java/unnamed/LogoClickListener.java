/*
 * Click handler for the logo on the simple search screen; it starts the main screen from that
 * activity.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.MainActivity;
import ru.yandex.auto.SimpleSearchActivity;

public class LogoClickListener implements View.OnClickListener {
    /**
     * The screen that is passed to MainActivity.start on every tap.
     */
    final SimpleSearchActivity activity;

    public LogoClickListener(final SimpleSearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Starts the main screen; this activity stays open and sets no result.
        MainActivity.start(activity);
    }
}

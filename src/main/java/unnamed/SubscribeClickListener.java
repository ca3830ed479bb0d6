/*
 * Click handler for the subscribe button. It only writes one info line to DebugLog and changes no
 * state.
 */
package unnamed;

import android.view.View;

import ru.yandex.auto.SimpleSearchActivity;

/**
 * This version has no subscriptions: the button is hidden in simple_search_activity and a click
 * is only logged.
 */
public class SubscribeClickListener implements View.OnClickListener {
    final SimpleSearchActivity activity;

    public SubscribeClickListener(final SimpleSearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        // Logged under the SimpleSearchActivity tag.
        DebugLog.info("[YAuto:SimpleSearchActivity]", "subscribe: no subscriptions in this version");
    }
}

/*
 * Logs when a dialog on the results screen is cancelled and cancels the activity's model, if it
 * has one.
 */
package unnamed;

import android.content.DialogInterface;

import ru.yandex.auto.ResultsActivity;

public class ResultsCancelListener implements DialogInterface.OnCancelListener {
    final ResultsActivity activity;

    public ResultsCancelListener(final ResultsActivity a) {
        activity = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DebugLog.info("[YAuto:SearchResultActivity]", "dialog cancel has been invoked");
        // The getter is called once to check and once to cancel, and a null model is skipped
        // instead of throwing.
        if (ResultsActivity.getModel(activity) != null) {
            ResultsActivity.getModel(activity).cancel();
        }
    }
}

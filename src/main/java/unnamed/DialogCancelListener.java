package unnamed;

import android.content.DialogInterface;

import ru.yandex.auto.SimpleSearchActivity;

/**
 * Cancelling the progress dialog cancels the running search.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SimpleSearchActivity activity;

    public DialogCancelListener(final SimpleSearchActivity a) {
        activity = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.searchModel.cancel();
    }
}

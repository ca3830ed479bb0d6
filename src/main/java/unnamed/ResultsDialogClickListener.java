package unnamed;

import android.content.DialogInterface;

import ru.yandex.auto.ResultsActivity;

/**
 * Reorders the results activity's model by the index the user chose, after closing the managed
 * dialog with id 1.
 */
public class ResultsDialogClickListener implements DialogInterface.OnClickListener {
    final ResultsActivity activity;

    public ResultsDialogClickListener(final ResultsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(1);
        // For a list dialog, which is the position of the tapped item.
        ResultsActivity.getModel(activity).reorder(which);
    }
}

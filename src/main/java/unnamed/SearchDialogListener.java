package unnamed;

import android.content.DialogInterface;

import ru.yandex.auto.SearchActivity;

/**
 * Saves the region held in the location model's result, then removes the search screen's managed
 * dialog with id 2.
 */
public class SearchDialogListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;

    public SearchDialogListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AutoPreferences.saveRegion(SearchActivity.getLocationModel(activity).getResult().getRegion());
        // Unlike dismissDialog, removeDialog discards the dialog, so it is rebuilt the next time
        // it is shown.
        activity.removeDialog(2);
    }
}

package unnamed;

import android.content.DialogInterface;

import ru.yandex.auto.SearchActivity;
import ru.yandex.auto.SettingsRegionActivity;

/**
 * On a region dialog button on the search screen, saves the location model's region, opens region
 * settings with it and 1, then removes dialog 2.
 */
public class SearchRegionDialogListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;

    public SearchRegionDialogListener(final SearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The region is stored before the settings screen opens, and the model is read again for
        // the start call.
        AutoPreferences.saveRegion(SearchActivity.getLocationModel(activity).getResult().getRegion());
        SettingsRegionActivity.start(activity, SearchActivity.getLocationModel(activity).getResult().getRegion(),
                1);
        activity.removeDialog(2);
    }
}

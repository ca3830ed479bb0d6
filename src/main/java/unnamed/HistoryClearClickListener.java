package unnamed;

import android.preference.Preference;

import ru.yandex.searchlib.MainSettingsActivity;

/**
 * Clears the search history at once; the search screen reloads it on return from the settings.
 */
public class HistoryClearClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsActivity activity;

    public HistoryClearClickListener(MainSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SearchLibPreferences.getInstance(activity).clearHistory();
        preference.setEnabled(false);
        return true;
    }
}

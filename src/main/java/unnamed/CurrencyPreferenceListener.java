/*
 * Updates the currency summary on the settings screen whenever the currency preference changes,
 * and stores a "changed" marker under "currency_changed".
 */
package unnamed;

import android.preference.Preference;

import ru.yandex.auto.SettingsActivity;

public class CurrencyPreferenceListener implements Preference.OnPreferenceChangeListener {
    final SettingsActivity activity;

    public CurrencyPreferenceListener(SettingsActivity a) {
        activity = a;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        String string = (String) newValue;
        SettingsActivity.updateCurrencySummary(activity, string);
        AutoPreferences.setPreference("currency_changed", "changed");
        // Returning true lets the preference framework store the new value.
        return true;
    }
}

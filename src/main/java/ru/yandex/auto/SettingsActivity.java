/*
 * Builds the settings screen from XML with a region preference and a currency list preference. The
 * region picker is opened by RegionPreference with request code 1, and its result comes back
 * through onActivityResult. The currency summary is filled from the stored value at creation and
 * refreshed by the change listener through the static helper.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import ru.yandex.auto.preferences.RegionPreference;

import unnamed.AutoPreferences;
import unnamed.CurrencyPreferenceListener;

public class SettingsActivity extends PreferenceActivity {
    RegionPreference region;
    ListPreference currencyPreference;

    /**
     * Static bridge so CurrencyPreferenceListener can reach the private summary update.
     */
    public static void updateCurrencySummary(SettingsActivity activity, String currency) {
        activity.updateCurrencySummary(currency);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_activity);
        this.region = (RegionPreference) findPreference("region_preference");
        this.currencyPreference = (ListPreference) findPreference("currency_preference");
        String currency = AutoPreferences.getPreference("currency_preference");
        updateCurrencySummary(currency);
        this.currencyPreference.setOnPreferenceChangeListener(new CurrencyPreferenceListener(this));
    }

    private void updateCurrencySummary(String currency) {
        // A null currency falls back to index 0, the first entry of currency_prefs_summary; the
        // index from getCurrencyIndex must lie within that array.
        int index = (currency != null) ? AutoApplication.getCurrencyIndex(currency) : 0;
        this.currencyPreference.setSummary(String.format(getString(R.string.currency_preference_summary),
                                                         getResources().getTextArray(R.array.currency_prefs_summary)[index]));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultStatus, Intent data) {
        // Code 1 matches the request code RegionPreference.onClick passes to
        // SettingsRegionActivity.start; the region is updated only on RESULT_OK.
        switch (requestCode) {
        default:
            break;
        case 1:
            if (resultStatus == Activity.RESULT_OK)
                this.region.updateFromIntent(data);
            break;
        }
    }
}

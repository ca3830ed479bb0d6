/*
 * Builds the search settings screen from a preference resource plus one checkbox per search
 * provider class, and fills every checkbox from SearchLibPreferences and NotificationPreferences.
 * The checkboxes only hold the state on screen; ConfirmClickListener is given the activity, and
 * applySettings reads the same keys back and writes them out. Every key set or looked up in
 * onCreate must therefore match the one applySettings and isChecked read.
 */
package ru.yandex.searchlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import unnamed.ConfirmClickListener;
import unnamed.HistoryClearClickListener;
import unnamed.LayoutIds;
import unnamed.NotificationPreferences;
import unnamed.SearchLibPreferences;
import unnamed.SearchProviderManager;
import unnamed.SettingsUuidCopyLongClickListener;
import unnamed.ViewIds;

import ru.yandex.searchlib.notification.NotificationService;

/**
 * The search settings: each source on or off, examples, the suggestion limit and the notification
 * bar with its informers. Nothing is stored until the confirm button applies the screen's state.
 */
public class MainSettingsActivity extends PreferenceActivity {

    /**
     * The screen is started for a result, so the calling activity gets onActivityResult with this
     * requestCode when the screen closes.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MainSettingsActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the preferences are added, and the confirm button and title
        // found at the end of onCreate are looked up in this layout.
        setContentView(LayoutIds.settingsMain);
        addPreferencesFromResource(LayoutIds.settingsPreferences);

        SearchLibPreferences preferences = SearchLibPreferences.getInstance(this);
        PreferenceGroup sources = (PreferenceGroup) findPreference("sourcesGroup");
        // The provider class's full name is both the checkbox key and the key into
        // SearchLibPreferences, which is how applySettings finds each checkbox again.
        for (Class providerClass : SearchProviderManager.getProviderClasses()) {
            CheckBoxPreference source = new CheckBoxPreference(this);
            source.setKey(providerClass.getName());
            // A non-persistent checkbox does not write itself to shared preferences when toggled,
            // so the value lives only on screen until applySettings stores it.
            source.setPersistent(false);
            source.setTitle(preferences.getProviderInfo(providerClass.getName()).getTitleId());
            sources.addPreference(source);
            source.setChecked(preferences.isProviderEnabled(providerClass.getName()));
        }
        ((CheckBoxPreference) findPreference("examples_hidden")).setChecked(preferences.isExamplesHidden());
        ((CheckBoxPreference) findPreference("suggest_limited")).setChecked(preferences.isSuggestLimited());
        ((CheckBoxPreference) findPreference("notification_enabled")).setChecked(NotificationPreferences.isNotificationEnabled());
        ((CheckBoxPreference) findPreference("weather_enabled")).setChecked(NotificationPreferences.isWeatherEnabled());
        ((CheckBoxPreference) findPreference("traffic_enabled")).setChecked(NotificationPreferences.isTrafficEnabled());
        findPreference("history_clear").setOnPreferenceClickListener(new HistoryClearClickListener(this));

        findViewById(ViewIds.confirmButton).setOnClickListener(new ConfirmClickListener(this));
        findViewById(ViewIds.settingsTitle).setOnLongClickListener(new SettingsUuidCopyLongClickListener(this));
    }

    /**
     * Stores what the screen shows; the notification service is restarted when its settings
     * changed.
     */
    public static void applySettings(MainSettingsActivity activity) {
        // This loops over the same provider class list as onCreate, so every class must have a
        // checkbox there; findPreference would give null for a key that was never added.
        SearchLibPreferences preferences = SearchLibPreferences.getInstance(activity);
        for (Class providerClass : SearchProviderManager.getProviderClasses()) {
            CheckBoxPreference source = (CheckBoxPreference) activity.findPreference(providerClass.getName());
            // Every provider flag is written on confirm, changed or not.
            preferences.setProviderEnabled(providerClass.getName(), source.isChecked());
        }
        preferences.setExamplesHidden(activity.isChecked("examples_hidden"));
        preferences.setSuggestLimited(activity.isChecked("suggest_limited"));

        // The three notification flags are compared with the stored values so the service restarts
        // only on a real change. For example, with notification and weather stored on and traffic
        // off, toggling only traffic makes the third test differ, so all three are written and one
        // restart follows; toggling nothing writes nothing and restarts nothing.
        boolean notification = activity.isChecked("notification_enabled");
        boolean weather = activity.isChecked("weather_enabled");
        boolean traffic = activity.isChecked("traffic_enabled");
        if (notification != NotificationPreferences.isNotificationEnabled()
                || weather != NotificationPreferences.isWeatherEnabled()
                || traffic != NotificationPreferences.isTrafficEnabled()) {
            // All three are stored before restartOnSettingChanged is called, so the values are
            // already saved when the restart is requested.
            NotificationPreferences.setNotificationEnabled(notification);
            NotificationPreferences.setWeatherEnabled(weather);
            NotificationPreferences.setTrafficEnabled(traffic);
            NotificationService.restartOnSettingChanged(activity);
        }
    }

    /**
     * The key must name a CheckBoxPreference on this screen, or the cast fails.
     */
    private boolean isChecked(String key) {
        return ((CheckBoxPreference) findPreference(key)).isChecked();
    }
}

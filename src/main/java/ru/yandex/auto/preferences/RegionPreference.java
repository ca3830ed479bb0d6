/*
 * A preference row that holds a Region and shows its title as the summary. Clicking it opens
 * SettingsRegionActivity with request code 1, and the hosting activity passes the result to
 * updateFromIntent. When the row is attached, the stored region is loaded to fill the summary.
 */
package ru.yandex.auto.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import ru.yandex.auto.SettingsRegionActivity;

import unnamed.AutoPreferences;
import unnamed.Region;
import unnamed.DebugLog;

public class RegionPreference extends Preference {
    private Region region;
    private final Activity activity;

    public RegionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context is cast to Activity so onClick can start the picker for a result; inflating
        // this preference in a non-Activity context throws ClassCastException.
        this.activity = (Activity) context;
    }

    public RegionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
    }

    public RegionPreference(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    @Override
    protected void onClick() {
        SettingsRegionActivity.start(this.activity, this.region, 1);
    }

    public void updateFromIntent(Intent data) {
        Region picked = data.<Region>getParcelableExtra(SettingsRegionActivity.regionExtraKey);
        // A result without a region leaves both the region and the summary unchanged.
        if (picked != null) {
            this.region = picked;
            // The region is saved only when the preference is persistent, yet the summary is
            // updated in both cases.
            if (isPersistent())
                AutoPreferences.saveRegion(this.region);
            setSummary(picked.title);
        }
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        DebugLog.debug("[YAuto:RegionPreferences]",
                       preferenceManager.getSharedPreferencesName());
        // When no region is stored, getRegion returning null leaves the summary as declared.
        this.region = AutoPreferences.getRegion();
        if (this.region != null)
            setSummary(this.region.title);
    }
}

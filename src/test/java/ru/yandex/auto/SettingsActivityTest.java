/*
 * Checks that the settings screen stores the region, currency and photo choices where the rest of
 * the app reads them. The region row is followed through its picker: the picker is built from the
 * intent settings started, a typed prefix brings suggestions from the stub, and the pick is handed
 * back to settings by hand. Currency goes through the list dialog and the photo switch through the
 * preferences file. Only at the end is the uuid loaded and a search form opened, to show the
 * stored region and currency reach the request.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.preference.Preference;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.yandex.common.clid.ClidService;
import unnamed.AutoPreferences;
import unnamed.RegionSuggestAdapter;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // The stub has to run before the region suggestions and the final search ask it.
        TestSupport.startStub();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's connection a null name unless one is set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
    }

    /** Clicks the settings row of the preference with the key, as a tap on the list does. */
    private static void clickRow(SettingsActivity settings, String key) {
        // Each adapter item is the Preference shown in that row, so rows are found by key, not by
        // position.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference preference = (Preference) list.getAdapter().getItem(i);
            if (key.equals(preference.getKey())) {
                // A null view is passed; position and id are both i.
                list.performItemClick(null, i, i);
                // Idling runs the work the click posts, such as showing the dialog or starting the
                // picker.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing key fails with its name rather than a silent no-op.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void regionTypedCurrencyAndPhotoSwitchGoToTheAppPrefs() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Settings is started through its own start method, so the intent is the one the app
        // builds.
        SettingsActivity.start(caller);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // region: the row opens the picker for request 1; typing "sa" offers the server's regions
        clickRow(settings, "region_preference");
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        SettingsRegionActivity regions = Robolectric.buildActivity(SettingsRegionActivity.class,
                picker.intent).setup().get();
        AutoCompleteTextView line = regions.findViewById(R.id.autocomplete_region);
        // The suggestions arrive in the background, so the await below waits for exactly two.
        line.setText("Sa");
        RegionSuggestAdapter suggest = SettingsRegionActivity.getAutocompleteAdapter(regions);
        TestSupport.await(() -> suggest.getCount() == 2);
        assertEquals("Saint Petersburg", suggest.getRegionAt(0).name);
        assertEquals("Samara", suggest.getRegionAt(1).name);
        // The listener is called directly with no parent or view; position 1 picks Samara.
        line.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(regions).getResultCode());
        // Robolectric does not pass results between activities, so the picked region is handed to
        // settings with the picker's intent.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(regions).getResultIntent());

        assertEquals("Samara", settings.findPreference("region_preference").getSummary());
        // The stub's id for Samara, "6", is stored, and the search later sends it as "rid".
        assertEquals("6", AutoPreferences.getRegion().id);

        // currency: the list's second entry, summary and the changed mark
        clickRow(settings, "currency_preference");
        // Entry 1 is stored as currency 1, which the search later sends as "USD".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AutoPreferences.getCurrency());
        assertEquals("changed", AutoPreferences.getPreference("currency_changed"));
        assertEquals(settings.getString(R.string.currency_preference_summary,
                settings.getResources().getStringArray(R.array.currency_prefs_summary)[1]),
                settings.findPreference("currency_preference").getSummary());

        // photo download: on by default, a tap turns it off in the file the lists read
        clickRow(settings, "download_photos");
        // The default of true means a missing key also fails, so this proves the tap wrote false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ru.yandex.auto_preferences",
                Context.MODE_PRIVATE).getBoolean("download_photos", true));

        // the next full search of the form sends the region and the currency chosen here
        AutoApplication.startLoading();
        TestSupport.await(() -> AutoApplication.getUuid() != null);
        // The form is started from settings, and its intent is taken from settings' started
        // activities.
        SearchActivity.launch(settings);
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.fullsearch_btn).performClick();
        Map<String, String> sent = SearchActivity.getSearchModel(form).getRequest().getParams();
        assertEquals("6", sent.get("rid"));
        assertEquals("USD", sent.get("currency"));
        SearchActivityTest.awaitOutcome(form);
    }
}

/*
 * Tests SearchActivity's form against the stub server. The screen is tall so every feature row is
 * a laid-out list child, and ManagedDialogs makes row dialogs get created and prepared as on a
 * device. setUp starts the stub and the application's loading, then waits for the uuid that every
 * request carries. The helpers open the form as another screen would, tap rows, answer dialogs and
 * run searches, idling the main looper after each step so views and dialogs are up to date. The
 * tests cover row values and how they are kept in the prefs file, search outcomes and failures,
 * first-run region detection, header navigation, and how form values map onto request parameters.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import ru.yandex.common.clid.ClidService;
import stubs.Ads;
import stubs.StubServer;
import unnamed.AutoPreferences;
import unnamed.CurrencyAmount;
import unnamed.DialogFeature;
import unnamed.DisplacementRange;
import unnamed.KmAgeValue;
import unnamed.Mark;
import unnamed.ModelItem;
import unnamed.Region;
import unnamed.SearchFeatureAdapter;
import unnamed.SearchState;
import unnamed.Snippet;
import unnamed.YearRange;

/** A tall screen, so that every row of the form is laid out; managed dialogs as on a device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp", shadows = ManagedDialogs.class)
public class SearchActivityTest {

    /**
     * Fixtures shared by the tests. The mark-picker answer and the saved region: Moscow with id 1,
     * which searches send as rid.
     */
    private static final ModelItem FORD_FOCUS = new ModelItem(new Mark("FORD", "Ford", 37, 16), "FOCUS", "Focus", 30);
    private static final Region MOSCOW = new Region("1", "Moscow", "Moscow Oblast", "Russia", 55.7558, 37.6173);

    /**
     * The app's preferences file. The form keeps row values here, and the tests read and change
     * them directly.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.startStub();
        Application app = RuntimeEnvironment.getApplication();
        // Binding to ClidService resolves to a null service, so a bind made during loading gets an
        // answer under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        AutoApplication.startLoading();
        // Every request carries the uuid, as the expected parameter map shows, so nothing is
        // searched until loading has produced one.
        TestSupport.await(() -> AutoApplication.getUuid() != null);
        prefs = app.getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
    }

    /** The form as the other screens' search button opens it. */
    private static SearchActivity open() {
        // A plain activity stands in for the other screens. The form is built from the exact
        // intent launch started, and that intent is then cleared from the caller.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.launch(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).clearNextStartedActivities();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static View row(SearchActivity form, int index) {
        // The index is a child index. It matches the adapter position only because the tall screen
        // lays out every row from the top.
        return ((ListView) form.findViewById(R.id.list)).getChildAt(index);
    }

    private static String shown(SearchActivity form, int index) {
        // Idling first lets any rebinding after a change run. A hidden subtitle reads as "", so an
        // empty row and a cleared row compare the same.
        shadowOf(Looper.getMainLooper()).idle();
        TextView subtitle = row(form, index).findViewById(android.R.id.text2);
        return subtitle.getVisibility() == View.VISIBLE ? subtitle.getText().toString() : "";
    }

    /** A tap on a row: the row's own click when it has one, else the list's item click. */
    private static void tap(SearchActivity form, int index) {
        // Some rows handle their own clicks and others rely on the list's item click. Sending the
        // tap to the wrong one would do nothing.
        if (row(form, index).isClickable()) {
            row(form, index).performClick();
        } else {
            shadowOf((ListView) form.findViewById(R.id.list)).performItemClick(index);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok(Dialog dialog) {
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static void select(Dialog dialog, int spinner, String item) {
        Spinner s = dialog.findViewById(spinner);
        // Searches the spinner's adapter items by equals and selects the first match. If the item
        // is missing, for example a year outside the spinner's range, it throws an AssertionError
        // naming the item.
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (item.equals(s.getAdapter().getItem(i))) {
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item);
    }

    private static Map<String, String> search(SearchActivity form) {
        // The parameters are read right after the click, before any reply. Callers must then await
        // the outcome or cancel, so no request outlives the test.
        form.findViewById(R.id.fullsearch_btn).performClick();
        return SearchActivity.getSearchModel(form).getRequest().getParams();
    }

    /** Waits for the search's outcome, so that no reply outlives the test. */
    static void awaitOutcome(SearchActivity form) {
        TestSupport.await(() -> SearchActivity.getSearchModel(form).getState() == SearchState.SEARCH_NOT_STARTED);
    }

    @Test
    public void everyRowSetsShowsKeepsAndClearsItsValue() {
        AutoPreferences.saveRegion(MOSCOW);
        SearchActivity form = open();
        tap(form, SearchFeatureAdapter.bodyTypeIndex);
        // List indices 1 and 4 give "sedan" and "red", as the expected texts below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tap(form, SearchFeatureAdapter.colorIndex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        tap(form, SearchFeatureAdapter.yearIndex);
        Dialog year = ShadowDialog.getLatestDialog();
        select(year, R.id.year_from, "2008");
        select(year, R.id.year_to, "2011");
        ok(year);
        tap(form, SearchFeatureAdapter.priceIndex);
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.price_from)).setText("300000");
        ((EditText) price.findViewById(R.id.price_to)).setText("700000");
        ok(price);
        tap(form, SearchFeatureAdapter.displacementIndex);
        Dialog displacement = ShadowDialog.getLatestDialog();
        ((EditText) displacement.findViewById(R.id.displacement_from)).setText("1.6");
        ok(displacement);
        tap(form, SearchFeatureAdapter.kmAgeIndex);
        Dialog km = ShadowDialog.getLatestDialog();
        ((EditText) km.findViewById(R.id.km_age_to)).setText("50000");
        ok(km);
        // Tapping the ABS row toggles its check box on.
        tap(form, SearchFeatureAdapter.absIndex);
        // the mark row opens the mark picker; its answer fills the row, -2 clears it
        tap(form, SearchFeatureAdapter.markIndex);
        // The mark row opens SelectMarkActivity with request code 0. The results below are fed
        // back through that intent.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectMarkActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(0, picker.requestCode);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("model", FORD_FOCUS));
        assertEquals("Ford Focus", shown(form, SearchFeatureAdapter.markIndex));
        shadowOf(form).receiveResult(picker.intent, -2, null);
        assertEquals("", shown(form, SearchFeatureAdapter.markIndex));
        // The model is set again after the -2 clear, so the checks below include Ford Focus.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("model", FORD_FOCUS));

        String[] expected = {"Ford Focus", "from 300000 to 700000 RUB", "from 2008 to 2011 year", "sedan",
            "red", "from 1.6 l", "up to 50000 km"};
        int[] rows = {SearchFeatureAdapter.markIndex, SearchFeatureAdapter.priceIndex, SearchFeatureAdapter.yearIndex,
            SearchFeatureAdapter.bodyTypeIndex, SearchFeatureAdapter.colorIndex, SearchFeatureAdapter.displacementIndex,
            SearchFeatureAdapter.kmAgeIndex};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(expected[i], shown(form, rows[i]));
        }
        assertTrue(((CheckBox) row(form, SearchFeatureAdapter.absIndex).findViewById(R.id.checkbox)).isChecked());

        // the values are kept in the prefs file: a new form shows them
        SearchActivity again = open();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(expected[i], shown(again, rows[i]));
        }
        assertTrue(prefs.getBoolean("search_feature.abs", false));
        // a row's clear button clears that row only
        row(again, SearchFeatureAdapter.colorIndex).findViewById(R.id.clear).performClick();
        assertEquals("", shown(again, SearchFeatureAdapter.colorIndex));
        // A cleared color is stored as 0, not removed. The -1 default tells the two cases apart.
        assertEquals(0, prefs.getInt("search_feature.color", -1));
        assertEquals("sedan", shown(again, SearchFeatureAdapter.bodyTypeIndex));
        // the menu's clear clears every row
        shadowOf(again).clickMenuItem(R.id.clear);
        for (int row : rows) {
            assertEquals("", shown(again, row));
        }
        assertFalse(((CheckBox) row(again, SearchFeatureAdapter.absIndex).findViewById(R.id.checkbox)).isChecked());
        // The default of true makes the check fail if the key is missing, so only a stored false
        // passes.
        assertFalse(prefs.getBoolean("search_feature.abs", true));
    }

    @Test
    public void searchOpensTheResultsOrSaysItFailed() {
        AutoPreferences.saveRegion(MOSCOW);
        SearchActivity form = open();
        SearchFeatureAdapter adapter = SearchActivity.getAdapter(form);
        // bindData sets row values directly, without going through the row dialogs.
        adapter.getItemAt(SearchFeatureAdapter.markIndex).bindData(FORD_FOCUS);
        adapter.getItemAt(SearchFeatureAdapter.yearIndex).bindData(new YearRange(2008, 2011));
        adapter.getItemAt(SearchFeatureAdapter.bodyTypeIndex).bindData(new DialogFeature.Selection(1));
        adapter.getItemAt(SearchFeatureAdapter.priceIndex).bindData(new CurrencyAmount("300000", "700000", 0));

        // the progress dialog can cancel the search (its background part is held until then, so
        // the stub's fast reply cannot land first)
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            // The progress dialog is showing while the background work is still held, so the
            // cancel comes first.
            search(form);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            progress.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SearchState.SEARCH_NOT_STARTED, SearchActivity.getSearchModel(form).getState());
            held.forEach(Runnable::run);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the held work has run, the cancelled search started no results screen.
        assertNull(shadowOf(form).peekNextStartedActivityForResult());

        search(form);
        TestSupport.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult results = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ResultsActivity.class.getName(), results.intent.getComponent().getClassName());
        // Results open for a result with request code 100, the code ResultsActivity's chain
        // relays.
        assertEquals(100, results.requestCode);
        Set<String> expected = new HashSet<>();
        // The expected ids come from the stub's own ad data, using the same filters as the form:
        // mark, model, year 2008 to 2011, sedan, price 300000 to 700000 and region 1. Comparing
        // sets ignores the order of the reply.
        for (Ads.Ad ad : Ads.all()) {
            if (ad.mark.equals("FORD") && ad.model.equals("FOCUS") && ad.year >= 2008 && ad.year <= 2011
                    && ad.body.equals("SEDAN") && ad.price >= 300000 && ad.price <= 700000 && ad.rid == 1) {
                expected.add(ad.id);
            }
        }
        Set<String> found = new HashSet<>();
        for (Snippet snippet : SearchActivity.getSearchModel(form).getItems()) {
            found.add(snippet.id);
        }
        assertEquals(expected, found);
        assertEquals("Found " + expected.size() + " ads", ShadowToast.getTextOfLatestToast());

        // Waits for the reply to finish before the uuid preference is changed under it.
        awaitOutcome(form);

        // failures: a uuid the server does not know, then no server at all
        prefs.edit().putString("uuid", "unknown").commit();
        search(form);
        awaitOutcome(form);
        assertEquals("The search failed", ShadowToast.getTextOfLatestToast());
        // The stub is stopped to get the connection failure. The finally block restarts it even if
        // the search throws.
        StubServer.stop();
        try {
            search(form);
            awaitOutcome(form);
        } finally {
            TestSupport.startStub();
        }
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
        // The first results intent was already taken with get, so this null shows that neither
        // failed search opened results.
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }

    private static void wifi(String mac) {
        // Grants the permissions a Wi-Fi lookup needs, then reports a connection with the given
        // MAC address through the shadowed WifiManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
    }

    private static AlertDialog regionDialog() {
        // The region question appears only after the asynchronous lookup, so the test polls until
        // a dialog is actually showing.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstRunFindsTheRegionAndSaveOrChangeStoresIt() {
        // From the launcher on Robolectric's default device, whose cell and Wi-Fi the server does not
        // know: it places the request by the address it comes from (loopback: Moscow).
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the launcher intent, so the form opens through MainActivity's search button
        // with no saved region.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.findViewById(R.id.search_btn).performClick();
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AlertDialog dialog = regionDialog();
        assertEquals("Your region seems to be Moscow. Search there?", shadowOf(dialog).getMessage().toString());
        // a search that finds nothing says what was not found, and where once a region is saved
        SearchFeatureAdapter adapter = SearchActivity.getAdapter(form);
        adapter.getItemAt(SearchFeatureAdapter.markIndex).bindData(FORD_FOCUS);
        adapter.getItemAt(SearchFeatureAdapter.yearIndex).bindData(new YearRange(2008, 2011));
        adapter.getItemAt(SearchFeatureAdapter.bodyTypeIndex).bindData(new DialogFeature.Selection(1));
        adapter.getItemAt(SearchFeatureAdapter.priceIndex).bindData(new CurrencyAmount("1", "2", 0));
        // The toast count is compared first, because the latest toast's text could be left over
        // from earlier.
        int toasts = ShadowToast.shownToastCount();
        // While no region is saved, the request carries no rid and the toast names no place.
        assertNull(search(form).get("rid"));
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Nothing found for Ford Focus from 1 to 2 rub, from 2008 to 2011 year, sedan",
                ShadowToast.getTextOfLatestToast());
        // The positive button saves the region that was found, id 1, and the next search sends it.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", AutoPreferences.getRegion().id);
        int more = ShadowToast.shownToastCount();
        assertEquals("1", search(form).get("rid"));
        TestSupport.await(() -> ShadowToast.shownToastCount() > more);
        assertEquals("Nothing found for Ford Focus from 1 to 2 rub, from 2008 to 2011 year, sedan\nin Moscow",
                ShadowToast.getTextOfLatestToast());

        // Change: the region picker (request code 1) opens on the found region, here by an access
        // point in Kazan; its answer is stored
        prefs.edit().remove("region.id").commit();
        wifi("02:1a:00:00:05:01");
        SearchActivity next = open();
        // The negative button opens SettingsRegionActivity with request code 1, with the found
        // region passed in the extra.
        click(regionDialog(), AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult picker = shadowOf(next).getNextStartedActivityForResult();
        assertEquals(SettingsRegionActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.requestCode);
        assertEquals("Kazan", ((Region) picker.intent.getParcelableExtra(SettingsRegionActivity.regionExtraKey)).name);
        Region samara = new Region("6", "Samara", "Samara Oblast", "Russia", 53.1959, 50.1002);
        shadowOf(next).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(SettingsRegionActivity.regionExtraKey, samara));
        assertEquals("6", AutoPreferences.getRegion().id);
    }

    @Test
    public void headerAndMenuOpenTheOtherScreens() {
        AutoPreferences.saveRegion(MOSCOW);
        SearchActivity form = open();
        // The search button is selected, which marks the current screen in the header.
        assertTrue(form.findViewById(R.id.search_btn).isSelected());
        form.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        shadowOf(form).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        shadowOf(form).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertFalse(form.isFinishing());
        form.findViewById(R.id.favorites_btn).performClick();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Favorites finishes the form. The logo, Settings and About leave it running.
        assertTrue(form.isFinishing());
    }

    @Test
    public void formValuesMapToTheRequest() {
        AutoPreferences.saveRegion(MOSCOW);
        SearchActivity form = open();
        SearchFeatureAdapter adapter = SearchActivity.getAdapter(form);
        // "any model": the mark alone
        adapter.getItemAt(SearchFeatureAdapter.markIndex).bindData(ModelItem.createUndefined(FORD_FOCUS.getMark()));
        // open ranges: only the bound given
        adapter.getItemAt(SearchFeatureAdapter.priceIndex).bindData(new CurrencyAmount("100000", "", 1));
        // Only year_from=2005 reaches the request.
        adapter.getItemAt(SearchFeatureAdapter.yearIndex).bindData(new YearRange(2005, 1969));
        // Displacement "2" is sent as "2.0".
        adapter.getItemAt(SearchFeatureAdapter.displacementIndex).bindData(new DisplacementRange("2", ""));
        // A non-numeric mileage sends no key at all.
        adapter.getItemAt(SearchFeatureAdapter.kmAgeIndex).bindData(new KmAgeValue("abc"));
        // "any" (index 0) of either kind of choice row is left out; the others send their keys
        adapter.getItemAt(SearchFeatureAdapter.bodyTypeIndex).bindData(new DialogFeature.Selection(0));
        adapter.getItemAt(SearchFeatureAdapter.engineTypeIndex).bindData(new DialogFeature.Selection(0));
        adapter.getItemAt(SearchFeatureAdapter.transmissionIndex).bindData(new DialogFeature.Selection(2));
        adapter.getItemAt(SearchFeatureAdapter.gearTypeIndex).bindData(new DialogFeature.Selection(3));
        adapter.getItemAt(SearchFeatureAdapter.stateIndex).bindData(new DialogFeature.Selection(3));
        adapter.getItemAt(SearchFeatureAdapter.colorIndex).bindData(new DialogFeature.Selection(4));
        adapter.getItemAt(SearchFeatureAdapter.wheelIndex).bindData(new DialogFeature.Selection(2));
        adapter.getItemAt(SearchFeatureAdapter.airbagIndex).bindData(new DialogFeature.Selection(4));
        adapter.getItemAt(SearchFeatureAdapter.climateControlIndex).bindData(new DialogFeature.Selection(1));
        // the check boxes send "on" only when checked
        adapter.getItemAt(SearchFeatureAdapter.absIndex).bindData(true);
        adapter.getItemAt(SearchFeatureAdapter.inStockIndex).bindData(true);
        // An unchecked image box sends nothing, so it is absent from the expected map.
        adapter.getItemAt(SearchFeatureAdapter.imageIndex).bindData(false);

        Map<String, String> sent = search(form);
        Map<String, String> expected = Map.ofEntries(Map.entry("mark", "FORD"), Map.entry("price_from", "100000"),
                Map.entry("currency", "USD"), Map.entry("year_from", "2005"), Map.entry("displacement_from", "2.0"),
                Map.entry("transmission", "AUTOMATIC"), Map.entry("gear_type", "ALL"), Map.entry("state", "BEATEN"),
                Map.entry("color", "RED"), Map.entry("steering_wheel", "RIGHT"), Map.entry("airbag", "FRONT_SIDE"),
                Map.entry("climate", "NONE"), Map.entry("abs", "on"), Map.entry("in_stock", "on"), Map.entry("rid", "1"),
                Map.entry("sort", "relevance"), Map.entry("page_num", "1"), Map.entry("page_size", "25"),
                Map.entry("gzip", ""), Map.entry("uuid", AutoApplication.getUuid()));
        // Besides the form's keys, the request carries the saved rid, the default relevance sort,
        // page 1 of size 25, an empty gzip flag and the uuid.
        assertEquals(expected, sent);
        // Cancels the progress dialog of the search that is still running, so the next search
        // starts from idle.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // no price row: the currency of the settings
        adapter.getItemAt(SearchFeatureAdapter.priceIndex).reset();
        prefs.edit().putString("currency_preference", "EUR").commit();
        sent = search(form);
        assertEquals("EUR", sent.get("currency"));
        assertFalse(sent.containsKey("price_from"));
        awaitOutcome(form);
    }
}

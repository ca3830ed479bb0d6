/*
 * Exercises the library's search screen, MainActivity, opened the way its notification bar opens
 * it. Device data comes from DeviceData, and the stub server answers startup, suggestions and web
 * search. InstalledApp grants the read permissions before the application's onCreate, so the
 * sources that need them are registered. Helpers find a section by its title string, read a
 * section's row titles, get a row view, drive the context menu and check a web search url. Sources
 * fill the sections asynchronously, so each test polls with TestSupport.await. Some steps reset
 * the SearchLibPreferences singleton so that history is read back from storage, as a new launch
 * would read it.
 */
package ru.yandex.searchlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;
import ru.yandex.auto.StartApp;
import ru.yandex.auto.TestSupport;
import ru.yandex.common.clid.ClidService;
import ru.yandex.searchlib.items.ApplicationSearchItem;
import ru.yandex.searchlib.items.SuggestSearchItem;
import ru.yandex.searchlib.notification.NotificationService;
import ru.yandex.searchlib.search.contacts.ContactsSearchProvider;

import unnamed.NotificationPreferences;
import unnamed.SearchItem;
import unnamed.SearchLibPreferences;
import unnamed.SearchProviderManager;
import unnamed.StartupManager;

/** The library's search screen, its sources and its settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SearchScreenTest.InstalledApp.class)
public class SearchScreenTest {

    /**
     * The app as a device installs it (targetSdkVersion 22): the manifest's permissions are granted
     * before it starts, so YApplication registers the sources that need them.
     */
    public static class InstalledApp extends AutoApplication {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                    "com.android.browser.permission.READ_HISTORY_BOOKMARKS");
            // The permissions are granted before super.onCreate(), which registers the sources;
            // granting them later would leave those sources out.
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startStubFirst() throws Exception {
        // This reuses StartApp's start, which lets a server another sandbox already runs on the
        // port answer instead.
        StartApp.startStubFirst();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's connection a null name unless one is set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        TestSupport.startStub();
        // install() clears the rows left by the previous test and registers new providers for this
        // one.
        DeviceData.install();
    }

    /** The notification bar's tap: the intent of the content intent NotificationService shows. */
    static ActivityController<MainActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications are enabled first, so the service posts the bar.
        NotificationPreferences.setNotificationEnabled(true);
        // create() followed by one startCommand runs the service once; 19810816 is the id the bar
        // is then looked up by.
        Robolectric.buildService(NotificationService.class, new Intent(app, NotificationService.class)).create().startCommand(0, 1);
        Notification bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(19810816);
        // The saved intent of the bar's PendingIntent is what a tap on the bar delivers.
        Intent intent = shadowOf(bar.contentIntent).getSavedIntent();
        assertEquals("searchPlugin://notification", intent.getDataString());
        // setup() takes the screen through create, start and resume, so it is live and rendering.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity start() {
        return open().get();
    }

    static void type(Activity a, String text) {
        ((TextView) a.findViewById(R.id.query_edit)).setText(text);
    }

    /** The section titled by the string, null when it is hidden. */
    static View sectionView(Activity a, int title) {
        ViewGroup sections = a.findViewById(R.id.compact_container);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View s = sections.getChildAt(i);
            // A section counts only while both it and the compact container are visible, so while
            // a section is expanded every compact section reads as hidden.
            if (s.getVisibility() == View.VISIBLE && sections.getVisibility() == View.VISIBLE
                    && a.getString(title).equals(((TextView) s.findViewById(R.id.section_title)).getText().toString())) {
                return s;
            }
        }
        return null;
    }

    /** The rows shown in the section, empty when it is hidden. */
    static List<String> section(Activity a, int title) {
        List<String> rows = new ArrayList<>();
        View s = sectionView(a, title);
        ViewGroup items = s == null ? null : s.findViewById(R.id.section_items);
        // Children without an item_title are skipped, since not every child of section_items is a
        // row.
        for (int j = 0; items != null && j < items.getChildCount(); j++) {
            TextView t = items.getChildAt(j).findViewById(R.id.item_title);
            if (t != null) {
                rows.add(t.getText().toString());
            }
        }
        return rows;
    }

    static View row(Activity a, int title, int index) {
        // Row n is child 2n, because every other child is not a row; for example, index 1 gives
        // child 2.
        return ((ViewGroup) sectionView(a, title).findViewById(R.id.section_items)).getChildAt(index * 2);
    }

    /** The long press of a row: the screen's context menu, then the menu item with the title. */
    static void longPressAndChoose(MainActivity a, View row, int item) {
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        // The screen fills the menu itself, as the platform would ask it to on a long press; items
        // are then matched by their title string.
        a.onCreateContextMenu(menu, row, null);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(a.getString(item))) {
                menu.performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        // This fails when the row's menu has no item with that title.
        throw new AssertionError("no menu item " + a.getString(item));
    }

    /** The url of a web search the screen opened; an LBS redirect carries it in its url parameter. */
    static String searchUrl(Intent opened) throws Exception {
        Uri uri = opened.getData();
        String url = uri.getQueryParameter("url") != null ? uri.getQueryParameter("url") : uri.toString();
        // Either way the url must point at the local stub, so a search sent anywhere else fails
        // here.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        return url;
    }

    @Test
    public void typedQueryShowsMatchesOfEverySourceAndTapsOpenThem() throws Exception {
        // Each source gets one matching and one non-matching entry. Two bookmarks match by title,
        // but the about: one is not a page, so every device section should show exactly one row.
        DeviceData.app("org.example.weather", "org.example.weather.Main", "Weather Now");
        DeviceData.app("org.example.music", "org.example.music.Main", "Music");
        DeviceData.contact(7, "Wendy Weatherby", "+79001234567");
        DeviceData.contact(8, "Bob", "+79007654321");
        DeviceData.sms(3, "+79001234567", "The weather is fine");
        DeviceData.sms(4, "+79009999999", "Call me");
        DeviceData.bookmark("about:weather", "Weather settings");
        DeviceData.bookmark("http://127.0.0.1:8089/radar", "Weather radar");
        MainActivity a = start();
        type(a, "weather");
        // Fifteen seconds, because five sources and a server round trip must all finish.
        TestSupport.await(() -> section(a, R.string.search_source_suggest).contains("weather tomorrow")
                && section(a, R.string.search_source_apps).size() == 1
                && section(a, R.string.search_source_contacts).size() == 1
                && section(a, R.string.search_source_sms).size() == 1
                && section(a, R.string.search_source_browser).size() == 1, 15000);
        // The order is the stub server's answer for weather, led by the query itself.
        assertEquals(Arrays.asList("weather", "weather tomorrow", "weather forecast", "Weather service"),
                section(a, R.string.search_source_suggest));
        assertEquals("Weather Now", section(a, R.string.search_source_apps).get(0));
        assertEquals("Wendy Weatherby", section(a, R.string.search_source_contacts).get(0));
        assertEquals("The weather is fine", section(a, R.string.search_source_sms).get(0));
        // The sender is shown by the contact's name.
        assertEquals("Wendy Weatherby", ((TextView) row(a, R.string.search_source_sms, 0).findViewById(R.id.item_subtitle)).getText().toString());
        // A bookmark: its title, its url below; pages only (the about: row is left out).
        assertEquals("Weather radar", section(a, R.string.search_source_browser).get(0));
        // The url appears as the bookmark row's subtitle. The next step polls until every cursor
        // the sms and bookmark providers handed out reports closed.
        assertEquals("http://127.0.0.1:8089/radar", ((TextView) row(a, R.string.search_source_browser, 0).findViewById(R.id.item_subtitle)).getText().toString());
        // Both sources close the cursors they read.
        TestSupport.await(() -> DeviceData.smsAndBookmarkCursors.stream().allMatch(Cursor::isClosed), 5000);

        // Taps: the contact, the SMS thread, the bookmark's url, a navigation suggestion's url,
        // and a suggestion runs the web search.
        row(a, R.string.search_source_contacts, 0).performClick();
        // The contact row tapped just above opens as a VIEW of contact 7's uri.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7), opened.getData());
        row(a, R.string.search_source_sms, 0).performClick();
        // The conversation uri uses the message's thread_id of 3, not its _id.
        assertEquals("content://mms-sms/conversations/3", shadowOf(a).getNextStartedActivity().getDataString());
        row(a, R.string.search_source_browser, 0).performClick();
        assertEquals("http://127.0.0.1:8089/radar", shadowOf(a).getNextStartedActivity().getDataString());
        // Row 3 is Weather service, a navigation suggestion that opens its own page instead of a
        // search.
        row(a, R.string.search_source_suggest, 3).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("/pages/weather"));
        // Row 1 is weather tomorrow; in the search url the space becomes '+'.
        row(a, R.string.search_source_suggest, 1).performClick();
        opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(searchUrl(opened).contains("/search?text=weather+tomorrow&clid="));
    }

    @Test
    @Config(qualifiers = "ru")
    public void emptyQueryShowsHistoryAndOneExample() {
        // The record is added before the screen starts, so the empty query at launch already shows
        // it.
        SearchLibPreferences.getInstance(RuntimeEnvironment.getApplication()).addHistoryRecord(new SuggestSearchItem("old query", false));
        MainActivity a = start();
        TestSupport.await(() -> section(a, R.string.search_source_examples).size() == 1
                && section(a, R.string.search_source_history).size() == 1);
        assertEquals("old query", section(a, R.string.search_source_history).get(0));
        List<String> examples = Arrays.asList(a.getResources().getStringArray(R.array.search_examples));
        // One example is shown, picked from the configuration's search_examples array; the test
        // checks membership only, not which one.
        assertTrue(examples.contains(section(a, R.string.search_source_examples).get(0)));
    }

    @Test
    public void expandingSectionShowsAllItsRows() {
        for (String name : new String[]{"Mail", "Maps", "Market", "Music", "Movies"}) {
            // Five apps whose names all start with m, so the query m matches every one.
            DeviceData.app("org.example." + name.toLowerCase(), "org.example.Main", name);
        }
        MainActivity a = start();
        type(a, "m");
        // The compact section shows only three of the five.
        TestSupport.await(() -> section(a, R.string.search_source_apps).size() == 3);
        // A tap on the section's header switches to the expanded list.
        sectionView(a, R.string.search_source_apps).findViewById(R.id.section_header).performClick();
        View expanded = a.findViewById(R.id.expanded_container);
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.compact_container).getVisibility());
        // The expanded list holds all five apps.
        assertEquals(5, ((ListView) expanded.findViewById(R.id.results_list)).getAdapter().getCount());
        // The list takes the height below the query line (several rows show), the emptied results none.
        TestSupport.await(() -> ((ListView) expanded.findViewById(R.id.results_list)).getChildCount() >= 3);
        assertEquals(0, a.findViewById(R.id.scroll_view).getHeight());
        assertEquals(a.getString(R.string.search_source_apps), ((TextView) expanded.findViewById(R.id.provider_title)).getText().toString());
        // getCreatedFromResId tells which drawable resource the icon was set from.
        assertEquals(R.drawable.search_ic_apps, shadowOf(((android.widget.ImageView) expanded.findViewById(R.id.provider_icon)).getDrawable()).getCreatedFromResId());
        // The footer goes back to the sections.
        expanded.findViewById(R.id.expanded_footer).performClick();
        assertEquals(View.GONE, expanded.getVisibility());
        // Back in the compact view, the section again shows three rows.
        assertEquals(3, section(a, R.string.search_source_apps).size());
    }

    @Test
    public void tappedResultOpensAndStaysInHistoryUntilRemoved() {
        DeviceData.app("org.example.weather", "org.example.weather.Main", "Weather Now");
        MainActivity a = start();
        type(a, "wea");
        TestSupport.await(() -> section(a, R.string.search_source_apps).size() == 1);
        row(a, R.string.search_source_apps, 0).performClick();
        Intent launched = shadowOf(a).getNextStartedActivity();
        // Tapping an app item starts that app's launcher component.
        assertEquals("org.example.weather.Main", launched.getComponent().getClassName());

        // After a restart the empty query shows it in the history, restored as the app item.
        ReflectionHelpers.setStaticField(SearchLibPreferences.class, "instance", null);
        MainActivity b = start();
        TestSupport.await(() -> section(b, R.string.search_source_history).contains("Weather Now"));
        View historyRow = row(b, R.string.search_source_history, 0);
        // The row's tag comes back as an ApplicationSearchItem, so the stored history keeps each
        // item's type and not only its title.
        assertTrue(historyRow.getTag() instanceof ApplicationSearchItem);
        historyRow.performClick();
        assertEquals("org.example.weather.Main", shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        // The long press removes it, also for the next launch.
        longPressAndChoose(b, row(b, R.string.search_source_history, 0), R.string.search_menu_remove_history);
        // The history section empties once the menu item has run.
        TestSupport.await(() -> section(b, R.string.search_source_history).isEmpty());
        // The singleton is reset again so loadHistory reads what was saved, not the instance that
        // did the removal.
        ReflectionHelpers.setStaticField(SearchLibPreferences.class, "instance", null);
        assertTrue(SearchLibPreferences.getInstance(b).loadHistory().isEmpty());
    }

    @Test
    public void webSearchOpensTheSearchPageAndKeepsTheQuery() throws Exception {
        // The app's startup has the uuid from the stub server.
        TestSupport.await(() -> StartupManager.getInstance().getUuid() != null);
        // The uuid is awaited first, because the search url must carry it.
        String uuid = StartupManager.getInstance().getUuid();
        MainActivity a = start();
        type(a, "red car");
        a.findViewById(R.id.search_button).performClick();
        String url = searchUrl(shadowOf(a).getNextStartedActivity());
        // The url carries the query with the space as '+', a clid, the startup uuid and a bar_exp
        // parameter.
        assertTrue(url, url.contains("/search?text=red+car&clid=") && url.contains("&uuid=" + uuid) && url.contains("&bar_exp="));

        // The IME's search action does the same; the long press's "search this" too.
        ((TextView) a.findViewById(R.id.query_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The IME action reads the same query line, so the same text is searched.
        assertTrue(searchUrl(shadowOf(a).getNextStartedActivity()).contains("text=red+car"));
        type(a, "");
        // The empty line shows the history, where the search just made now appears.
        TestSupport.await(() -> section(a, R.string.search_source_history).contains("red car"));
        longPressAndChoose(a, row(a, R.string.search_source_history, 0), R.string.search_menu_search_this);
        assertTrue(searchUrl(shadowOf(a).getNextStartedActivity()).contains("text=red+car"));
        // Three searches of the same text leave a single history record.
        assertEquals(1, SearchLibPreferences.getInstance(a).loadHistory().size());
    }

    @Test
    public void hintsOfferTheUpdateAndTheNotificationBar() {
        Context app = RuntimeEnvironment.getApplication();
        // A newer version announced by the startup: the update prompt with the market link.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("cur_app_version", "9999").commit();
        // The stored close time is reset to 0 before the screen opens.
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putLong("update_message_close_time", 0).commit();
        MainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.hint_container).getVisibility());
        assertEquals(a.getString(R.string.update_message), ((TextView) a.findViewById(R.id.hint_text)).getText().toString());
        assertTrue(a.findViewById(R.id.hint_text).isShown());
        a.findViewById(R.id.hint_text).performClick();
        // The hint's tap opens the market page through a market: uri.
        assertEquals("market://details?id=ru.yandex.searchplugin", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.hint_container).getVisibility());
        // Each close increments update_message_close_count, which is now 1.
        assertEquals(1, app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("update_message_close_count", 0));

        // No update: the bar's tap shows the notification hint; its checkbox turns the bar off.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("cur_app_version", "0").commit();
        // The announced version of 0 is not newer, so no update prompt competes with the
        // notification hint.
        NotificationPreferences.setNotificationEnabled(true);
        // The click count starts at 0; opening the screen from the bar raises it to the 1 asserted
        // below.
        NotificationPreferences.setNotificationClickCount(0);
        MainActivity b = start();
        assertEquals(View.VISIBLE, b.findViewById(R.id.settings_hint).getVisibility());
        b.findViewById(R.id.notification_checkbox).performClick();
        assertFalse(NotificationPreferences.isNotificationEnabled());
        assertEquals(1, NotificationPreferences.getNotificationClickCount());
        // Its action opens the library's settings.
        assertTrue(b.findViewById(R.id.action_button).isShown());
        // The action button must be visible, not just present.
        b.findViewById(R.id.action_button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(MainSettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // The settings screen is started for result with SETTINGS_REQUEST, so its result returns
        // to this screen.
        assertEquals(MainActivity.SETTINGS_REQUEST, settings.requestCode);

        // A long press of the search icon copies the uuid.
        TestSupport.await(() -> StartupManager.getInstance().getUuid() != null);
        // The uuid is awaited first so that there is a value to copy.
        b.findViewById(R.id.search_icon).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StartupManager.getInstance().getUuid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void settingsTurnSourcesAndOptionsOffAndClearTheHistory() {
        DeviceData.contact(7, "Wendy Weatherby", "+79001234567");
        // A contact, one history record and the ru configuration's examples and suggestions give
        // each setting something to switch off.
        SearchLibPreferences.getInstance(RuntimeEnvironment.getApplication()).addHistoryRecord(new SuggestSearchItem("old query", false));
        MainActivity a = start();
        TestSupport.await(() -> section(a, R.string.search_source_examples).size() == 1);
        type(a, "we");
        TestSupport.await(() -> section(a, R.string.search_source_contacts).size() == 1
                && section(a, R.string.search_source_suggest).size() == 6);

        // The source count is kept to show that switching a source off hides its results without
        // unregistering it.
        int sources = MainActivity.getHost(a).getSourceCount();
        a.findViewById(R.id.settings_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MainActivity.SETTINGS_REQUEST, request.requestCode);
        // The settings screen is built from the requested intent, as the platform would start it.
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class, request.intent).setup().get();
        // A provider's preference is keyed by the provider's class name.
        click(settings, settings.findPreference(ContactsSearchProvider.class.getName()));
        // One tap each flips these options: examples hidden and suggestions limited go on, the bar
        // and its informers go off, as asserted below.
        for (String option : new String[]{"examples_hidden", "suggest_limited", "weather_enabled", "traffic_enabled", "notification_enabled"}) {
            click(settings, settings.findPreference(option));
        }
        click(settings, settings.findPreference("history_clear"));
        // Confirming finishes the settings screen with its result code.
        settings.findViewById(R.id.settings_confirm).performClick();
        assertTrue(settings.isFinishing());
        // The result is handed back as onActivityResult would receive it, and this makes the
        // search screen apply the new settings.
        shadowOf(a).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);

        // The contact results disappear once the result has been applied, while the count of
        // registered sources stays the same.
        TestSupport.await(() -> section(a, R.string.search_source_contacts).isEmpty());
        assertEquals(sources, MainActivity.getHost(a).getSourceCount());
        assertFalse(SearchLibPreferences.getInstance(a).isProviderEnabled(ContactsSearchProvider.class.getName()));
        // The suggestions are limited to three rows; the bar and its informers are off.
        TestSupport.await(() -> section(a, R.string.search_source_suggest).size() == 3);
        // The suggestion section has dropped from six rows to three by this point.
        assertFalse(NotificationPreferences.isNotificationEnabled() || NotificationPreferences.isWeatherEnabled() || NotificationPreferences.isTrafficEnabled());
        // The empty query: no history, and the examples are hidden.
        type(a, "");
        // Both the shown section and the stored history must be empty, so the clear reached
        // storage too.
        TestSupport.await(() -> section(a, R.string.search_source_history).isEmpty() && SearchLibPreferences.getInstance(a).loadHistory().isEmpty());
        assertTrue(SearchLibPreferences.getInstance(a).isExamplesHidden());
        assertTrue(section(a, R.string.search_source_examples).isEmpty());
    }

    /** A tap on the preference's row of the settings list. */
    static void click(MainSettingsActivity settings, Preference preference) {
        ListView list = settings.getListView();
        // Preferences are matched by identity in the adapter, and getView builds a real row, so
        // performItemClick runs as it would for a tap.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // The failure message names the preference's key.
        throw new AssertionError("no row for " + preference.getKey());
    }

    @Test
    public void hostRendersOnlyWhileResumedAndKeepsHistoryAndCounts() {
        for (String name : new String[]{"Mail", "Maps", "Market", "Music", "Movies"}) {
            DeviceData.app("org.example." + name.toLowerCase(), "org.example.Main", name);
        }
        ActivityController<MainActivity> controller = open();
        MainActivity a = controller.get();
        // Paused, the refresh timer is stopped and no results reach the sections.
        controller.pause();
        // The controller was paused just before, so the typed query is handled while the host is
        // not resumed.
        type(a, "m");
        long end = System.currentTimeMillis() + 2500;
        // A fixed 2.5 seconds of idling, long enough for any refresh to have happened if it were
        // running.
        TestSupport.await(() -> System.currentTimeMillis() > end);
        assertTrue(section(a, R.string.search_source_apps).isEmpty());
        controller.resume();
        // After resume, the sections fill with the results held back while paused.
        TestSupport.await(() -> section(a, R.string.search_source_apps).size() == 3
                && section(a, R.string.search_source_suggest).size() == 6);
        // Three rows and "+2"; the suggestions show all of theirs and no counter.
        assertEquals("+2", ((TextView) sectionView(a, R.string.search_source_apps).findViewById(R.id.more_counter)).getText().toString());
        // With five apps and three rows shown, the apps counter reads +2; the suggest section
        // shows all six of its rows, so it has no counter.
        assertEquals(View.GONE, sectionView(a, R.string.search_source_suggest).findViewById(R.id.more_counter).getVisibility());

        // History: added items come first, a re-added one moves up, a removed one goes.
        SearchProviderManager host = MainActivity.getHost(a);
        // The empty query shows the history section.
        type(a, "");
        host.addHistoryItem(new SuggestSearchItem("first", false), false, false);
        TestSupport.await(() -> section(a, R.string.search_source_history).equals(Arrays.asList("first")));
        host.addHistoryItem(new SuggestSearchItem("second", false), false, false);
        TestSupport.await(() -> section(a, R.string.search_source_history).equals(Arrays.asList("second", "first")));
        // Adding first again moves it to the top instead of adding a second copy.
        host.addHistoryItem(new SuggestSearchItem("first", false), false, false);
        TestSupport.await(() -> section(a, R.string.search_source_history).equals(Arrays.asList("first", "second")));
        // Row 1 is second, and its tag is the SearchItem that gets removed.
        host.removeHistoryItem((SearchItem) row(a, R.string.search_source_history, 1).getTag());
        TestSupport.await(() -> section(a, R.string.search_source_history).equals(Arrays.asList("first")));
        // Storage holds the one remaining record, matching the section.
        assertEquals(1, SearchLibPreferences.getInstance(a).loadHistory().size());
    }
}

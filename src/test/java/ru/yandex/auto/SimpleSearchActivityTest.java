/*
 * Drives the simple search screen under Robolectric against the stub server. setUp starts the
 * stub, gives the bound ClidService a component name, and waits for the app's startup load to
 * produce a uuid, which the searches need. The helpers open the screen through its own start(...)
 * and run a search by the keyboard's search action. A search is taken as finished when the model
 * is back at SEARCH_NOT_STARTED, and its outcome is then read as the next started activity.
 * delivered(...) sends that intent through a Parcel, so parcelable extras are rebuilt as on a
 * device. Steps that change shared static state, such as the uuid preference or the stub server,
 * put it back.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ru.yandex.common.clid.ClidService;
import stubs.Ads;
import stubs.StubServer;
import unnamed.AdSearchModel;
import unnamed.SearchAction;
import unnamed.SearchState;
import unnamed.Snippet;

@RunWith(RobolectricTestRunner.class)
public class SimpleSearchActivityTest {

    @Before
    public void setUp() {
        // The stub is started before loading, so the startup fetch that startLoading begins
        // reaches a listening server.
        TestSupport.startStub();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's connection a null name unless one is set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        AutoApplication.startLoading();
        // The wait runs the main looper until the uuid is set, for at most TestSupport.await's
        // default of ten seconds.
        TestSupport.await(() -> AutoApplication.getUuid() != null);
    }

    /** The screen as its own start(...) opens it. */
    private static SimpleSearchActivity open() {
        // A plain activity is the caller, so start(...) only records its intent on the caller's
        // shadow; the screen is then built from that recorded intent, extras included.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleSearchActivity.start(caller);
        return Robolectric.buildActivity(SimpleSearchActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    /** Types the text and runs the search by the keyboard's search action; returns the next screen. */
    private static Intent search(SimpleSearchActivity screen, String text) {
        screen.searchLine.setText(text);
        screen.searchLine.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for the state to return to SEARCH_NOT_STARTED means the outcome has happened,
        // whether a toast, a next screen, or both; getNextStartedActivity returns null when no
        // screen was started.
        TestSupport.await(() -> screen.searchModel.getState() == SearchState.SEARCH_NOT_STARTED);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The next screen's intent as the platform hands it over: through a parcel. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; without this, createFromParcel would start reading
        // at the end of what was written.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return delivered;
    }

    /**
     * Builds a further instance of the screen from an intent that another instance started, after
     * the parcel round trip, so the mode and extras it receives are the delivered ones.
     */
    private static SimpleSearchActivity next(Intent intent) {
        return Robolectric.buildActivity(SimpleSearchActivity.class, delivered(intent)).setup().get();
    }

    @Test
    public void typingShowsWordSuggestionsAndATapFillsTheLine() {
        SimpleSearchActivity screen = open();
        ListView list = screen.findViewById(R.id.simple_search_suggest);
        screen.searchLine.setText("to");
        // Suggestions arrive asynchronously, so the wait drives the looper until the adapter has
        // at least one row.
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        assertEquals("Toyota", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // The tapped word goes into the line with a trailing space, ready for the next word.
        assertEquals("Toyota ", screen.searchLine.getText().toString());
    }

    @Test
    public void searchOutcomesOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        SimpleSearchActivity screen = open();
        // An empty query gets only the can't-search toast.
        screen.search("");
        assertEquals(screen.getString(R.string.cant_search_empty_string), ShadowToast.getTextOfLatestToast());

        // mark and model: the results of those ads
        Intent results = search(screen, "ford focus");
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // total comes from the response the model kept, and the toast text is built from that same
        // number.
        int found = screen.searchModel.getResponse().total;
        assertTrue(found > 0);
        assertEquals(unnamed.SnippetBuilder.buildSearchResultText(found), ShadowToast.getTextOfLatestToast());
        // the results screen gets the model with the first page of those ads
        List<String> expected = new ArrayList<>();
        // The expected page is the first 25 FORD/FOCUS ads in the stub's order, so this checks
        // both the filter and a page size of 25.
        for (Ads.Ad ad : Ads.all()) {
            if (ad.mark.equals("FORD") && ad.model.equals("FOCUS") && expected.size() < 25) {
                expected.add(ad.id);
            }
        }
        List<String> handed = new ArrayList<>();
        // This reads from the parcelled intent, so AdSearchModel and its Snippet items must
        // survive being written and read as a Parcelable.
        for (Snippet snippet : ((AdSearchModel) delivered(results).getParcelableExtra("model")).getItems()) {
            handed.add(snippet.id);
        }
        assertEquals(expected, handed);

        // no model named, several models: the mini cards
        Intent cards = search(screen, "red");
        // A colour alone names no model and matches several, so the mini cards screen opens
        // instead of the results.
        assertEquals(MiniCardsActivity.class.getName(), cards.getComponent().getClassName());

        // only a mark: this screen again, asking for the model, with the mark's models
        Intent models = search(screen, "bmw");
        assertEquals(SimpleSearchActivity.MODE_CAR_MODELS, models.getIntExtra("mode", -1));
        // In MODE_CAR_MODELS the new screen shows the specify-model header and lists more than one
        // of the mark's models.
        SimpleSearchActivity specify = next(models);
        assertEquals(View.VISIBLE, specify.findViewById(R.id.search_specify_model).getVisibility());
        assertTrue(((ListView) specify.findViewById(R.id.simple_search_suggest)).getAdapter().getCount() > 1);

        // known words no ad has together: this screen in its looking-for mode with the words
        Intent words = search(screen, "bmw focus");
        assertEquals(SimpleSearchActivity.MODE_LOOKING_FOR, words.getIntExtra("mode", -1));
        SimpleSearchActivity lookingFor = next(words);
        // One row for each of the two words typed.
        assertEquals(2, ((ListView) lookingFor.findViewById(R.id.simple_search_suggest)).getAdapter().getCount());

        // the progress dialog shows while the search runs; cancelling it drops the search
        screen.searchLine.setText("ford focus");
        // This search is started directly rather than through search(...), which would wait for it
        // to end, so the dialog can be checked while it is still running.
        screen.searchLine.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.cancel();
        // The model's action is cleared on cancel; after that the state is back at not started and
        // no results screen was opened.
        TestSupport.await(() -> screen.searchModel.getAction() == SearchAction.ACTION_NONE);
        assertEquals(SearchState.SEARCH_NOT_STARTED, screen.searchModel.getState());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // a uuid the server does not know: the failure toast, no screen
        String uuid = AutoApplication.getUuid();
        // The real uuid is kept first and written back afterwards, so later steps and tests still
        // search with it; commit() writes at once, before the next search reads it.
        app.getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit().putString("uuid", "unknown").commit();
        assertNull(search(screen, "ford focus"));
        assertEquals(screen.getString(R.string.on_search_failure), ShadowToast.getTextOfLatestToast());
        app.getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit().putString("uuid", uuid).commit();

        // nothing known: this screen in its no-results mode with the text; the first screen closes
        Intent none = search(screen, "zzzz");
        assertEquals(SimpleSearchActivity.MODE_NO_RESULTS, none.getIntExtra("mode", -1));
        // In the no-results case the first screen finishes itself, which is why the last step
        // searches from noResults.
        assertTrue(screen.isFinishing());
        SimpleSearchActivity noResults = next(none);
        assertEquals(View.VISIBLE, noResults.findViewById(R.id.search_no_results).getVisibility());
        assertEquals("zzzz", noResults.searchLine.getText().toString());

        // no server: the connection toast, no screen
        StubServer.stop();
        // The stub is stopped to make the connection fail; finally restarts it even if the
        // assertion fails, because every test in the JVM shares the server.
        try {
            assertNull(search(noResults, "ford focus"));
        } finally {
            TestSupport.startStub();
        }
        assertEquals(screen.getString(R.string.on_connection_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ManagedDialogs.class)
    public void aSearchRunningWhileTheScreenTurnsOpensItsResultsFromTheTurnedScreen() {
        // the search's background part is held until the screen has turned
        List<Runnable> held = new ArrayList<>();
        // overrideExecutor collects the AsyncTask's background runnables instead of running them,
        // so the search is still pending when recreate() destroys and rebuilds the activity.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<SimpleSearchActivity> controller = Robolectric.buildActivity(SimpleSearchActivity.class).setup();
        try {
            controller.get().search("ford focus");
            // recreate() replaces the instance that controller.get() returns.
            controller.recreate();
        } finally {
            // The executor is reset in finally, so no later task stays held if this part fails.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Running the held work only now makes the search result arrive after the turn; it must
        // reach the turned screen.
        held.forEach(Runnable::run);
        SimpleSearchActivity turned = controller.get();
        TestSupport.await(() -> turned.searchModel.getState() == SearchState.SEARCH_NOT_STARTED);
        assertEquals(ResultsActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog shown is no longer showing once the results screen has opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void headerMenuAndTheCloseChain() {
        SimpleSearchActivity screen = open();
        // The logo leads to the home screen.
        screen.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // a child screen started for 100 that returns 101 closes this one with 101 too
        SimpleSearchActivity.startWithModel(screen, new AdSearchModel(), SimpleSearchActivity.MODE_NO_RESULTS);
        // The child must be started for result with request code 100.
        ShadowActivity.IntentForResult child = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, child.requestCode);
        // receiveResult feeds the screen's onActivityResult as if the child had closed with 101.
        shadowOf(screen).receiveResult(child.intent, 101, null);
        assertEquals(101, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        SimpleSearchActivity other = open();
        other.findViewById(R.id.favorites_btn).performClick();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // Opening favourites also finishes the screen.
        assertTrue(other.isFinishing());
        // Work the clicks and the finishing screens posted to the main looper runs before the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

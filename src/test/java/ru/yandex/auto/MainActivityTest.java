/*
 * Launches MainActivity from the package's launch intent against the stub server and checks its
 * grid of five-card rows. Expected counts and price ranges are computed separately from the stub's
 * ad data, so each cell's search can be compared with what the server should return. The tests
 * cover the shown counts, the priced card's request parameters, a currency change seen after
 * resume, opening every visible cell including ones whose search the store dropped, a failed cell
 * searched again on tap and on rebind, and the header buttons.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.Ads;
import unnamed.AdSearchModel;
import unnamed.CarCard;
import unnamed.CardGrid;
import unnamed.DeviceInfo;
import unnamed.MainScreenAdapter;
import unnamed.SnippetBuilder;
import unnamed.UuidFetchTask;

/** The home grid: each card's own search on the stub server, a failed cell, opening a card. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app reads; tests edit it to swap the uuid or the currency.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);

    @Before
    public void startApp() {
        Browsing.startApp();
    }

    private MainActivity launch() {
        return launching().get();
    }

    /**
     * Builds the activity from the launcher intent and takes it through setup, so create, start
     * and resume have all run.
     */
    private ActivityController<MainActivity> launching() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private static View view(View row, String name, int cell) {
        // Cell views are numbered by suffix, so a name and a cell index, e.g. card_count and 2,
        // are looked up as the id card_count2 in the app's package.
        return row.findViewById(row.getResources().getIdentifier(name + cell, "id", "ru.yandex.auto"));
    }

    private static TextView text(View row, String name, int cell) {
        return (TextView) view(row, name, cell);
    }

    /** The count and price text the cell must show for a card in a currency, computed from the ads data. */
    private static String[] expected(CarCard card, String currency) {
        // Applies the card's filter to the stub data. A null or empty year or price bound sets no
        // limit, and price bounds are compared after conversion into the currency.
        int count = 0;
        long min = Long.MAX_VALUE;
        long max = 0;
        for (Ads.Ad ad : Ads.all()) {
            // Prices are divided by the currency's rate and rounded, e.g. a price of 1000000 at a
            // rate of 100 becomes 10000.
            long price = Math.round((double) ad.price / Ads.rate(currency));
            if (ad.mark.equals(card.mark.code) && ad.model.equals(card.model.getCode())
                    && (card.yearFrom == null || card.yearFrom.isEmpty() || ad.year >= Integer.parseInt(card.yearFrom))
                    && (card.yearTo == null || card.yearTo.isEmpty() || ad.year <= Integer.parseInt(card.yearTo))
                    && (card.priceFrom == null || card.priceFrom.isEmpty() || price >= Long.parseLong(card.priceFrom))
                    && (card.priceTo == null || card.priceTo.isEmpty() || price <= Long.parseLong(card.priceTo))) {
                count++;
                min = Math.min(min, price);
                max = Math.max(max, price);
            }
        }
        // No match gives the zero-count text and an empty price line.
        if (count == 0) {
            return new String[] { SnippetBuilder.buildSearchResultText(0), "" };
        }
        String range = DeviceInfo.formatNumber(String.valueOf(min)) + " - " + DeviceInfo.formatNumber(String.valueOf(max));
        // USD puts "$ " before the range; any other currency puts " RUB" after it. E.g. min 5000
        // and max 9000 in USD give "$ " followed by both formatted numbers joined by " - ".
        return new String[] { SnippetBuilder.buildSearchResultText(count), "USD".equals(currency) ? "$ " + range : range + " RUB" };
    }

    /**
     * A row counts as done once all five count texts are non-empty; a cell's search fills its
     * count text whether it finishes or fails.
     */
    private static boolean rowDone(View row) {
        for (int i = 0; i < 5; i++) {
            if (text(row, "card_count", i).getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void gridShowsEachCardsCountAndPriceRangeFromTheServer() {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list);
        // Waits for all five searches of the first row before any cell is read.
        TestSupport.await(() -> list.getChildCount() > 0 && rowDone(list.getChildAt(0)));

        CardGrid grid = ((MainScreenAdapter) list.getAdapter()).getRow(0);
        View row = list.getChildAt(0);
        for (int i = 0; i < 5; i++) {
            CarCard card = grid.getCardAt(i);
            String[] want = expected(card, "RUR");
            // startsWith is used because the title view may show more than the card's title.
            assertTrue(text(row, "card_title", i).getText().toString().startsWith(card.getTitle()));
            assertEquals(want[0], text(row, "card_count", i).getText().toString());
            assertEquals(want[1], text(row, "card_price", i).getText().toString());
            // the whole range is shown: it wraps, no ellipsis cuts it short
            assertNull(text(row, "card_price", i).getEllipsize());
        }

        // The one card with a price range, wherever the shuffle put it: its search sends the range, no body type.
        MainScreenAdapter adapter = (MainScreenAdapter) list.getAdapter();
        int at = -1;
        // Scans the cells as k = row * 5 + column, so k = 7 is row 1, column 2, and stops at the
        // first card with a non-empty priceFrom.
        for (int k = 0; at < 0 && k < adapter.getCount() * 5; k++) {
            String from = adapter.getRow(k / 5).getCardAt(k % 5).priceFrom;
            at = from != null && !from.isEmpty() ? k : -1;
        }
        int r = at / 5;
        int c = at % 5;
        // Scrolls the row into view so it is bound and searched; list children are indexed from
        // the first visible position.
        list.setSelection(r);
        TestSupport.await(() -> activity.getCellModel(r, c) != null && rowDone(list.getChildAt(r - list.getFirstVisiblePosition())));
        CarCard priced = adapter.getRow(r).getCardAt(c);
        java.util.Map<String, String> sent = activity.getCellModel(r, c).getRequest().getParams();
        assertEquals(priced.priceFrom, sent.get("price_from"));
        // An empty upper bound must be left out of the request, not sent empty.
        assertEquals(priced.priceTo == null || priced.priceTo.isEmpty() ? null : priced.priceTo, sent.get("price_to"));
        assertFalse(sent.containsKey("body_type"));
        assertEquals(expected(priced, "RUR")[0], text(list.getChildAt(r - list.getFirstVisiblePosition()), "card_count", c).getText().toString());
    }

    /** On a tall screen the store (10 searches) cannot hold every visible cell's search. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void everyVisibleCellOpensItsResultsAndShowsANewCurrency() {
        ActivityController<MainActivity> controller = launching();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list);
        MainScreenAdapter adapter = (MainScreenAdapter) list.getAdapter();
        // Waits for three rows to finish, so the grid holds more cells than the store's ten
        // searches.
        TestSupport.await(() -> list.getChildCount() > 2 && rowDone(list.getChildAt(0)) && rowDone(list.getChildAt(2)));
        int rows = list.getChildCount();
        assertTrue(rows * 5 > 10);

        controller.pause();
        // The currency changes while the activity is paused, so only resume can pick it up;
        // currency_changed marks the preference as chosen.
        prefs.edit().putString("currency_preference", "USD").putString("currency_changed", "changed").commit();
        controller.resume();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 5; c++) {
                View row = list.getChildAt(r);
                String usd = expected(adapter.getRow(r).getCardAt(c), "USD")[1];
                int cell = c;
                // Waits cell by cell until the price text equals the USD range computed from the
                // ad data.
                TestSupport.await(() -> usd.equals(text(row, "card_price", cell).getText().toString()));
            }
        }

        int evicted = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 5; c++) {
                CarCard card = adapter.getRow(r).getCardAt(c);
                // Read before the click, which may put the search again.
                boolean held = activity.getCellModel(r, c) != null;
                view(list.getChildAt(r), "card", c).performClick();
                // A one-element array, so the lambda below can store the start it finds.
                ShadowActivity.IntentForResult[] started = { shadowOf(activity).getNextStartedActivityForResult() };
                // A held cell opens at once; a dropped one when its search, put again, comes back.
                assertEquals(card.getTitle(), held, started[0] != null);
                TestSupport.await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
                assertEquals(100, started[0].requestCode);
                // The intent as a device delivers it: written to a Parcel and read back.
                Parcel parcel = Parcel.obtain();
                started[0].intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent delivered = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                assertEquals(card.getTitle(), ResultsActivity.class.getName(), delivered.getComponent().getClassName());
                AdSearchModel model = delivered.getParcelableExtra("model");
                assertEquals(card.mark.code, model.getRequest().getParams().get("mark"));
                assertEquals(card.model.getCode(), model.getRequest().getParams().get("model"));
                assertEquals("USD", model.getRequest().getParams().get("currency"));
                // Opens the results screen only for the first dropped cell that has ads; evicted
                // counts every such dropped cell.
                if (!held && !expected(card, "USD")[1].isEmpty() && evicted++ == 0) {
                    // The cell's search was put again: the results screen shows the ads of the search that came back.
                    ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, delivered).setup().get();
                    TestSupport.await(() -> ResultsActivity.getModel(results).getItems().size() > 0);
                }
            }
        }
        // At least one cell with ads must have lost its search, or the path that puts a search
        // again went unchecked.
        assertTrue(evicted > 0);
    }

    @Test
    public void failedCellIsSearchedAgainOnATapAndOnTheNextBind() {
        String uuid = AutoApplication.getUuid();
        // A uuid the server does not know, and no fetch of a new one: every cell's search fails.
        prefs.edit().putString("uuid", "stale").commit();
        // A task sitting in the slot makes the app treat a fetch as already running, so it starts
        // no new one.
        AutoApplication.setLoadTask(new UuidFetchTask());
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.list);
        String failed = activity.getString(R.string.main_card_failed);
        TestSupport.await(() -> list.getChildCount() > 0 && rowDone(list.getChildAt(0)));
        assertEquals(failed, text(list.getChildAt(0), "card_count", 0).getText().toString());

        // The good uuid is restored before the tap, so the repeated search succeeds.
        prefs.edit().putString("uuid", uuid).commit();
        // A tap on the failed cell searches again, opening nothing; the cell shows progress while the search is held.
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        // The held list takes the AsyncTask runnables instead of running them, which freezes the
        // search while the progress view is checked.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            list.getChildAt(0).findViewById(R.id.card0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally, so later code gets the normal executor even if the click throws.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        assertFalse(held.isEmpty());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.card_progress0).getVisibility());
        assertEquals("", text(list.getChildAt(0), "card_count", 0).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Running the held runnables lets the held search finish.
        held.forEach(Runnable::run);
        TestSupport.await(() -> text(list.getChildAt(0), "card_count", 0).length() > 0);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.card_progress0).getVisibility());
        CarCard card = ((MainScreenAdapter) list.getAdapter()).getRow(0).getCardAt(0);
        assertEquals(expected(card, "RUR")[0], text(list.getChildAt(0), "card_count", 0).getText().toString());

        // The next bind searches the other failed cells again.
        ((MainScreenAdapter) list.getAdapter()).notifyDataSetChanged();
        // Cell 1 moving off the failed text shows that the rebind searched it again, not only the
        // tapped cell 0.
        TestSupport.await(() -> list.getChildCount() > 0 && rowDone(list.getChildAt(0))
                && !failed.equals(text(list.getChildAt(0), "card_count", 1).getText().toString()));
        card = ((MainScreenAdapter) list.getAdapter()).getRow(0).getCardAt(1);
        assertEquals(expected(card, "RUR")[0], text(list.getChildAt(0), "card_count", 1).getText().toString());
    }

    @Test
    public void headerButtonsOpenSearchAndFavourites() {
        MainActivity activity = launch();
        activity.findViewById(R.id.search_btn).performClick();
        // Each click's start is taken off the list right away, so the second check sees only its
        // own.
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.favorites_btn).performClick();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

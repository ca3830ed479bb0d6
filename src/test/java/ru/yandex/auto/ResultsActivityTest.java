/*
 * Checks ResultsActivity against the stub server's FORD FOCUS search, which runs before each test
 * and is kept in focus. Each test opens the screen from that model, either through Browsing or
 * through a controller built from Browsing.resultsIntent. It then drives the screen with list
 * selection, menu and dialog clicks, raw touch events, pause and resume, and recreation.
 * Asynchronous work is waited out with TestSupport.await. The model going back to
 * SEARCH_NOT_STARTED marks a finished request. Values written to the app's preferences file switch
 * the row layout and photo downloads between runs.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import ru.yandex.auto.ui.PullToRefreshListView;
import unnamed.AdSearchModel;
import unnamed.ImageCache;
import unnamed.SearchState;
import unnamed.Snippet;
import unnamed.SnippetBuilder;

/** The results list of a search on the stub server: rows, paging, sorting, pull, cancel, header and menus. */
@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    /**
     * The successful search made in searchFocus. Every test opens its results screen from it.
     */
    private AdSearchModel focus;

    @Before
    public void searchFocus() {
        Browsing.startApp();
        // 30 ads: one page of 25 and a second of 5.
        focus = Browsing.search("FORD", "FOCUS");
        assertEquals(SearchState.SEARCH_SUCCESS, focus.getState());
    }

    /**
     * Reads the activity's own model each time it is called, because paging, sorting and refresh
     * change the list it holds.
     */
    private static List<Snippet> items(ResultsActivity activity) {
        return ResultsActivity.getModel(activity).getItems();
    }

    private static void awaitIdle(ResultsActivity activity) {
        // SEARCH_NOT_STARTED is the state after a request ends, whether it finished or was
        // cancelled. Polling for it waits out paging, sorting and refresh.
        TestSupport.await(() -> ResultsActivity.getModel(activity).getState() == SearchState.SEARCH_NOT_STARTED);
    }

    /**
     * Sorting goes through the options menu's sort item, which shows an AlertDialog list. The
     * index picks the entry: for example, 2 sends price-asc and 3 sends price-desc, as the sorting
     * test checks.
     */
    private static void pickSort(ResultsActivity activity, int which) {
        shadowOf(activity).clickMenuItem(R.id.sort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
    }

    @Test
    public void listShowsTheAdsAndKeepsItsPlaceAcrossRecreation() {
        // The controller is kept so the same screen can be recreated further down.
        ActivityController<ResultsActivity> controller = Robolectric.buildActivity(ResultsActivity.class, Browsing.resultsIntent(focus)).setup();
        ResultsActivity activity = controller.get();
        ListView list = activity.getListView();
        Snippet first = items(activity).get(0);
        // Child 0 is the list header, so the first ad is drawn in child 1.
        View row = list.getChildAt(1);
        assertEquals("Ford", ((TextView) row.findViewById(R.id.mark)).getText().toString());
        assertEquals("Focus", ((TextView) row.findViewById(R.id.model)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.price)).getText().toString().startsWith(
                unnamed.DeviceInfo.formatNumber(first.getData("price0"))));

        // big_snippets (on when unset) picks the full row layout, off the mini one.
        assertTrue(row.findViewById(R.id.desc_full_text) != null);

        list.setSelection(10);
        // Idling the main looper lays the list out at the new selection before recreation, so that
        // position is the one that gets saved.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The preference is committed before recreate, so the new instance builds mini rows from
        // its first binding.
        RuntimeEnvironment.getApplication().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).edit().putBoolean("big_snippets", false).commit();
        ResultsActivity again = controller.recreate().get();
        assertEquals(25, items(again).size());
        assertEquals(10, again.getListView().getFirstVisiblePosition());
        // The list now starts at position 10, so child 0 is an ad row, not the header.
        View mini = again.getListView().getChildAt(0);
        assertTrue(mini.findViewById(R.id.desc_mini_text) != null && mini.findViewById(R.id.desc_full_text) == null);
    }

    @Test
    public void rowPhotosAreFetchedFromTheServerOnceTurnedOnAgain() {
        // download_photos off: a row's photo not yet in memory is not fetched (the photo thread's queue drained to be sure).
        int unseen = 0;
        // Finds the first ad that has a picture whose bitmap is not cached yet. For example, if
        // ads 0 and 1 are already cached and ad 2 is not, unseen ends at 2. If no ad qualifies,
        // get throws IndexOutOfBoundsException and the test fails.
        while (!focus.getItems().get(unseen).hasData("picture") || ImageCache.getBitmap(focus.getItems().get(unseen).getData("picture")) != null) {
            unseen++;
        }
        String url = focus.getItems().get(unseen).getData("picture");
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        // The preference is committed before the screen is built, so the first binding already
        // skips downloads.
        prefs.edit().putBoolean("download_photos", false).commit();
        ActivityController<ResultsActivity> controller = Robolectric.buildActivity(ResultsActivity.class, Browsing.resultsIntent(focus)).setup();
        ListView list = controller.get().getListView();
        // Scrolled to the row, away and back: its view is reused, and rows are bound again to the same photos.
        scroll(list, unseen + 1, unseen + 9, unseen + 1);
        assertTrue(ImageCache.getBitmap(url) == null);

        // On again, as after Settings: the same screen's rows get their photos.
        prefs.edit().putBoolean("download_photos", true).commit();
        // The test relies on the pause and resume for the same screen to act on the changed
        // preference.
        controller.pause().resume();
        scroll(list, unseen + 1, unseen + 9, unseen + 1);
        // After selecting unseen + 1, child 0 is the row of that ad.
        ImageView photo = list.getChildAt(0).findViewById(R.id.photo);
        TestSupport.await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
        assertTrue(ImageCache.getBitmap(url) != null);
    }

    /** Shows each position in turn, each time until the photo thread's queue has drained. */
    private static void scroll(ListView list, int... positions) {
        // Each position is selected and the main looper is idled so the rows are bound. A latch
        // task is then posted to ThreadHolder.INSTANCE, and the loop waits until that task has run
        // before the next position.
        for (int at : positions) {
            list.setSelection(at);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
            unnamed.ThreadHolder.INSTANCE.post(drained::countDown);
            TestSupport.await(() -> drained.getCount() == 0);
        }
    }

    @Test
    public void pendingRowAsksForTheNextPageWhileMoreRemain() {
        ResultsActivity activity = Browsing.openResults(focus);
        ListView list = activity.getListView();
        // 25 rows, the header and a pending row: page 1 of 30 ads leaves more.
        assertTrue(focus.isMoreAvailable());
        assertEquals(27, list.getCount());

        // Selecting the last position, the pending row, is what asks for the next page.
        list.setSelection(list.getCount() - 1);
        TestSupport.await(() -> items(activity).size() == 30 && ResultsActivity.getModel(activity).getState() == SearchState.SEARCH_NOT_STARTED);
        // page_num is 2, so the same request was moved on to the next page rather than started
        // again.
        assertEquals("2", ResultsActivity.getModel(activity).getRequest().getParams().get("page_num"));
        // 2 * 25 >= 30: no pending row any more.
        assertFalse(ResultsActivity.getModel(activity).isMoreAvailable());
        // The 30 ads plus the header.
        assertEquals(31, list.getCount());
    }

    @Test
    public void sortingByPriceShowsTheServersOrder() {
        // No menu key: the sort item is in the popup of the menu button.
        ((ShadowViewConfiguration) Shadow.extract(ViewConfiguration.get(RuntimeEnvironment.getApplication()))).setHasPermanentMenuKey(false);
        ResultsActivity activity = Browsing.openResults(focus);
        activity.findViewById(R.id.menu_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sort));
        // Index 2 sends price-asc.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        awaitIdle(activity);
        assertEquals("price-asc", ResultsActivity.getModel(activity).getRequest().getParams().get("sort"));
        // The expected toast is built with the app's own SnippetBuilder for 30 ads, so the test
        // does not repeat the wording.
        assertEquals(SnippetBuilder.buildSearchResultText(30), ShadowToast.getTextOfLatestToast());
        List<Snippet> ascending = items(activity);
        for (int i = 1; i < ascending.size(); i++) {
            // Prices are compared as longs. As strings, "900000" would sort after "1000000".
            assertTrue(Long.parseLong(ascending.get(i - 1).getData("price0")) <= Long.parseLong(ascending.get(i).getData("price0")));
        }
        // The cheapest ad is drawn in child 1, below the header.
        assertEquals(ascending.get(0).getData("mark"), ((TextView) activity.getListView().getChildAt(1).findViewById(R.id.mark)).getText().toString());

        pickSort(activity, 3);
        awaitIdle(activity);
        assertEquals("price-desc", ResultsActivity.getModel(activity).getRequest().getParams().get("sort"));
        List<Snippet> descending = items(activity);
        for (int i = 1; i < descending.size(); i++) {
            assertTrue(Long.parseLong(descending.get(i - 1).getData("price0")) >= Long.parseLong(descending.get(i).getData("price0")));
        }
    }

    @Test
    public void cancellingTheProgressDialogStopsTheSearch() {
        ResultsActivity activity = Browsing.openResults(focus);
        // The first ad is recorded before sorting, so the test can check afterwards that the
        // cancelled sort left the list unchanged.
        String firstId = items(activity).get(0).id;
        // The search's background part is held until the dialog is cancelled, so the stub's fast
        // reply cannot land first.
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        // AsyncTask work is collected instead of run. The finally block restores the executor even
        // if an assertion fails, so later AsyncTasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            pickSort(activity, 3);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            progress.cancel();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(SearchState.SEARCH_NOT_STARTED, ResultsActivity.getModel(activity).getState());
            // The held background work runs only after the cancel, so any reply it produces comes
            // too late to count.
            held.forEach(Runnable::run);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Gives a late reply time to land before the first ad is compared.
        Browsing.idleFor(500);
        assertEquals(firstId, items(activity).get(0).id);
    }

    @Test
    public void pullingTheListRunsTheSearchAgain() {
        ResultsActivity activity = Browsing.openResults(focus);
        PullToRefreshListView list = (PullToRefreshListView) activity.getListView();
        // Both pages are loaded first, so the refresh can be seen to drop page 2. The list then
        // goes back to the top, where the pull gesture starts.
        list.setSelection(list.getCount() - 1);
        TestSupport.await(() -> items(activity).size() == 30);
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Drag distances are scaled by density so the drag is 100 dp on any screen. For example,
        // at density 2.0 the finger moves from y 5 to y 205 px.
        float density = activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 50, 5 + 50 * density, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_MOVE, 50, 5 + 100 * density, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 5 + 100 * density, 0));
        // State 4 is what the list reports right after the release. State 1, checked below, is
        // what it reports once the search has finished.
        assertEquals(4, PullToRefreshListView.getRefreshState(list));

        awaitIdle(activity);
        // The refresh replaced the two pages with page 1 and ended the pull.
        assertEquals(25, items(activity).size());
        assertEquals(1, PullToRefreshListView.getRefreshState(list));
    }

    @Test
    public void headerMenusAndRowsOpenTheirScreens() {
        ResultsActivity activity = Browsing.openResults(focus);
        // Each menu item starts its screen. Browsing.started takes that intent so the next check
        // sees only the next one.
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), Browsing.started(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), Browsing.started(activity).getComponent().getClassName());

        // Child 1 is the first ad's row. Its intent carries that ad as the "snippet" extra.
        activity.getListView().getChildAt(1).performClick();
        Intent ad = Browsing.started(activity);
        assertEquals(BrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(items(activity).get(0).id, ((Snippet) ad.getParcelableExtra("snippet")).id);

        // The logo opens MainActivity and leaves this screen running. The search and favorites
        // buttons set result code 101 and finish it.
        activity.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(), Browsing.started(activity).getComponent().getClassName());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.search_btn).performClick();
        assertEquals(SearchActivity.class.getName(), Browsing.started(activity).getComponent().getClassName());
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A fresh screen is opened because the previous one is already finishing.
        ResultsActivity other = Browsing.openResults(focus);
        other.findViewById(R.id.favorites_btn).performClick();
        assertEquals(FavoritesActivity.class.getName(), Browsing.started(other).getComponent().getClassName());
        assertEquals(101, shadowOf(other).getResultCode());

        // A child closing the chain closes this screen too.
        ResultsActivity third = Browsing.openResults(focus);
        // Request code 100 is the one the search form uses to open results. Result 101 from the
        // child is set as this screen's result, and the screen finishes.
        shadowOf(third).callOnActivityResult(100, 101, null);
        assertEquals(101, shadowOf(third).getResultCode());
        assertTrue(third.isFinishing());
    }
}

/*
 * Runs the mark picker end to end under Robolectric against the stub, so each test starts from the
 * search form, taps its mark row and builds the picker from the intent the form really started.
 * Helpers read the pager's pages and its title strip, and replay touch drags and frame draws so a
 * page move has finished before the selected page is checked. Setup must start the stub, wait for
 * the uuid and store a region before any form opens. The second test hands each result back by
 * hand, models to picker to form, then checks the params of the full search request.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ru.yandex.common.clid.ClidService;
import ru.yandex.auto.ui.viewflow.ViewFlow;
import unnamed.AutoPreferences;
import unnamed.Mark;
import unnamed.ModelItem;
import unnamed.Region;
import unnamed.SearchFeatureAdapter;

@RunWith(RobolectricTestRunner.class)
public class SelectMarkActivityTest {

    @Before
    public void setUp() {
        // The stub has to be running before loading starts below, because the loading and every
        // list in these tests read from it.
        TestSupport.startStub();
        // A device names the bound service; Robolectric passes no name unless told.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        // Loading runs in the background, so the await polls until the uuid is set; both tests
        // open the form only after this.
        AutoApplication.startLoading();
        TestSupport.await(() -> AutoApplication.getUuid() != null);
        // Every test starts from the same stored region, whatever an earlier test saved.
        AutoPreferences.saveRegion(new Region("1", "Moscow", "Moscow Oblast", "Russia", 55.7558, 37.6173));
    }

    private static SearchActivity openForm() {
        // setup() runs create, start and resume, so the form's views exist and its list can take
        // clicks.
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** What the form's mark row starts: the picker, request code 0. */
    private static ShadowActivity.IntentForResult tapMarkRow(SearchActivity form) {
        // If the row starts no activity for result, started is null and the test fails on the next
        // line.
        shadowOf((ListView) form.findViewById(R.id.list)).performItemClick(SearchFeatureAdapter.markIndex);
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        return started;
    }

    private static SelectMarkActivity openPicker(SearchActivity form) {
        // The picker gets exactly the extras the form put in its intent.
        return Robolectric.buildActivity(SelectMarkActivity.class, tapMarkRow(form).intent).setup().get();
    }

    private static ListView page(SelectMarkActivity picker, int i) {
        ViewFlow flow = picker.findViewById(R.id.viewflow);
        // Passing no convert view asks the adapter for page i itself; the assertSame checks rely
        // on it returning the same page view for the same index on every call.
        return (ListView) flow.getAdapter().getView(i, null, flow);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header rows are Marks too: the countries page lists "France" among the marks.
            names.add(((Mark) list.getAdapter().getItem(i)).getDisplayName());
        }
        return names;
    }

    private static List<String> titles(SelectMarkActivity picker) {
        // The strip holds the titles around the current page: on page 1 it reads "All marks",
        // "Popular", "By country", and on page 2 "Popular", "By country", "" with an empty last
        // title.
        ViewGroup strip = picker.findViewById(R.id.viewflowindic);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Lets a page move of the pager run to its end: the time passes and the frames are drawn. */
    private static void settle(SelectMarkActivity picker) {
        View decor = picker.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this relies on setup() having
        // laid out the window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 steps of 100 ms give the move 2 s of clock time, with the whole window drawn after
        // each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(canvas);
        }
    }

    /** A slow drag over 3/4 of the flow's width, to the left (direction -1) or to the right (1). */
    private static void swipe(ViewFlow flow, int direction) {
        // For a width of 800 a left drag starts at 700 and a right drag at 100, so the 3/4 move
        // (600) stays inside the view.
        float from = flow.getWidth() * (direction < 0 ? 0.875f : 0.125f);
        long t = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        for (int i = 1; i <= 6; i++) {
            // Each move adds 1/8 of the width 200 ms after the last; six moves reach 3/4, e.g. 700
            // down to 100 for a left drag.
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE,
                    from + direction * i * flow.getWidth() / 8f, 100, 0));
        }
        // The finger lifts 1400 ms after the down, on the same point as the last move.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP,
                from + direction * 0.75f * flow.getWidth(), 100, 0));
    }

    @Test
    public void markPickerShowsThreePagesOpensOnPopularAndMovesByTriangles() {
        SearchActivity form = openForm();
        SelectMarkActivity picker = openPicker(form);
        ListView popular = page(picker, 1);
        ListView countries = page(picker, 2);
        // Each page has its "Any mark" row from the start, so a count above 1 means its marks have
        // arrived.
        TestSupport.await(() -> popular.getAdapter().getCount() > 1 && countries.getAdapter().getCount() > 1
                && page(picker, 0).getAdapter().getCount() > 1);
        ViewFlow flow = picker.findViewById(R.id.viewflow);
        // The pager opens on page 1, not on the first page.
        assertSame(popular, flow.getSelectedView());
        assertEquals(List.of("All marks", "Popular", "By country"), titles(picker));
        // the five marks with the most ads of the stub's data, most first (ties by name)
        assertEquals(List.of("Any mark", "Ford", "Toyota", "Lada", "Volkswagen", "BMW"), names(popular));
        assertEquals(List.of("Any mark", "France", "Renault", "Germany", "BMW", "Mercedes-Benz", "Volkswagen",
                "Japan", "Honda", "Nissan", "Toyota", "Russia", "Lada", "USA", "Ford"), names(countries));

        // Each triangle click moves one page, and settle lets the move end before the check.
        picker.findViewById(R.id.right_triangle).performClick();
        settle(picker);
        assertSame(countries, flow.getSelectedView());
        assertEquals(List.of("Popular", "By country", ""), titles(picker));
        picker.findViewById(R.id.left_triangle).performClick();
        settle(picker);
        picker.findViewById(R.id.left_triangle).performClick();
        settle(picker);
        // Two left clicks from page 2 reach page 0.
        assertSame(page(picker, 0), flow.getSelectedView());
        // a finger drawn past half the width shows the next page (to the left) or the one before
        swipe(flow, -1);
        settle(picker);
        assertSame(popular, flow.getSelectedView());
        swipe(flow, 1);
        settle(picker);
        assertSame(page(picker, 0), flow.getSelectedView());

        // a header row (a country) opens nothing; a mark opens its models
        shadowOf(picker).clearNextStartedActivities();
        // Row 1 of the countries page is "France" and row 14 is "Ford", counting "Any mark" as row
        // 0.
        shadowOf(countries).performItemClick(1);
        assertNull(shadowOf(picker).getNextStartedActivity());
        shadowOf(countries).performItemClick(14);
        Intent models = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The mark is sent by its code, "FORD", not by its display name "Ford".
        assertEquals("FORD", ((Mark) models.getParcelableExtra("mark")).code);

        // "any mark" clears the form's mark row
        shadowOf(countries).performItemClick(0);
        // Row 0 finishes the picker with result code -2 and starts no models screen.
        assertEquals(-2, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void chosenModelGoesBackThroughTheMarkPickerToTheFormAndTheSearch() {
        SearchActivity form = openForm();
        ShadowActivity.IntentForResult pickerIntent = tapMarkRow(form);
        // The intent is kept, because the form's receiveResult must be given the intent it
        // started.
        SelectMarkActivity picker = Robolectric.buildActivity(SelectMarkActivity.class, pickerIntent.intent).setup().get();
        ListView popular = page(picker, 1);
        TestSupport.await(() -> popular.getAdapter().getCount() > 1 && page(picker, 0).getAdapter().getCount() > 1
                && page(picker, 2).getAdapter().getCount() > 1);
        // Row 1 of the popular page is "Ford", the mark with the most ads.
        shadowOf(popular).performItemClick(1);
        ShadowActivity.IntentForResult modelsIntent = shadowOf(picker).getNextStartedActivityForResult();
        // The models screen is started with request code 0 too.
        assertEquals(0, modelsIntent.requestCode);
        SelectModelActivity models = Robolectric.buildActivity(SelectModelActivity.class, modelsIntent.intent).setup().get();
        ListView list = models.findViewById(R.id.list);
        TestSupport.await(() -> list.getAdapter().getCount() > 1);
        assertEquals("Ford", ((TextView) models.findViewById(R.id.mark)).getText().toString());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ModelItem) list.getAdapter().getItem(i)).getDisplayName());
        }
        // "Any model" is row 0, so Focus is row 2.
        assertEquals(List.of("Any model", "Fiesta", "Focus", "Mondeo"), names);

        // the heading goes back to the marks
        models.findViewById(R.id.mark).performClick();
        // The heading starts the mark picker again, for a result.
        assertEquals(SelectMarkActivity.class.getName(),
                shadowOf(models).getNextStartedActivityForResult().intent.getComponent().getClassName());

        shadowOf(list).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(models).getResultCode());
        // Robolectric does not pass results between activities, so the model's result is given to
        // the picker with the intent the picker started.
        shadowOf(picker).receiveResult(modelsIntent.intent, Activity.RESULT_OK, shadowOf(models).getResultIntent());
        // Once it has a model, the picker finishes and its own result carries the mark and model
        // on to the form.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pickerIntent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the form apply the result and redraw its list before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child index equals adapter position only while the list is not scrolled.
        View row = ((ListView) form.findViewById(R.id.list)).getChildAt(SearchFeatureAdapter.markIndex);
        assertEquals("Ford Focus", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        form.findViewById(R.id.fullsearch_btn).performClick();
        // The request sends the codes "FORD" and "FOCUS", not the display names shown in the row.
        Map<String, String> sent = SearchActivity.getSearchModel(form).getRequest().getParams();
        assertEquals("FORD", sent.get("mark"));
        assertEquals("FOCUS", sent.get("model"));
        // Waits on the search the button started, so the test does not end while it runs.
        SearchActivityTest.awaitOutcome(form);
    }
}

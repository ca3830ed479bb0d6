/*
 * Drives the mark and model pickers against the stub server. Lists are fetched, saved to cache
 * files with their etags, shown from the cache on the next opening, and kept when the server
 * answers 304. Group header rows are marked by index and cannot be picked. A picker model comes
 * back from a Parcel as the same subclass. setUp must finish loading, that is have a uuid, before
 * any list request is made; tests in this class rely on cache files written earlier in the same
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Parcel;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;
import ru.yandex.auto.SelectMarkActivity;
import ru.yandex.auto.SelectModelActivity;
import ru.yandex.auto.TestSupport;
import ru.yandex.auto.ui.viewflow.ViewFlow;
import ru.yandex.common.clid.ClidService;

@RunWith(RobolectricTestRunner.class)
public class MarkModelListsTest {

    @Before
    public void setUp() {
        TestSupport.startStub();
        Application app = RuntimeEnvironment.getApplication();
        // Binding ClidService gets a null binder from the shadow, so the bind call made by startup
        // loading completes here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        AutoApplication.startLoading();
        // List requests are made only after this wait, once a uuid exists.
        TestSupport.await(() -> AutoApplication.getUuid() != null);
    }

    /**
     * Launches the picker from a plain caller activity, then builds it from the intent the caller
     * queued for a result. It returns one MarkListAdapter per ViewFlow page, taken from the pager
     * adapter.
     */
    private static MarkListAdapter[] openPicker() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectMarkActivity.launch(caller, 0);
        SelectMarkActivity picker = Robolectric.buildActivity(SelectMarkActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.main_view).getVisibility());
        return ((MarkPagerAdapter) ((ViewFlow) picker.findViewById(R.id.viewflow)).getAdapter()).adapters;
    }

    private static SelectModelActivity openModels(Mark mark) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectModelActivity.start(caller, mark, 0);
        return Robolectric.buildActivity(SelectModelActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * True only when every page's source is in the given state; an empty array gives true.
     */
    private static boolean all(MarkListAdapter[] pages, RequestState state) {
        for (MarkListAdapter page : pages) {
            if (page.source.getState() != state) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void listsAreCachedWithTheirEtagsAndShownFromTheCacheWhenTheServerAnswers304() {
        MarkListAdapter[] first = openPicker();
        TestSupport.await(() -> all(first, RequestState.REQUEST_SUCCESS));
        for (MarkListAdapter page : first) {
            // Every page has a title and more than one row.
            assertNotNull(page.source.marks.getTitle());
            assertTrue(page.getCount() > 1);
        }
        // the next opening: the lists are there from the cache files; the server's 304 keeps them
        MarkListAdapter[] second = openPicker();
        // Three pages are assumed. Before the server answers, the second opening already holds the
        // same items and group indexes, read from the cache files.
        for (int i = 0; i < 3; i++) {
            assertEquals(first[i].items, second[i].items);
            assertEquals(first[i].source.getGroupIndexes(), second[i].source.getGroupIndexes());
        }
        // Once the server answers 304, the cached items stay as they were.
        TestSupport.await(() -> all(second, RequestState.RESPONSE_NOT_MODIFIED));
        for (int i = 0; i < 3; i++) {
            assertEquals(first[i].items, second[i].items);
        }
        // an etag the server no longer has: the new list with the current etag
        SelectMarkModel stale = new SelectMarkModel(1, "SelectMarkModel.popular");
        // With the cached title overwritten with "stale", the reply gives the list whose title
        // matches the freshly loaded page at index 1, rather than a 304.
        stale.marks.setTitle("stale");
        stale.requestMarks();
        TestSupport.await(() -> stale.getState() == RequestState.REQUEST_SUCCESS);
        assertEquals(first[1].source.marks.getTitle(), stale.marks.getTitle());

        // the models of a mark: the same way
        Mark ford = first[1].getMark(1);
        SelectModelActivity models = openModels(ford);
        SearchModel<ModelsRequest, ModelsResponse> firstModels = SelectModelActivity.getAdapter(models).source;
        TestSupport.await(() -> firstModels.getState() == RequestState.REQUEST_SUCCESS);
        assertNotNull(firstModels.getResult().getEtag());
        SelectModelActivity again = openModels(ford);
        // The second opening of the same mark shows four rows from the cache before the 304
        // arrives; row 3 is Mondeo.
        assertEquals(4, SelectModelActivity.getAdapter(again).getCount());
        SearchModel<ModelsRequest, ModelsResponse> second304 = SelectModelActivity.getAdapter(again).source;
        TestSupport.await(() -> second304.getState() == RequestState.RESPONSE_NOT_MODIFIED);
        assertEquals("Mondeo", SelectModelActivity.getAdapter(again).getModel(3).getDisplayName());
    }

    @Test
    public void headerRowsAreTheGroupIndexesAndOnlyMarksCanBePicked() {
        SelectMarkModel countries = new SelectMarkModel(2, "SelectMarkModel.country");
        SelectMarkModel popular = new SelectMarkModel(1, "SelectMarkModel.popular");
        countries.requestMarks();
        popular.requestMarks();
        TestSupport.await(() -> countries.getState() == RequestState.REQUEST_SUCCESS
                && popular.getState() == RequestState.REQUEST_SUCCESS);
        // The country list has header rows at indexes 1, 3, 7, 11 and 13, while the popular list
        // has none.
        assertEquals(Set.of(1, 3, 7, 11, 13), countries.getGroupIndexes());
        assertEquals(Set.of(), popular.getGroupIndexes());
        List<Mark> marks = countries.getMarks();
        // Row 0 is always Mark.UNDEFINED, so group indexes count from the list that includes it.
        assertEquals(Mark.UNDEFINED, marks.get(0));
        List<String> headers = new ArrayList<>();
        MarkListAdapter adapter = new MarkListAdapter(RuntimeEnvironment.getApplication(),
                R.layout.select_mark_list_item, R.layout.select_mark_list_title, countries);
        for (int i = 0; i < marks.size(); i++) {
            // Header rows carry a name and a null code, while mark rows carry a code. The adapter
            // gives headers view type 0 and marks type 1.
            boolean header = countries.getGroupIndexes().contains(i);
            if (header) {
                assertNull(marks.get(i).code);
                headers.add(marks.get(i).name);
            } else {
                assertNotNull(marks.get(i).code);
            }
            // type 1 rows are the ones the click listeners act on
            assertEquals(header ? 0 : 1, adapter.getItemViewType(i));
        }
        // The header names come out in list order.
        assertEquals(List.of("France", "Germany", "Japan", "Russia", "USA"), headers);
        // the header rows come back from the cache file as header rows
        SelectMarkModel cached = new SelectMarkModel(2, "SelectMarkModel.country");
        assertEquals(countries.getGroupIndexes(), cached.getGroupIndexes());
        assertNull(cached.getMarks().get(1).code);
        assertEquals(Mark.UNDEFINED, cached.getMarks().get(0));
    }

    @Test
    public void aPickerModelComesBackFromItsParcelAsAPickerModel() {
        SelectMarkModel model = new SelectMarkModel(2, "SelectMarkModel.country");
        model.requestMarks();
        TestSupport.await(() -> model.getState() == RequestState.REQUEST_SUCCESS);
        Parcel parcel = Parcel.obtain();
        // writeParcelable records the class, so readParcelable builds a SelectMarkModel; the
        // category, marks and group indexes must survive the trip.
        parcel.writeParcelable(model, 0);
        parcel.setDataPosition(0);
        SelectMarkModel restored = parcel.readParcelable(SearchModel.class.getClassLoader());
        assertEquals(2, restored.getCategory());
        assertEquals(model.getMarks(), restored.getMarks());
        assertEquals(model.getGroupIndexes(), restored.getGroupIndexes());
    }
}

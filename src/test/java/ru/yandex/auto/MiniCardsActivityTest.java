/*
 * Runs the app end to end against the stub server. First it checks that a mark search that names a
 * model gives plain ads. It then fills the search form with a mark and an undefined model, and the
 * reply opens MiniCardsActivity instead of the results. Each next screen is built from the intent
 * the previous one started. Its rows are checked against the model's mini-card groups, and row
 * taps either open ResultsActivity with a narrowed request or show a toast.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdSearchModel;
import unnamed.Mark;
import unnamed.ModelItem;
import unnamed.ParcelableStringMap;
import unnamed.SearchFeatureAdapter;
import unnamed.SearchState;
import unnamed.Snippet;

/** Mini cards: a search naming no model whose ads span several models, and drilling down into one. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardsActivityTest {

    @Before
    public void startApp() {
        Browsing.startApp();
    }

    @Test
    public void aFormSearchOfSeveralModelsOpensTheirGroupsAndATapOpensThatModelsAds() {
        // One model only: ads, not groups.
        assertEquals(SearchState.SEARCH_SUCCESS, Browsing.search("MERCEDES", null).getState());

        // The search form with a mark and any model: the reply's model groups open the mini cards.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.launch(caller);
        // The form is built from the intent that launch started on the plain caller, so it gets
        // whatever extras launch puts there.
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class, Browsing.started(caller)).setup().get();
        // Binding an undefined model to the mark row sets the mark only. The assertion below
        // checks that the request then has no model key.
        SearchActivity.getAdapter(form).getItemAt(SearchFeatureAdapter.markIndex).bindData(ModelItem.createUndefined(new Mark("TOYOTA", "Toyota")));
        form.findViewById(R.id.fullsearch_btn).performClick();
        // The search reply arrives asynchronously. Once the form has started an activity, the
        // reply has been handled.
        TestSupport.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        AdSearchModel toyota = SearchActivity.getSearchModel(form);
        assertFalse(toyota.getRequest().getParams().containsKey("model"));
        Intent cards = Browsing.started(form);
        assertEquals(MiniCardsActivity.class.getName(), cards.getComponent().getClassName());
        MiniCardsActivity activity = Robolectric.buildActivity(MiniCardsActivity.class, cards).setup().get();
        ListView list = activity.getListView();
        assertEquals(3, list.getCount());

        // The first row is bound to the first group, so each expected text is built from that
        // group's values. For example, if car-ads is 12, count_ads shows "12 ads".
        ParcelableStringMap group = toyota.getMiniCards().get(0);
        View row = list.getChildAt(0);
        assertEquals("Toyota", ((TextView) row.findViewById(R.id.mark)).getText().toString());
        assertEquals(group.getValue("model"), ((TextView) row.findViewById(R.id.model)).getText().toString());
        assertEquals(group.getValue("car-ads") + " ads", ((TextView) row.findViewById(R.id.count_ads)).getText().toString());
        assertEquals(group.getValue("year_from") + " - " + group.getValue("year_to") + " years",
                ((TextView) row.findViewById(R.id.year)).getText().toString());
        // The group's photos are fetched from the stub server.
        ImageView photo = row.findViewById(R.id.photo0);
        // The photo is loaded off the main thread, so the test polls until the ImageView holds a
        // decoded bitmap.
        TestSupport.await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);

        // The tap opens ResultsActivity for a result. The "model" extra carries a search narrowed
        // by the group's model_code and state, and it is loaded with exactly car-ads ads, all of
        // that model.
        row.performClick();
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent results = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        AdSearchModel ads = results.getParcelableExtra("model");
        assertEquals(group.getValue("model_code"), ads.getRequest().getParams().get("model"));
        assertEquals(group.getValue("state"), ads.getRequest().getParams().get("state"));
        assertEquals(Integer.parseInt(group.getValue("car-ads")), ads.getItems().size());
        for (Snippet ad : ads.getItems()) {
            assertEquals(group.getValue("model"), ad.getData("model"));
        }

        // A group whose ads are gone (here: years no ad has) says so in plain words.
        toyota.getMiniCards().get(1).putValue("year_from", "2030");
        list.getChildAt(1).performClick();
        TestSupport.await(() -> "Nothing found".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Adds two favourite ads with pictures and different creation dates from a FORD FOCUS search, then
 * opens the favourites screen and checks the order and the photo. It then drives the rows' context
 * menu: Open starts BrowserActivity with the ad, and Delete removes the ad from the database,
 * drops its cached photo and shrinks the list. Finally the header's about menu item, logo and
 * search button must each start their screen.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdSearchModel;
import unnamed.CarAdHolder;
import unnamed.FavoritesDatabase;
import unnamed.ImageCache;
import unnamed.Snippet;

/** The favourites list: newest first with photos, a long press to open or delete, the header. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Before
    public void startApp() {
        Browsing.startApp();
    }

    private static Snippet rowAd(View row) {
        // Each row's tag is its CarAdHolder, which carries the ad the row shows.
        return ((CarAdHolder) row.getTag()).getData();
    }

    private static ContextMenuBuilder longPress(View row) {
        // Builds the menu a long press would show by asking the row to fill it, with no real touch
        // event.
        ContextMenuBuilder menu = new ContextMenuBuilder(row.getContext());
        row.createContextMenu(menu);
        return menu;
    }

    @Test
    public void favouritesShowNewestFirstAndALongPressOpensOrDeletes() {
        AdSearchModel focus = Browsing.search("FORD", "FOCUS");
        Snippet older = null;
        Snippet newer = null;
        for (Snippet ad : focus.getItems()) {
            if (!ad.hasData("picture")) {
                continue;
            }
            if (older == null) {
                older = ad;
            } else if (!ad.getData("cr-date").equals(older.getData("cr-date"))) {
                newer = ad;
                break;
            }
        }
        // cr-date values are compared as strings; after this, newer holds the larger one,
        // whichever came first in the results.
        if (newer.getData("cr-date").compareTo(older.getData("cr-date")) < 0) {
            Snippet swap = older;
            older = newer;
            newer = swap;
        }
        FavoritesDatabase.addFavorite(older);
        FavoritesDatabase.addFavorite(newer);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FavoritesActivity.start(caller);
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, Browsing.started(caller)).setup().get();
        assertTrue(activity.findViewById(R.id.favorites_btn).isSelected());
        ListView list = activity.getListView();
        assertEquals(2, list.getCount());
        assertEquals(newer.id, rowAd(list.getChildAt(0)).id);
        assertEquals(older.id, rowAd(list.getChildAt(1)).id);
        ImageView photo = list.getChildAt(0).findViewById(R.id.photo);
        // The photo loads in the background; the wait ends once the row's image is a bitmap
        // drawable holding a bitmap.
        TestSupport.await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);

        ContextMenuBuilder menu = longPress(list.getChildAt(0));
        assertEquals("Open", menu.getItem(0).getTitle().toString());
        assertEquals("Delete", menu.getItem(1).getTitle().toString());
        // Uses menu item id 0 for Open, and 1 for Delete below, matching the order of the titles.
        menu.performIdentifierAction(0, 0);
        Intent ad = Browsing.started(activity);
        assertEquals(BrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(newer.id, ((Snippet) ad.getParcelableExtra("snippet")).id);

        // Its photo on disk as the ad page's favourite button keeps it; deleting drops it too.
        String picture = newer.getData("picture");
        ImageCache.ensureLoaded(picture);
        assertTrue(ImageCache.loadBitmap(picture) != null);
        longPress(list.getChildAt(0)).performIdentifierAction(1, 0);
        assertFalse(FavoritesDatabase.isFavorite(newer.id));
        assertTrue(ImageCache.loadBitmap(picture) == null);
        // The adapter count drops at once, but the rows are laid out again only after the main
        // looper runs, hence the idle before row 0 is read.
        assertEquals(1, list.getAdapter().getCount());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(older.id, rowAd(list.getChildAt(0)).id);

        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), Browsing.started(activity).getComponent().getClassName());
        activity.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(), Browsing.started(activity).getComponent().getClassName());
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals(SearchActivity.class.getName(), Browsing.started(activity).getComponent().getClassName());
        // Checked after all three starts, so it shows only that one of them finished the screen.
        assertTrue(activity.isFinishing());
    }
}

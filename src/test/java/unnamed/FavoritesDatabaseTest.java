package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites in SQLite: stored with all their data, listed newest first, removed. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDatabaseTest {

    private static Snippet ad(String id, String date, String model) {
        Snippet ad = new Snippet(id);
        ad.putData("cr-date", date);
        ad.putData("mark", "Ford");
        ad.putData("model", model);
        ad.putData("price0", "450000");
        return ad;
    }

    @Test
    public void favouritesAreListedNewestFirstAndRemovedOneByOne() {
        FavoritesDatabase.addFavorite(ad("1", "2012-03-01+0400", "Focus"));
        FavoritesDatabase.addFavorite(ad("2", "2012-05-01+0400", "Mondeo"));
        FavoritesDatabase.addFavorite(ad("3", "2012-04-01+0400", "Fiesta"));
        assertTrue(FavoritesDatabase.isFavorite("1"));
        assertFalse(FavoritesDatabase.isFavorite("4"));

        List<Snippet> list = new SnippetList().getFavorites();
        assertEquals(3, list.size());
        assertEquals("2", list.get(0).id);
        assertEquals("3", list.get(1).id);
        assertEquals("1", list.get(2).id);
        assertEquals("Mondeo", list.get(0).getData("model"));
        assertEquals("450000", list.get(0).getData("price0"));

        FavoritesDatabase.removeFavorite(list.get(1));
        assertFalse(FavoritesDatabase.isFavorite("3"));
        list = new SnippetList().getFavorites();
        assertEquals(2, list.size());
        assertEquals("2", list.get(0).id);
        assertEquals("1", list.get(1).id);
    }
}

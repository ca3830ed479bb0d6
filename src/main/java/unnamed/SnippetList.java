/*
 * Holds the user's favorite snippets, loaded from FavoritesDatabase and sorted newest first by
 * SnippetDateComparator. Creating or reloading the list hits the database, but unparcelling does
 * not: it takes the list exactly as it was written. The parcel form begins with a leading int that
 * SnippetListCreator discards.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * SnippetList contains snippets of user favorites
 */
public class SnippetList implements Parcelable {
  private ArrayList<Snippet> favorites = null;

  /**
   * Constructor that is called when the new data object is created
   */
  public SnippetList() {
    // The sort is needed because getAllFavorites returns snippets in hash-map order.
    favorites = FavoritesDatabase.getAllFavorites();
    Collections.sort(favorites, new SnippetDateComparator());
  }

  public ArrayList<Snippet> getFavorites() {
    return favorites;
  }

    public void reload() {
    // Replaces the list with a fresh sorted copy, so references previously taken from getFavorites
    // keep the old contents.
    favorites = FavoritesDatabase.getAllFavorites();
    Collections.sort(favorites, new SnippetDateComparator());
  }

  /* Parcelable interface implementation */

  SnippetList(Parcel source) {
    favorites = new ArrayList<Snippet>();
    // The order written to the parcel is kept as is, without sorting again.
    source.readTypedList(favorites, Snippet.CREATOR);
  }

  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flag) {
    // The leading 0 is consumed by SnippetListCreator before the parcel constructor runs.
    dest.writeInt(describeContents());
    dest.writeTypedList(favorites);
  }

  public static final Parcelable.Creator<SnippetList> CREATOR = new SnippetListCreator();
}

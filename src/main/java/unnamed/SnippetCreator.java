/*
 * Rebuilds Snippet from a parcel by calling its parcel constructor, with no leading int.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class SnippetCreator implements Parcelable.Creator {
  public Snippet createFromParcel(Parcel parcel) {
    return new Snippet(parcel);
  }

  public Snippet[] newArray(int i) {
    return new Snippet[i];
  }
}

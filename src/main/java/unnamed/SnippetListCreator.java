package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SnippetList from a parcel, first skipping the leading int.
 */
final class SnippetListCreator implements Parcelable.Creator {
  public SnippetList createFromParcel(Parcel parcel) {
    parcel.readInt();
    return new SnippetList(parcel);
  }

  public SnippetList[] newArray(int i) {
    return new SnippetList[i];
  }
}

/*
 * Rebuilds SearchModel subclasses from a parcel. The leading int that SearchModel.writeToParcel
 * writes from describeContents chooses the type: 0 is the base class, 1 is TextSearchModel and 2
 * is SelectMarkModel. Any other value throws an AssertionError.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchModelCreator implements Parcelable.Creator {
  public SearchModel createFromParcel(Parcel parcel) {
    switch (parcel.readInt()) {
      case 0:
        return new SearchModel(parcel);

      case 1:
        return new TextSearchModel(parcel);

      case 2:
        return new SelectMarkModel(parcel);

      default:
        throw new AssertionError("Error while creating object. Unknown search model!");
    }
  }

  public SearchModel[] newArray(int i) {
    return new SearchModel[i];
  }
}

package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchModelCreator2 implements Parcelable.Creator<SearchModel2> {
  @Override public SearchModel2 createFromParcel(Parcel src) {
    // The first int is the tag written by SearchModel2.writeToParcel. Any value other than 0
    // throws AssertionError.
    switch (src.readInt()) {
      case 0: {
        return new SearchModel2(src, (byte) 0);
      }
    }
    throw new AssertionError("Error while creating object. Unknown search model!");
  }

  @Override public SearchModel2[] newArray(int size) {
    return new SearchModel2[size];
  }
}

/*
 * Parcel factory for AdSearchModel: it checks the leading type tag and hands the rest of the
 * parcel to AdSearchModel's parcel constructor. newArray only sizes an empty array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class AdSearchModelCreator implements Parcelable.Creator<AdSearchModel> {
  @Override public AdSearchModel createFromParcel(Parcel src) {
    // The first int is the tag written by AdSearchModel.writeToParcel. Any value other than 0
    // throws AssertionError.
    switch (src.readInt()) {
      case 0: {
        return new AdSearchModel(src);
      }
    }
    throw new AssertionError("Error while creating object. Unknown search model!");
  }

  @Override public AdSearchModel[] newArray(int size) {
    return new AdSearchModel[size];
  }
}

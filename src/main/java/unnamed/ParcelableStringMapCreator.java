/*
 * Rebuilds ParcelableStringMap from a parcel by calling the parcel constructor directly, with no
 * leading int to skip.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableStringMapCreator implements Parcelable.Creator {
  public ParcelableStringMap createFromParcel(Parcel parcel) {
    return new ParcelableStringMap(parcel);
  }

  public ParcelableStringMap[] newArray(int i) {
    return new ParcelableStringMap[i];
  }
}

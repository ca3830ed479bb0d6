/*
 * Rebuilds OffersFilter from a parcel, which restores only its mode.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class OffersFilterCreator implements Parcelable.Creator {
  public OffersFilter createFromParcel(Parcel parcel) {
    return new OffersFilter(parcel);
  }

  public OffersFilter[] newArray(int i) {
    return new OffersFilter[i];
  }
}

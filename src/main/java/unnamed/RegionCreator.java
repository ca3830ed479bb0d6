/*
 * Parcel creator for Region, returning typed results through the raw Creator interface.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds Region objects and arrays from parcels, using Region's Parcel constructor.
 */
final class RegionCreator implements Parcelable.Creator {
  public Region createFromParcel(Parcel parcel) {
    return new Region(parcel);
  }

  public Region[] newArray(int i) {
    return new Region[i];
  }
}

package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PhotoPool from a parcel, first skipping the leading int that writeToParcel writes.
 */
final class PhotoPoolCreator implements Parcelable.Creator {
  public PhotoPool createFromParcel(Parcel parcel) {
    parcel.readInt();
    return new PhotoPool(parcel);
  }

  public PhotoPool[] newArray(int i) {
    return new PhotoPool[i];
  }
}

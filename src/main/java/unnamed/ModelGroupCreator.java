/*
 * Creates ModelGroups from a parcel, first skipping the leading int that writeToParcel puts before
 * the fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ModelGroupCreator implements Parcelable.Creator {
  public ModelGroup createFromParcel(Parcel parcel) {
    parcel.readInt();
    return new ModelGroup(parcel);
  }

  public ModelGroup[] newArray(int i) {
    return new ModelGroup[i];
  }
}

/*
 * Rebuilds ModelItems from a parcel. Unlike the ModelGroup creator, it reads no leading int.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ModelItemCreator implements Parcelable.Creator {
  public ModelItem createFromParcel(Parcel parcel) {
    return new ModelItem(parcel);
  }

  public ModelItem[] newArray(int i) {
    return new ModelItem[i];
  }
}

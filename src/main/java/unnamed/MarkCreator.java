/*
 * Rebuilds a Mark through its Parcel constructor and creates typed Mark arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class MarkCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return new Mark(in);
    }

    public Object[] newArray(int size) {
        return new Mark[size];
    }
}

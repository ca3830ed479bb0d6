/*
 * Rebuilds a MarkGroup from a Parcel after skipping the leading int written by writeToParcel, and
 * creates typed MarkGroup arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class MarkGroupCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        in.readInt();
        return new MarkGroup(in);
    }

    public Object[] newArray(int size) {
        return new MarkGroup[size];
    }
}

/*
 * Rebuilds a CarCard from a Parcel after dropping the leading int that writeToParcel writes before
 * the fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class CarCardCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        in.readInt();
        return new CarCard(in);
    }

    public Object[] newArray(int size) {
        return new CarCard[size];
    }
}

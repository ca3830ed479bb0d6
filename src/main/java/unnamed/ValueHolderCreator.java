/*
 * Rebuilds a ValueHolder from a Parcel in the order writeToParcel used: a skipped int, then key,
 * then value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ValueHolderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        ValueHolder holder = null;
        parcel.readInt();

        holder = new ValueHolder(parcel.readString());
        holder.setValue(parcel.readString());
        return holder;
    }

    @Override
    public Object[] newArray(int i) {
        return new ValueHolder[i];
    }
}

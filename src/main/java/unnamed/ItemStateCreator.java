/*
 * Rebuilds an ItemState from a Parcel written by ItemState.writeToParcel, reading the same fields
 * in the same order. The leading describeContents int is read and discarded. The format version
 * must be 2; for any other value it returns null without reading further.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemStateCreator implements Parcelable.Creator
{
    public Object createFromParcel(final Parcel parcel) {
        ItemState itemState = null;
        parcel.readInt();
        if (parcel.readInt() == 2) {
            itemState = new ItemState();
            itemState.id = parcel.readString();
            // When a flag is not 1, priority, weight and rank keep the constructor's
            // NullableInt(null), whose value is -273.
            if (parcel.readInt() == 1) {
                itemState.priority = new NullableInt(parcel.readInt());
            }
            if (parcel.readInt() == 1) {
                itemState.weight = new NullableInt(parcel.readInt());
            }
            if (parcel.readInt() == 1) {
                itemState.rank = new NullableInt(parcel.readInt());
            }
            itemState.text = parcel.readString();
            if (parcel.readInt() == 1) {
                itemState.badge = new IntValue(parcel.readInt());
            }
            itemState.hint = parcel.readString();
            itemState.action = parcel.readString();
            // Integer.MAX_VALUE marks a missing count
            itemState.minCount = parcel.readInt();
            if (itemState.minCount == Integer.MAX_VALUE) {
                itemState.minCount = null;
            }
            itemState.maxCount = parcel.readInt();
            if (itemState.maxCount == Integer.MAX_VALUE) {
                itemState.maxCount = null;
            }
            if (parcel.readInt() == 1) {
                // Java evaluates arguments left to right, so the first string read becomes the
                // name and the second the tag, matching the write order.
                itemState.icon = new IconInfo(parcel.readString(), parcel.readString());
            }
        }
        return itemState;
    }
    
    public Object[] newArray(final int size) {
        return new ItemState[size];
    }
}

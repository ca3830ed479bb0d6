/*
 * Rebuilds a Snapshot from a Parcel written by Snapshot.writeToParcel: two header ints, the date
 * in milliseconds, the version, the count, and then that many key and ItemState pairs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

final class SnapshotCreator implements Parcelable.Creator
{
    public Object createFromParcel(final Parcel parcel) {
        // describeContents() value, then format version
        parcel.readInt();
        parcel.readInt();
        final Date date = new Date(parcel.readLong());
        final int version = parcel.readInt();
        final Snapshot snapshot = new Snapshot(date, version);
        for (int count = parcel.readInt(), i = 0; i < count; ++i) {
            // ItemState's class loader is passed so that readParcelable can resolve the ItemState
            // class.
            snapshot.putEntry(parcel.readString(), parcel.readParcelable(ItemState.class.getClassLoader()));
        }
        return snapshot;
    }
    
    public Object[] newArray(final int size) {
        return new Snapshot[size];
    }
}

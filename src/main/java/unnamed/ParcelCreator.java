/*
 * Parcelable creator that rebuilds a ClidInfo from a Parcel and allocates typed arrays of it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
    ParcelCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Fields are read in a fixed sequence that must match the order the parcel was written in;
        // note that the constructor takes clid before deltaUuid.
        String uuid = parcel.readString();
        String deltaUuid = parcel.readString();
        String clid = parcel.readString();
        int version = parcel.readInt();
        long lastUpdate = parcel.readLong();
        String mapClickScheme = parcel.readString();
        return new ClidInfo(uuid, clid, deltaUuid, version, lastUpdate, mapClickScheme);
    }

    @Override
    public Object[] newArray(int size) {
        return new ClidInfo[size];
    }
}

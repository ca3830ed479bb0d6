/*
 * Rebuilds a StartupData from a parcel by reading values in a fixed order. It reads a discarded
 * int, the code, and a flag for an optional ValueHolder, then the uuid and the current and minimum
 * app versions.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class StartupDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        in.readInt();
        int code = in.readInt();
        StartupData startupData = new StartupData(code);
        boolean hasValueHolder = in.readInt() != 0;
        if (hasValueHolder) {
            startupData.setError(in.readParcelable(ValueHolder.class.getClassLoader()));
        }
        startupData.uuid = in.readString();
        startupData.curAppVersion = in.readString();
        startupData.minAppVersion = in.readString();
        return startupData;
    }

    @Override
    public Object[] newArray(int size) {
        return new StartupData[size];
    }
}

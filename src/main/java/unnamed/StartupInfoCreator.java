/*
 * Parcelable creator that ignores the parcel's contents, returning a new default StartupInfo, and
 * sizes StartupInfo arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class StartupInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {

        return new StartupInfo();
    }

    @Override
    public Object[] newArray(int i) {
        return new StartupInfo[i];
    }
}

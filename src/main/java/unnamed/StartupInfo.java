/*
 * Location provider for SearchLibStartupRequest that keeps no state. Every getLocationInfo call
 * returns StartupHelper's tracker, so writeToParcel writes no fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's cell and Wi-Fi data, read fresh through StartupHelper's tracker. Holds no state, so
 * a parcel carries nothing.
 */
public class StartupInfo implements LocationInfoParcelable {
    public static final Parcelable.Creator<StartupInfo> CREATOR = new StartupInfoCreator();

    @Override
    public LocationInfoRetriever getLocationInfo() {
        // Fetched on every call, so the values are those the tracker holds at that moment.
        return StartupHelper.getTracker();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

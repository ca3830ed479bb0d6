package unnamed;

import android.os.Parcelable;

/**
 * Gives the current cell and Wi-Fi data for a request.
 */
public interface LocationInfoParcelable extends Parcelable {
    LocationInfoRetriever getLocationInfo();
}

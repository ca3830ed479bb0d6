package unnamed;

import android.os.Parcelable;

/**
 * Extra data a request may carry through a parcel.
 */
public interface RequestMetadata extends Parcelable {
}

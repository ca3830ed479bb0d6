/*
 * Keeps an integer mode and an android Filter instance, and lets a listener be attached. Only the
 * mode survives parcelling. The listener is not written to the parcel, and the filter is recreated
 * for each new instance.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Filter;
import android.widget.Filterable;

/*
 * Filterable list of offers
 */
public class OffersFilter implements Parcelable, Filterable {
  OffersListener listener;

  // mode can be filtered by
  private int mode = 0;

  public OffersFilter() {}

  public void setListener(OffersListener listener) {
    this.listener = listener;
  }

  /**
   * Built once per instance and handed this object, so getFilter always returns the same filter.
   */
  private RegionPromptFilter filter = new RegionPromptFilter(this);

  public Filter getFilter() {
    return filter;
  }

  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<OffersFilter> CREATOR = new OffersFilterCreator();

  public void writeToParcel(Parcel parcel, int flag) {
    // Only mode is written. After unparcelling, the listener is null and must be set again.
    parcel.writeInt(mode);
  }

  protected OffersFilter(Parcel in) {
    mode = in.readInt();
  }

  public void setMode(int mode) {
    // Because the mode changes under the object's lock, concurrent setMode calls do not
    // interleave.
    synchronized (this) {
      if (this.mode != mode) {
        this.mode = mode;
        if (listener != null) {}
      }
    }
  }
}

/*
 * Wraps a String-to-String HashMap so it can be passed in a Parcel. The map is written and read
 * with writeMap and readMap, with no leading int, which matches a creator that reads none.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * HashMap<String, String> parcelable class
 */
public class ParcelableStringMap implements Parcelable {
  public HashMap<String, String> values;

  public static final Parcelable.Creator<ParcelableStringMap> CREATOR = new ParcelableStringMapCreator();

  public ParcelableStringMap() {
    values = new HashMap<String, String>();
  }

  ParcelableStringMap(Parcel parcel) {
    values = new HashMap<String, String>();
    // Snippet's class loader is used for reading. Because both keys and values are strings, no
    // custom classes need to be loaded.
    parcel.readMap(values, Snippet.class.getClassLoader());
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // The whole map is written as one entry, and the parcel constructor reads it back into a new
    // HashMap.
    parcel.writeMap(values);
  }

  public void putValue(String key, String value) {
    values.put(key, value);
  }

  public String getValue(String key) {
    return values.get(key);
  }

  public boolean hasKey(String key) {
    return values.containsKey(key);
  }
}

/*
 * Holds a short UI description of an object as a string key-value map plus an id, and can be
 * parcelled. Dates in the "cr-date" entry are stored in server format and reformatted for display.
 * The display format is a shared static that is built lazily from a localized locale string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

/**
 * Snippet is an abstract short description of object in UI,
 * kept as key-value data.
 */
public class Snippet implements Parcelable {

  public HashMap<String, String> data;

  public String id;

  /**
   * Parses a year-month-day date followed by an RFC 822 time zone. SnippetDateComparator uses it
   * as well.
   */
  static final DateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-ddZ");
  /**
   * Shared by all snippets and built on the first call to getLocalizedDate, so a change in the
   * locale string later has no effect.
   */
  private static DateFormat localDateFormat = null;

  public Snippet() {
    data = new HashMap<String, String>();
  }

  public Snippet(String id) {
    this.id = id;
    data = new HashMap<String, String>();
  }

  public String getLocalizedDate() {
    if(localDateFormat == null) {
      String locale = AutoApplication.getContext().getString(R.string.date_locale);
      // An empty locale string falls back to the device's default locale.
      if("".equals(locale))
        localDateFormat = new SimpleDateFormat("d MMM");
      else
        localDateFormat = new SimpleDateFormat("d MMM", new Locale(locale));
    }
    return formatDate(localDateFormat);
  }

  public String formatDate(DateFormat dateFormat) {
    String result = "";
    try {
      result = dateFormat.format(serverDateFormat.parse(data.get("cr-date")));
    } catch (ParseException e) {}
    return result;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(id);
    // The id comes first and then the map, matching the parcel constructor below.
    parcel.writeMap(data);
  }

  Snippet(Parcel parcel) {
    id = parcel.readString();
    data = new HashMap<String, String>();
    parcel.readMap(data, Snippet.class.getClassLoader());
  }

  public void putData(String key, String value) {
    data.put(key, value);
  }

  public String getData(String key) {
    return data.get(key);
  }

  public HashMap<String, String> getDataMap() {
    return data;
  }

  public boolean hasData(String key) {
    return data.containsKey(key);
  }


  public boolean isHaggle() {
    // Only the presence of the key matters, not its value.
    return data.containsKey("haggle");
  }

  public static final Parcelable.Creator<Snippet> CREATOR = new SnippetCreator();
}

/*
 * A car mark that is passed between screens in a Parcel and compared by code alone. Header rows
 * have a null code, so they are all equal to one another and hash to 0. getDisplayName swaps in
 * the localized any-mark string for the UNDEFINED code, and getLowerName caches the lower-cased
 * display name on first use.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

/**
 * Car mark: code sent to the server, shown name, offer count and the server's mark id. A header
 * row of the mark lists (a letter or a country) is a Mark with no code. Marks are equal when their
 * codes are, so cached and parcelled copies match UNDEFINED.
 */
public class Mark implements Parcelable {
  /**
   * The "any mark" row; picking it clears the mark of the search form.
   */
  public static final Mark UNDEFINED = new Mark("undefined", "undefined");

  /**
   * Rebuilds a Mark from a Parcel, using the Parcel constructor below.
   */
  public static final Parcelable.Creator<Mark> CREATOR = new MarkCreator();

  public String code;
  public String name;
  public int offerCount;
  public int id;

  // lower-cased name, computed lazily
  String lowerName;

  public Mark(String code, String name) {
    this(code, name, 0, 0);
  }

  public Mark(String code, String name, int offerCount, int id) {
    this.code = code;
    this.name = name;
    this.offerCount = offerCount;
    this.id = id;
  }

  /**
   * Reads what writeToParcel writes; MarkCreator reads no tag before it.
   */
  Mark(Parcel in) {
    // Fields are read in the same order writeToParcel writes them: code, name, offerCount, id.
    code = in.readString();
    name = in.readString();
    offerCount = in.readInt();
    id = in.readInt();
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    // Equality goes by code, so any Mark whose code is "undefined" shows the any_mark string, not
    // its own name.
    if (UNDEFINED.equals(this)) {
      return AutoApplication.getContext().getString(R.string.any_mark);
    }
    return name;
  }

  public String getLowerName() {
    // The value is computed once with the default locale; a later change to name or to the locale
    // leaves the cached value as it was.
    if (lowerName == null) {
      lowerName = getDisplayName().toLowerCase();
    }
    return lowerName;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Mark)) {
      return false;
    }
    String other = ((Mark) o).code;
    return code == null ? other == null : code.equals(other);
  }

  @Override
  public int hashCode() {
    return code == null ? 0 : code.hashCode();
  }

  @Override
  public String toString() {
    // Used for logging only; the format is {code, name, offerCount, id}.
    return "{" + code + ", " + name + ", " + offerCount + ", " + id + "}";
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(code);
    dest.writeString(name);
    dest.writeInt(offerCount);
    dest.writeInt(id);
  }
}

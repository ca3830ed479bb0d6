/*
 * Represents one car model with its code, display name, offer count and parent mark, and can be
 * parcelled. Constructors accept the offer count as an int or as a string that falls back to 0. A
 * special "undefined" item stands for any model, and getDisplayName shows it as a localized label.
 * The lower-cased name is computed once and then cached.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

/**
 * Model entity
 */
public class ModelItem implements Parcelable {
  String code;
  String name;
  int offerCount;
  /**
   * The mark can be null when the item is built with the three-string constructor, until setMark
   * is called.
   */
  Mark mark;

  public static ModelItem createUndefined(Mark mark) {
    // Uses "undefined" as both code and name, which is what getDisplayName checks for.
    return new ModelItem(mark, "undefined", "undefined");
  }

  public ModelItem(Mark mark, String code, String name) {
    this(mark, code, name, 0);
  }

  public ModelItem(Mark mark, String code, String name, int offerCount) {
    this.mark = mark;
    this.code = code;
    this.name = name;
    this.offerCount = offerCount;
  }

  /**
   * An offer count that does not parse becomes 0, e.g. "12" gives 12, "abc" gives 0.
   */
  public ModelItem(Mark mark, String code, String name, String offers) {
    this.mark = mark;
    this.code = code;
    this.name = name;
    try {
      this.offerCount = Integer.parseInt(offers);
    } catch (NumberFormatException e) {
      this.offerCount = 0;
    }
  }

  // lower-cased name, computed lazily
  String lowerName;

  public ModelItem(String code, String name, String offers) {
    // Leaves the mark null. Because the offer string goes through the parsing constructor, invalid
    // counts become 0.
    this(null, code, name, offers);
  }

  public String getLowerName() {
    // The value is cached on first use, so a later change to name would not be reflected here.
    if (lowerName == null) {
      lowerName = name.toLowerCase();
    }
    return lowerName;
  }

  public void setMark(Mark mark) {
    this.mark = mark;
  }

  public Mark getMark() {
    return mark;
  }

  public String getDisplayName() {
    // Only the name is checked, so any item named "undefined" shows the localized any-model label.
    if ("undefined".equals(name)) {
      return AutoApplication.getContext().getString(R.string.any_model);
    }
    return name;
  }

  public String getCode() {
    return code;
  }

  public int getOfferCount() {
    return offerCount;
  }

  @Override
  public String toString() {
    StringBuilder str = new StringBuilder();
    str.append("{").append(mark.toString()).append(", ").append(code).append(", ").append(name).append(", ").append(offerCount).append("}");
    return str.toString();
  }

  /**
   * Parcelable implementation
   */
  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // The field order is mark, code, name, offerCount. The parcel constructor below reads them
    // back in the same order.
    parcel.writeParcelable(mark, 0);
    parcel.writeString(code);
    parcel.writeString(name);
    parcel.writeInt(offerCount);
  }

  public static final Parcelable.Creator<ModelItem> CREATOR = new ModelItemCreator();

  ModelItem(Parcel parcel) {
    // Reads in the same order writeToParcel writes: mark, code, name, offerCount.
    mark = parcel.readParcelable(ModelItem.class.getClassLoader());
    code = parcel.readString();
    name = parcel.readString();
    offerCount = parcel.readInt();
  }
}

/*
 * Keeps the mark list for one category, loaded from the cache file at construction and refreshed
 * through requestMarks. Each request carries the stored title, which holds the last server etag.
 * onResponse replaces marks, group indexes and title only on a 200 response with an etag, then
 * writes them back to the cache; otherwise the cached data stays.
 */
package unnamed;

import android.os.Parcel;

import java.util.HashSet;
import java.util.List;

import ru.yandex.auto.AutoApplication;

public class SelectMarkModel
    extends SearchModel<BaseRequest, MarksResponse> {
  public final int category;
  MarkGroup marks;

  public SelectMarkModel(int category, String cacheFile) {
    super(cacheFile);

    this.category = category;
    // category indexes GROUP_KEYS, so it must be in range for that array.
    this.marks = new MarkGroup(MarkGroup.GROUP_KEYS[category]);
    CacheFiles.loadEntry(this.marks);
  }

  protected SelectMarkModel(Parcel src) {
    super(src);
    category = src.readInt();
    marks = src.readParcelable(MarkGroup.class.getClassLoader());
  }

  public int getCategory() {
    return category;
  }

  @Override public int describeContents() {
    return 2;
  }

  /**
   * Field order here must match the Parcel constructor: superclass data, then category, then
   * marks.
   */
  @Override public void writeToParcel(Parcel dst, int flags) {
    super.writeToParcel(dst, flags);
    dst.writeInt(category);
    dst.writeParcelable(marks, 0);
  }

  public List<Mark> getMarks() {
    return marks.getMarks();
  }

  @Override public void onResponse(MarksResponse response) {
    super.onResponse(response);
    if (response.getStatusCode() == 200 && response.getEtag() != null) {
      DebugLog.info("[YAuto:SelectMarkModel]", "MARKS WERE CHANGED ON SERVER!!!");
      marks.setMarks(response.getMarks());
      marks.setGroupIndexes(response.getLetterGroupIndexes());
      marks.setTitle(response.getEtag());
      CacheFiles.writeEntry(marks);
    } else {
      DebugLog.error("[YAuto:SelectMarkModel]",
          "Marks response.getHash() == " + response.getEtag()
              + ", Response code = " + response.getStatusCode());
    }
  }

  public HashSet<Integer> getGroupIndexes() {
    return marks.getGroupIndexes();
  }

  /**
   * Categories 0, 1 and 2 pick the marks, popular-marks or country-marks request; any other value
   * sends nothing.
   */
  public void requestMarks() {
    switch (category) {
      case 0: {
        execute(
            new MarksRequest(AutoApplication.getUuid(), marks.getTitle()));
        break;
      }
      case 1: {
        execute(new PopularMarksRequest(AutoApplication.getUuid(), marks.getTitle()));
        break;
      }
      case 2: {
        execute(new CountryMarksRequest(AutoApplication.getUuid(), marks.getTitle()));
        break;
      }
    }
  }
}

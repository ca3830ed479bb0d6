/*
 * A SearchModel for region suggestions that keeps the regions from the last response as its
 * offers. search wraps a query in a request that carries the app's uuid. The parcel form adds the
 * offers list after the base fields. describeContents returns 1, which is the leading int
 * SearchModelCreator uses to pick this class.
 */
package unnamed;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.auto.AutoApplication;

public class TextSearchModel extends SearchModel<RegionSuggestRequest, RegionListResponse> {
  ArrayList<Region> offers = new ArrayList<Region>();

  public TextSearchModel(String key) {
    super(key);
  }

  public int describeContents() {
    // SearchModel.writeToParcel writes this value first, and SearchModelCreator maps 1 to
    // TextSearchModel.
    return 1;
  }

  public void writeToParcel(Parcel parcel, int flag) {
    super.writeToParcel(parcel, flag);
    // The offers come after the base fields, so the parcel constructor reads them after
    // super(parcel).
    parcel.writeTypedList(offers);
  }

  protected TextSearchModel(Parcel parcel) {
    super(parcel);
    parcel.readTypedList(offers, Region.CREATOR);
  }

  public List<Region> getOffers() {
    return offers;
  }

  public void onResponse(RegionListResponse result) {
    super.onResponse(result);
    // Replaces the offers list with the response's regions rather than adding to it.
    offers = result.getRegions();
  }

  public void search(String query) {
    // Like any execute call, this is ignored with a warning unless the state is
    // REQUEST_NOT_STARTED.
    execute(new RegionSuggestRequest(AutoApplication.getUuid(), query));
  }
}

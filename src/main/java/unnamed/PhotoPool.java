/*
 * Holds two lists of car photo cards, indexed by car type 0 and 1, which are loaded from the
 * main-screen photos feed and shuffled. getCard picks a card by index and wraps past the end of a
 * list. The lists are filled either by loadPhotos or by the parcel constructor, and countPhotos
 * and getCard need one of these to have run first.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoPool implements Parcelable, CarCardSource {
  /**
   * The two slots start out null, so indexing before a successful load throws.
   */
  ArrayList<CarCard>[] photos = new ArrayList[2];

  public PhotoPool() {}

  public void loadPhotos() {
    ScreenPicturesResponse response = ApiClient.load("main_screen/photos.xml", new ScreenPicturesParser());
    // A null response leaves the current lists unchanged.
    if (response != null) {
      photos = response.getPicturesByType();

      for (int i = 0; i < 2; i++) {
        // Shuffles each type separately, so the display order changes on each load.
        Collections.shuffle(photos[i]);
      }
    }
  }

  public int countPhotos(int carType) {
    return photos[carType].size();
  }

  public CarCard getCard(int carType, int i) {
    if (countPhotos(carType) == 0) {
      // An empty list for the type is treated as an error, not handled quietly.
      throw new AssertionError("NO PICTURES of type "+ carType);
    }
    
    if (i >= countPhotos(carType)) {
      // Wraps around the end of the list. With 5 cards, index 7 gives 7 % 5 = 2.
      i = i % countPhotos(carType);
    }
    return photos[carType].get(i);
  }

  /**
   * Parcelable implementation
   */
  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flag) {
    // The leading 0 is read and dropped by PhotoPoolCreator. After it come type 0's list and then
    // type 1's list.
    parcel.writeInt(describeContents());
    for (int i = 0; i < 2; i++) {
      parcel.writeTypedList(photos[i]);
    }
  }

  public static final Parcelable.Creator<PhotoPool> CREATOR = new PhotoPoolCreator();

  PhotoPool(Parcel parcel) {
    for (int i = 0; i < 2; i++) {
      photos[i] = parcel.createTypedArrayList(CarCard.CREATOR);
    }
  }
}

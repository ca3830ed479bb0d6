/*
 * Holds one car card (mark, model, year and price range as text, a state, a photo URL with
 * caption, and a 0/1 flag) and carries it between components as a Parcelable. CarCardBuilder fills
 * the package-private fields. getPhoto looks the photo up in ImageCache and falls back to assets,
 * and toRequest turns the card into a search request. writeToParcel writes a leading int that
 * CarCardCreator reads and drops before the Parcel constructor reads the remaining fields in the
 * same order.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ru.yandex.auto.AutoApplication;

public class CarCard implements Parcelable {

    public Mark mark;
    public ModelItem model;
    String photoUrl;
    String caption;

    public String yearFrom;
    public String yearTo;

    public String priceFrom;
    public String priceTo;

    public String state;

    public int flag;

    public int getFlag() {
        return flag;
    }

    /**
     * Returns null when there is no photo URL or when neither the image cache nor the assets hold
     * it. The asset lookup runs only after a cache miss.
     */
    public Bitmap getPhoto() {
        Bitmap bitmap = null;
        if (photoUrl != null) {
            bitmap = ImageCache.getBitmap(photoUrl);
            if (bitmap == null) {
                bitmap = ImageCache.loadFromAssets(photoUrl);
            }
        }
        return bitmap;
    }

    public CarCard() {
    }

    public String getTitle() {
        // Throws NullPointerException if mark or model was never set.
        return mark.getName() + " " + model.getDisplayName();
    }

    public PagedRequest toRequest() {
        // Uses the current region and currency alongside the card's mark, model, year and price range.
        FullSearchBuilder builder =
                new FullSearchBuilder(AutoApplication.getUuid(), AutoPreferences.getRegion()).setMark(mark.code).setModel(model.code)
                        .setYearFromText(yearFrom).setYearToText(yearTo).setPriceFrom(priceFrom).setPriceTo(priceTo).setCurrency(AutoPreferences.getCurrency());
        return builder.build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor does not read this leading int. CarCardCreator reads and drops it
        // first, so the writer and the creator must change together.
        dest.writeInt(describeContents());
        dest.writeParcelable(mark, 0);
        dest.writeParcelable(model, 0);
        dest.writeString(yearFrom);
        dest.writeString(yearTo);
        dest.writeString(priceFrom);
        dest.writeString(priceTo);
        dest.writeString(state);
        dest.writeString(photoUrl);
        dest.writeString(caption);
        dest.writeInt(flag);
    }

    public static final Parcelable.Creator<CarCard> CREATOR = new CarCardCreator();

    CarCard(Parcel in) {
        mark = in.readParcelable(CarCard.class.getClassLoader());
        model = in.readParcelable(CarCard.class.getClassLoader());

        yearFrom = in.readString();
        yearTo = in.readString();

        priceFrom = in.readString();
        priceTo = in.readString();

        state = in.readString();

        photoUrl = in.readString();
        caption = in.readString();
        flag = in.readInt();
    }
}

/*
 * Keeps the parsed home-grid cards in two lists indexed by card type, in parse order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The home-grid cards of main_screen/photos.xml, one list per card type: 0 for the four small
 * cells of a row, 1 for the large one.
 */
public class ScreenPicturesResponse extends BaseResponse {

    /**
     * Created as a raw array, since Java cannot create generic arrays.
     */
    private final ArrayList<CarCard>[] picturesByType = new ArrayList[2];

    public ScreenPicturesResponse(int requestCode) {
        super(requestCode);
        picturesByType[0] = new ArrayList<CarCard>();
        picturesByType[1] = new ArrayList<CarCard>();
    }

    public void addPicture(int type, CarCard card) {
        // type must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        picturesByType[type].add(card);
    }

    /**
     * Returns the internal array, so callers see and can change the same lists.
     */
    public ArrayList<CarCard>[] getPicturesByType() {
        return picturesByType;
    }
}

/*
 * Holds the startup reply on top of ResponseResult's code and error, and writes all of it to a
 * parcel that StartupDataCreator reads back. Only the code is set by the constructor; the three
 * strings have no setters here.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The search-bar library's startup reply: uuid and app versions, each null when missing.
 */
public class StartupData extends ResponseResult implements Parcelable {
    public static final Parcelable.Creator<StartupData> CREATOR = new StartupDataCreator();

    String uuid;
    String curAppVersion;
    String minAppVersion;

    public StartupData(int code) {
        super(code);
    }

    public String getUuid() {
        return uuid;
    }

    public String getCurAppVersion() {
        return curAppVersion;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout StartupDataCreator reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Leads with describeContents, always 0, as an int that the reader has to consume before
        // the code.
        dest.writeInt(describeContents());
        dest.writeInt(code);
        // The 1/0 flag tells the reader whether an error parcelable follows. When there is no
        // error, nothing is written in its place.
        if (hasError()) {
            dest.writeInt(1);
            dest.writeParcelable(error, 0);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(uuid);
        dest.writeString(curAppVersion);
        dest.writeString(minAppVersion);
    }
}

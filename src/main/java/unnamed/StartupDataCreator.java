package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class StartupDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        // The first int is read and dropped, but it must still be consumed so the following reads
        // line up.
        in.readInt();
        int id = in.readInt();
        StartupData startupData = new StartupData(id);
        // A nonzero flag means a ValueHolder follows in the parcel.
        boolean hasValueHolder = in.readInt() != 0;
        if (hasValueHolder) {
            startupData.setError((ValueHolder) in.readParcelable(ValueHolder.class.getClassLoader()));
        }
        startupData.uuid = in.readString();
        startupData.curAppVersion = in.readString();
        startupData.minAppVersion = in.readString();
        return startupData;
    }

    @Override
    public Object[] newArray(int size) {
        return new StartupData[size];
    }
}

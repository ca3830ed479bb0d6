/*
 * Key-value pair of strings that can travel in a Parcel or through ObjectOutput, each form written
 * with a leading int ahead of key and value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectOutput;

public class ValueHolder implements Parcelable, ExternalWriter {
    public static final Parcelable.Creator<ValueHolder> CREATOR = new ValueHolderCreator();
    public static final ExternalReader<ValueHolder> READER = new ValueHolderReader();

    String key;
    String value;

    public ValueHolder(String key) {
        this.key = key;
        this.value = "";
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This leading 0 is read and discarded by ValueHolderCreator.
        parcel.writeInt(describeContents());

        parcel.writeString(key);
        parcel.writeString(value);
    }

    @Override
    public void write(ObjectOutput out) throws IOException {
        // Format version 1; ValueHolderReader rejects any other value.
        out.writeInt(1);

        out.writeUTF(key);
        out.writeUTF(value);
    }
}

/*
 * Holds a date, an int version and a map from string keys to ItemState, and writes them as a
 * Parcel or an ObjectOutput stream. Both forms write a header, then the entry count, then each key
 * followed by its ItemState in that item's own format. SnapshotCreator and SnapshotReader read
 * these back. Entry order follows HashMap iteration, so it is not fixed.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Snapshot implements Parcelable, ExternalWriter
{
    public static final Creator<Snapshot> CREATOR;
    public static final ExternalReader<Snapshot> READER;
    private Date date;
    private int version;
    /**
     * Package-private so that SnapshotReader can fill it directly; a later value for the same key
     * replaces the earlier one.
     */
    HashMap<String, ItemState> entries;
    
    static {
        CREATOR = new SnapshotCreator();
        READER = new SnapshotReader();
    }
    
    public Snapshot(final Date date, final int version) {
        this.date = date;
        this.version = version;
        this.entries = new HashMap<String, ItemState>();
    }
    
    public void putEntry(final String s, final ItemState itemState) {
        this.entries.put(s, itemState);
    }
    
    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(this.describeContents());
        // Parcel format version 1; SnapshotCreator reads it and discards it.
        parcel.writeInt(1);
        // date must not be null, because getTime is called on it in both writers.
        parcel.writeLong(this.date.getTime());
        parcel.writeInt(this.version);
        parcel.writeInt(this.entries.size());
        final Iterator<Map.Entry<String, ItemState>> iterator = this.entries.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, ItemState> entry = iterator.next();
            parcel.writeString(entry.getKey());
            // Each item goes through readParcelable's counterpart, which also records the item's
            // class so the reader can find ItemState.CREATOR.
            parcel.writeParcelable(entry.getValue(), 0);
        }
    }
    
    @Override
    public void write(final ObjectOutput objectOutput) throws IOException {
        objectOutput.writeInt(1);
        objectOutput.writeLong(this.date.getTime());
        objectOutput.writeInt(this.version);
        objectOutput.writeInt(this.entries.size());
        for (final Map.Entry<String, ItemState> entry : this.entries.entrySet()) {
            objectOutput.writeUTF(entry.getKey());
            entry.getValue().write(objectOutput);
        }
    }
}

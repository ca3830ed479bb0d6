/*
 * Holds one item's fields and writes them in two forms: an Android Parcel, read back by
 * ItemStateCreator, and an ObjectOutput stream, read back by ItemStateReader through READER. Both
 * forms begin with a format version and then write the fields in the same fixed order, with each
 * optional value preceded by a presence flag, so each reader must consume them in exactly this
 * order. ItemStateBuilder fills the package-private fields. The constructor starts priority,
 * weight and rank as NullableInt wrappers of null rather than as null references.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectOutput;

public class ItemState implements Parcelable, ExternalWriter
{
    public static final Creator<ItemState> CREATOR;
    public static final ExternalReader<ItemState> READER;
    String action;
    IconInfo icon;
    String id;
    String text;
    IntValue badge;
    String hint;
    /**
     * Boxed so that an unset count is null. The Parcel form writes Integer.MAX_VALUE for null, so
     * that exact value reads back from a Parcel as null.
     */
    Integer maxCount;
    Integer minCount;
    /**
     * These stay non-null unless a builder setter passes null. A NullableInt(null) is still
     * written with flag 1 and value -273, and it reads back as NullableInt(-273).
     */
    NullableInt priority;
    NullableInt rank;
    NullableInt weight;
    
    static {
        CREATOR = new ItemStateCreator();
        READER = new ItemStateReader();
    }
    
    /**
     * Package-private: instances come from ItemStateBuilder, ItemStateCreator or ItemStateReader.
     */
    ItemState() {
        this.priority = new NullableInt(null);
        this.weight = new NullableInt(null);
        this.rank = new NullableInt(null);
    }
    
    public void setId(final String id) {
        this.id = id;
    }
    
    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The first int is describeContents (always 0 here) and the second is the Parcel format
        // version 2. ItemStateCreator discards the first and returns null unless the second is 2.
        parcel.writeInt(this.describeContents());
        parcel.writeInt(2);
        parcel.writeString(this.id);
        // Each optional int is written as a 1 or 0 flag, followed by its value only when the flag
        // is 1.
        int priorityFlag;
        if (this.priority == null) {
            priorityFlag = 0;
        }
        else {
            priorityFlag = 1;
        }
        parcel.writeInt(priorityFlag);
        if (this.priority != null) {
            parcel.writeInt(this.priority.getValue());
        }
        int weightFlag;
        if (this.weight == null) {
            weightFlag = 0;
        }
        else {
            weightFlag = 1;
        }
        parcel.writeInt(weightFlag);
        if (this.weight != null) {
            parcel.writeInt(this.weight.getValue());
        }
        int rankFlag;
        if (this.rank == null) {
            rankFlag = 0;
        }
        else {
            rankFlag = 1;
        }
        parcel.writeInt(rankFlag);
        if (this.rank != null) {
            parcel.writeInt(this.rank.getValue());
        }
        parcel.writeString(this.text);
        int badgeFlag;
        if (this.badge == null) {
            badgeFlag = 0;
        }
        else {
            badgeFlag = 1;
        }
        parcel.writeInt(badgeFlag);
        if (this.badge != null) {
            parcel.writeInt(this.badge.getValue());
        }
        parcel.writeString(this.hint);
        parcel.writeString(this.action);
        // Counts carry no flag: a null minCount writes 2147483647, which ItemStateCreator turns
        // back into null.
        if (this.minCount == null) {
            parcel.writeInt(Integer.MAX_VALUE);
        }
        else {
            parcel.writeInt((int)this.minCount);
        }
        if (this.maxCount == null) {
            parcel.writeInt(Integer.MAX_VALUE);
        }
        else {
            parcel.writeInt((int)this.maxCount);
        }
        int iconFlag;
        if (this.icon != null) {
            iconFlag = 1;
        }
        else {
            iconFlag = 0;
        }
        // Icon flag first, then the name and tag strings only when an icon is present.
        parcel.writeInt(iconFlag);
        if (this.icon != null) {
            parcel.writeString(this.icon.getIconName());
            parcel.writeString(this.icon.getIconTag());
        }
    }
    
    /**
     * A presence boolean goes before the string so that a null string survives the trip; the
     * reader calls readUTF only after a true flag.
     */
    private static void writeNullableUtf(final ObjectOutput objectOutput, final String s) throws IOException {
        objectOutput.writeBoolean(s != null);
        if (s != null) {
            objectOutput.writeUTF(s);
        }
    }
    
    @Override
    public void write(final ObjectOutput objectOutput) throws IOException {
        // Stream format version 3, separate from the Parcel version 2; ItemStateReader returns
        // null for any other value.
        objectOutput.writeInt(3);
        writeNullableUtf(objectOutput, this.id);
        objectOutput.writeBoolean(this.priority != null);
        if (this.priority != null) {
            objectOutput.writeInt(this.priority.getValue());
        }
        objectOutput.writeBoolean(this.weight != null);
        if (this.weight != null) {
            objectOutput.writeInt(this.weight.getValue());
        }
        objectOutput.writeBoolean(this.rank != null);
        if (this.rank != null) {
            objectOutput.writeInt(this.rank.getValue());
        }
        writeNullableUtf(objectOutput, this.text);
        objectOutput.writeBoolean(this.badge != null);
        if (this.badge != null) {
            objectOutput.writeInt(this.badge.getValue());
        }
        writeNullableUtf(objectOutput, this.hint);
        writeNullableUtf(objectOutput, this.action);
        // Here counts get a boolean flag instead of the Integer.MAX_VALUE marker, so every int
        // value round-trips.
        objectOutput.writeBoolean(this.minCount != null);
        if (this.minCount != null) {
            objectOutput.writeInt((int)this.minCount);
        }
        objectOutput.writeBoolean(this.maxCount != null);
        if (this.maxCount != null) {
            objectOutput.writeInt((int)this.maxCount);
        }
        // The icon name and tag each carry their own flag, so either may be null inside a present
        // icon.
        objectOutput.writeBoolean(this.icon != null);
        if (this.icon != null) {
            writeNullableUtf(objectOutput, this.icon.getIconName());
            writeNullableUtf(objectOutput, this.icon.getIconTag());
        }
    }
}

/*
 * Holds a titled list of car marks and a set of integer group indexes, identified by a key that
 * also names its cache file under the mark_model asset folder. It has two serialisations. writeTo
 * and readFrom use a stream of title, mark count, then each mark's code, name, offer count and id,
 * then the index count and the indexes. writeToParcel and the Parcel constructor pass key, title,
 * marks and indexes between components. readFrom changes this object in place, so the key chosen
 * at construction stays fixed.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class MarkGroup implements Parcelable, CacheEntry {
    public static final String[] GROUP_KEYS = {"marks", "popular_marks", "country_marks"};

    ArrayList<Mark> marks = new ArrayList<Mark>();
    HashSet<Integer> groupIndexes;
    private String title;

    public final String key;

    public ArrayList<Mark> getMarks() {
        return marks;
    }

    public void setMarks(ArrayList<Mark> l) {
        marks = l;
    }

    public HashSet<Integer> getGroupIndexes() {
        return groupIndexes;
    }

    public void setGroupIndexes(HashSet<Integer> l) {
        groupIndexes = l;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public MarkGroup(String key) {
        this.key = key;
        groupIndexes = new HashSet<Integer>();
    }

    @Override
    public String getFileName() {
        return key;
    }

    @Override
    public String getAssetPath() {
        return "mark_model/" + getFileName();
    }

    @Override
    public int getMaxAgeMinutes() {
        return 0;
    }

    @Override
    public void writeTo(final DataOutputStream dos) throws IOException {
        // writeUTF throws NullPointerException on a null title, so title must be set before
        // writing. A null mark code or name is instead written as an empty string.
        dos.writeUTF(title);

        dos.writeInt(marks.size());
        for (Mark mark : marks) {
            dos.writeUTF(mark.code != null ? mark.code : "");
            dos.writeUTF(mark.name != null ? mark.name : "");
            dos.writeInt(mark.offerCount);
            dos.writeInt(mark.id);
        }

        dos.writeInt(groupIndexes.size());
        for (Integer int1 : groupIndexes) {
            dos.writeInt(int1);
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFrom(final DataInputStream dis) throws IOException {
        title = dis.readUTF();

        // marks is refilled in place, so callers holding getMarks() see the new contents.
        // groupIndexes gets a fresh set.
        marks.clear();
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            String code = dis.readUTF();
            // Empty strings turn back into null, undoing the substitution in writeTo. A mark whose
            // code really was empty also reads back as null.
            if ("".equals(code))
                code = null;
            String name = dis.readUTF();
            if ("".equals(name))
                name = null;
            int offerCount = dis.readInt();
            int id = dis.readInt();
            marks.add(new Mark(code, name, offerCount, id));
        }

        groupIndexes = new HashSet<Integer>();
        count = dis.readInt();
        for (int i = 0; i < count; i++) {
            int int1 = dis.readInt();
            groupIndexes.add(int1);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MarkGroupCreator drops this leading int before the Parcel constructor runs, so the
        // constructor starts reading at key.
        dest.writeInt(describeContents());
        dest.writeString(key);
        dest.writeString(title);
        dest.writeTypedList(marks);

        dest.writeInt(groupIndexes.size());
        for (Integer int1 : groupIndexes) {
            dest.writeInt(int1);
        }
    }

    public static final Parcelable.Creator<MarkGroup> CREATOR = new MarkGroupCreator();

    /**
     * Fields are read in the same order writeToParcel writes them. The index count comes before the
     * indexes.
     */
    MarkGroup(Parcel in) {
        key = in.readString();
        title = in.readString();
        in.readTypedList(marks, Mark.CREATOR);

        groupIndexes = new HashSet<Integer>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            groupIndexes.add(in.readInt());
        }
    }
}

/*
 * Serializable bundle of search parameters: two strings, an ordered list of strings, and two
 * optional extras. writeExternal and readExternal must stay in step, because the stream carries no
 * field names. The order is first, second, the item count, the items, then a flag and an optional
 * string for each extra.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class SearchParams implements Externalizable {
    private static final long   serialVersionUID = 1L;
    private String              first            = "";
    private String              second           = "";
    private List<String>        items            = new ArrayList<String>();
    private String              extra            = "";
    /**
     * The flags tell an extra that was never set from one set to empty; setExtra("") still causes
     * the extra to be written.
     */
    private boolean             hasExtra;
    private String              extra2           = "";
    private boolean             hasExtra2;

    public String getFirst() {
        return first;
    }

    public SearchParams setFirst(final String first) {
        this.first = first;
        return this;
    }

    public String getSecond() {
        return second;
    }

    public SearchParams setSecond(final String second) {
        this.second = second;
        return this;
    }

    public int getItemCount() {
        return items.size();
    }

    public String getItem(final int index) {
        return items.get(index);
    }

    public String getExtra() {
        return extra;
    }

    public SearchParams setExtra(final String s) {
        hasExtra = true;
        extra = s;
        return this;
    }

    public SearchParams setExtra2(final String s) {
        hasExtra2 = true;
        extra2 = s;
        return this;
    }

    @Override
    public void writeExternal(final ObjectOutput out) throws IOException {
        // writeUTF needs non-null strings, so first, second and every item must be non-null when
        // written.
        out.writeUTF(this.first);
        out.writeUTF(this.second);
        // Example: items a and b, no extra, and extra2 x write first, second, 2, a, b, false,
        // true, x.
        final int itemCount = getItemCount();
        out.writeInt(itemCount);
        for (int i = 0; i < itemCount; i++) {
            out.writeUTF(items.get(i));
        }
        out.writeBoolean(hasExtra);
        if (hasExtra) {
            out.writeUTF(extra);
        }
        out.writeBoolean(hasExtra2);
        if (hasExtra2) {
            out.writeUTF(extra2);
        }
    }

    @Override
    public void readExternal(final ObjectInput in) throws IOException {
        setFirst(in.readUTF());
        setSecond(in.readUTF());
        final int itemCount = in.readInt();
        for (int i = 0; i < itemCount; i++) {
            // Items are appended, so reading into an object that already holds items keeps them
            // ahead of the ones read.
            items.add(in.readUTF());
        }
        if (in.readBoolean()) {
            setExtra(in.readUTF());
        }
        if (in.readBoolean()) {
            setExtra2(in.readUTF());
        }
    }

}

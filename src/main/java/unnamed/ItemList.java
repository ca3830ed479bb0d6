/*
 * Keeps a mutable list of Item objects and writes or reads it as an int count followed by each
 * item's own external form.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ItemList implements Externalizable {
    private static final long serialVersionUID = 1L;
    private List<Item> items = new ArrayList<Item>();

    /**
     * Returns the live list, so callers' changes are what gets written.
     */
    public List<Item> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        int count = getItemCount();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            items.get(i).writeExternal(out);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Read items are appended, so reading into a non-empty list keeps its old entries.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.readExternal(in);
            items.add(item);
        }
    }
}

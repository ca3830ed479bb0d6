/*
 * Reads a ValueHolder written by ValueHolder.write; a version other than 1 yields null and leaves
 * key and value unread in the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;

final class ValueHolderReader extends ExternalReader {
    @Override
    public Object read(ObjectInput in) throws IOException {
        int version = in.readInt();
        ValueHolder holder = null;
        if (version == 1) {
            holder = new ValueHolder(in.readUTF());
            holder.value = in.readUTF();
        }
        return holder;
    }
}

/*
 * Rebuilds a Snapshot from the stream form of Snapshot.write, returning null unless the leading
 * format version is 1.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Date;

import ru.yandex.common.cache.CacheProvider;

final class SnapshotReader extends ExternalReader
{
    @Override
    public Object read(final ObjectInput objectInput) throws IOException {
        Snapshot snapshot;
        if (objectInput.readInt() != 1) {
            snapshot = null;
        }
        else {
            // Constructor arguments are evaluated left to right, so the date long is read before
            // the version int, in the order they were written.
            snapshot = new Snapshot(new Date(objectInput.readLong()), objectInput.readInt());
            for (int count = objectInput.readInt(), i = 0; i < count; ++i) {
                final String key = objectInput.readUTF();
                // Each item is read by passing ItemState.READER to CacheProvider.read, which
                // matches the format ItemState.write produced.
                final ItemState itemState = CacheProvider.read(ItemState.READER, objectInput);
                snapshot.entries.put(key, itemState);
            }
        }
        return snapshot;
    }
}

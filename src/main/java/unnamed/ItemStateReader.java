/*
 * Rebuilds an ItemState from the stream form written by ItemState.write; SnapshotReader reaches it
 * through ItemState.READER. It checks that the leading format version is 3 and returns null
 * otherwise. After that, each optional field is read as a boolean flag, followed by its value only
 * when the flag is true.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;

final class ItemStateReader extends ExternalReader
{
    @Override
    public Object read(final ObjectInput objectInput) throws IOException {
        ItemState itemState;
        if (objectInput.readInt() != 3) {
            itemState = null;
        }
        else {
            ItemState state = new ItemState();
            state.id = (objectInput.readBoolean() ? objectInput.readUTF() : null);
            // A false flag leaves priority, weight and rank at the constructor's
            // NullableInt(null), with value -273, not a null reference.
            if (objectInput.readBoolean()) {
                state.priority = new NullableInt(objectInput.readInt());
            }
            if (objectInput.readBoolean()) {
                state.weight = new NullableInt(objectInput.readInt());
            }
            if (objectInput.readBoolean()) {
                state.rank = new NullableInt(objectInput.readInt());
            }
            state.text = (objectInput.readBoolean() ? objectInput.readUTF() : null);
            if (objectInput.readBoolean()) {
                state.badge = new IntValue(objectInput.readInt());
            }
            state.hint = (objectInput.readBoolean() ? objectInput.readUTF() : null);
            state.action = (objectInput.readBoolean() ? objectInput.readUTF() : null);
            // Counts left unflagged stay null; unlike the Parcel form, no value is reserved as a
            // marker.
            if (objectInput.readBoolean()) {
                state.minCount = objectInput.readInt();
            }
            if (objectInput.readBoolean()) {
                state.maxCount = objectInput.readInt();
            }
            if (objectInput.readBoolean()) {
                // Arguments are evaluated left to right: the name's flag and string are read
                // first, then the tag's flag and string.
                state.icon = new IconInfo((objectInput.readBoolean() ? objectInput.readUTF() : null), (objectInput.readBoolean() ? objectInput.readUTF() : null));
            }
            itemState = state;
        }
        return itemState;
    }
}

/*
 * Abstract decoder that rebuilds a value of type T from an ObjectInput.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;

public abstract class ExternalReader<T> {
    public abstract T read(ObjectInput in) throws IOException;
}

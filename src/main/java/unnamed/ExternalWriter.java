/*
 * Callback contract for writing an object's own fields to an ObjectOutput.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutput;

public interface ExternalWriter {
    void write(ObjectOutput out) throws IOException;
}

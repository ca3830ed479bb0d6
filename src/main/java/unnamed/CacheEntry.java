/*
 * Contract for objects that CacheFiles persists: they serialize themselves and supply a cache file
 * name, an optional asset fallback, a format version and a maximum age in minutes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface CacheEntry {
	void writeTo(DataOutputStream os) throws IOException;
	void readFrom(DataInputStream is) throws IOException;
	String getFileName();
	String getAssetPath();
	int getVersion();
	int getMaxAgeMinutes();
}

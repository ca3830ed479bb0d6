/*
 * Keeps a map from cache file name to last write time in milliseconds. The map is loaded lazily
 * from a .lastupdated file in the cache directory and rewritten in full on each save. Callers
 * change the map obtained from getTimestamps and then call save.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.yandex.auto.AutoApplication;

class CacheTimestamps {
	private static ConcurrentHashMap<String, Long> timestamps = null;
	
	public static synchronized Map<String, Long> getTimestamps() {
		if (timestamps == null)
			load();
		return timestamps;
	}
	
	/**
	 * Requires the map to be loaded through getTimestamps first. The file holds a count followed
	 * by that many pairs of a UTF name and a long time.
	 */
	static synchronized void save() {
		DataOutputStream os = null;
		try {
			File file = new File(AutoApplication.getContext().getCacheDir(), ".lastupdated");
			os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 64 * 1024));
		} catch (FileNotFoundException e) {
			return;
		}

		try {
			os.writeInt(timestamps.size());
			for (Map.Entry<String, Long> entry : timestamps.entrySet()) {
				os.writeUTF(entry.getKey());
				os.writeLong(entry.getValue());
			}
		} catch (IOException ignored) {
		} finally {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static synchronized void load() {
		// The map is created before the file is read, so a missing or truncated file leaves an
		// empty or partial map, and no later call retries the load.
		if (timestamps != null) return;
		timestamps = new ConcurrentHashMap<String, Long>();

		DataInputStream is = CacheFiles.openCacheFile(".lastupdated");
		if (is == null) return;

		try {
			int size = is.readInt();
			for (int i = 0; i < size; i++) {
				String key = is.readUTF();
				Long val = is.readLong();
				timestamps.put(key, val);
			}
		} catch (IOException ignored) {
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}
}

/*
 * Stores CacheEntry objects as files in the app cache directory, each prefixed with its version
 * int, and records each write time in CacheTimestamps. loadEntry rejects and deletes entries that
 * are past their maximum age or carry a different version. When no cache file exists it falls back
 * to a bundled asset. I/O errors are swallowed, so a failed write is silent and a failed load
 * returns false.
 */
package unnamed;

import android.text.format.DateUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.yandex.auto.AutoApplication;

public class CacheFiles {
	public static void writeEntry(CacheEntry entry) {
		DataOutputStream os = null;
		try {
			File file = new File(AutoApplication.getContext().getCacheDir(), entry.getFileName());
			os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 64 * 1024));
		} catch (FileNotFoundException e) {
			return;
		}

		try {
			// The version comes first so that loadEntry can reject a file in another format before
			// readFrom runs.
			os.writeInt(entry.getVersion());
			entry.writeTo(os);

			// The timestamp is recorded only when writeTo returns without an exception.
			CacheTimestamps.getTimestamps().put(entry.getFileName(), System.currentTimeMillis());
			CacheTimestamps.save();
		} catch (IOException ignored) {
		} finally {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static boolean loadEntry(CacheEntry entry) {
		Long lastUpdated = CacheTimestamps.getTimestamps().get(entry.getFileName());
		// An entry with no recorded timestamp counts as written at epoch 0, so any positive
		// maximum age expires it before the asset fallback is reached.
		if (lastUpdated == null)
			lastUpdated = 0L;

		// Delete cache file older than its max age in minutes
		if (entry.getMaxAgeMinutes() > 0 && (System.currentTimeMillis() - lastUpdated) / DateUtils.MINUTE_IN_MILLIS > entry.getMaxAgeMinutes()) {
			// Integer division floors the minutes: with max age 60, a file 90 minutes old is
			// deleted, but one 60.5 minutes old gives 60 and is kept. A max age of 0 or less
			// disables expiry.
			deleteEntry(entry);
			return false;
		}

		// The cache file takes precedence, and the asset is opened only when no cache file can be
		// opened.
		DataInputStream is = openCacheFile(entry.getFileName());
		if (is == null && entry.getAssetPath() != null) {
			is = openAssetFile(entry.getAssetPath());
		}
		if (is == null) return false;

		try {
			// readInt consumes the version, so readFrom starts at the entry's own data. A mismatch
			// removes the cache file and its timestamp.
			boolean ok = entry.getVersion() == is.readInt();
			if (ok) {
				entry.readFrom(is);
			} else {
				deleteEntry(entry);
			}
			return ok;
		} catch (IOException ignored) {
			// A truncated or unreadable file returns false and is left on disk.
			return false;
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Removes the timestamp and saves the timestamp file before it deletes the cache file.
	 */
	private static void deleteEntry(CacheEntry entry) {
		CacheTimestamps.getTimestamps().remove(entry.getFileName());
		CacheTimestamps.save();

		File file = new File(AutoApplication.getContext().getCacheDir(), entry.getFileName());
		if (!file.delete()) try {
			String message = "File " + file.getCanonicalPath() + " can't be deleted.";
		} catch (IOException ignored) {
		}
	}

	/**
	 * Returns null instead of throwing when the file is absent; the caller owns the stream and
	 * must close it.
	 */
	public static DataInputStream openCacheFile(String baseName) {
		DataInputStream is;
		try {
			File file = new File(AutoApplication.getContext().getCacheDir(), baseName);
			is = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 64 * 1024));
		} catch (FileNotFoundException e) {
			return null;
		}
		return is;
	}

	/**
	 * Opens a file bundled in the app assets with the default buffer size; any failure to open
	 * yields null.
	 */
	public static DataInputStream openAssetFile(String baseName) {
		DataInputStream is;
		try {
			is = new DataInputStream(new BufferedInputStream(AutoApplication.getContext().getAssets().open(baseName)));
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return is;
	}

}

/*
 * Keeps objects both in memory and on disk under string keys, with the wall-clock time each was
 * stored. init picks the folder and clears memory, and put writes both memory and the file. get
 * and the two time queries read memory and fall back to load. load rebuilds an object from its
 * file through the static READER field of the class named in that file. All public methods are
 * synchronized on the class, and the private helpers are only called from them.
 */
package ru.yandex.common.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import unnamed.DebugLog;
import unnamed.ExternalReader;
import unnamed.ExternalWriter;

/**
 * A small disk cache of the search-bar library: one file per key in the given folder under the
 * app's cache dir. A file holds the class name of the object, the time it was stored and what the
 * object's write() put out; get() reads it back with that class's static READER.
 */
public class CacheProvider {

    private static final String TAG = "[YSearchLib:CacheProvider]";

    private static String name;
    private static File dir;
    /** Objects read or stored in this process, with the wall-clock time they were stored. */
    private static final HashMap<String, Object> objects = new HashMap<String, Object>();
    /**
     * Store times in System.currentTimeMillis() ms; a key has a time only if it also has an
     * object.
     */
    private static final HashMap<String, Long> times = new HashMap<String, Long>();

    /**
     * Entries read before belong to the previous folder, so they are dropped.
     */
    public static synchronized void init(Context context, String providerName, String dirName) {
        name = providerName;
        dir = new File(context.getCacheDir(), dirName);
        dir.mkdirs();
        objects.clear();
        times.clear();
    }

    /**
     * Null when nothing is stored under the key or the file cannot be read.
     */
    public static synchronized Object get(String key) {
        if (!objects.containsKey(key)) {
            load(key);
        }
        return objects.get(key);
    }

    /**
     * When the key was stored, in the System.nanoTime() scale; 0 when nothing is stored.
     */
    public static synchronized long getCacheTime(String key) {
        Long time = getStoreTime(key);
        if (time == null) {
            return 0;
        }
        // Converts the stored wall-clock ms to the nanoTime scale: an entry stored 5000 ms ago
        // gives nanoTime() minus 5,000,000,000.
        return System.nanoTime() - (System.currentTimeMillis() - time) * 1000000L;
    }

    /**
     * True when nothing is stored under the key or it was stored more than maxAge ms ago.
     */
    public static synchronized boolean isExpired(String key, long maxAge) {
        Long time = getStoreTime(key);
        // With maxAge 60000, an entry stored 61000 ms ago is expired.
        return time == null || System.currentTimeMillis() - time > maxAge;
    }

    public static synchronized void put(String key, ExternalWriter object) {
        long now = System.currentTimeMillis();
        // Memory is updated before the file is written, so a failed write still serves the object
        // in this process until init.
        objects.put(key, object);
        times.put(key, now);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
            // The class name comes first, so load can find that class's READER.
            out.writeUTF(object.getClass().getName());
            out.writeLong(now);
            object.write(out);
        } catch (IOException e) {
            DebugLog.errorWithThrowable(TAG, name + ": can't store " + key, e);
        } finally {
            close(out);
        }
    }

    public static <T> T read(ExternalReader<T> reader, ObjectInput input) throws IOException {
        return reader.read(input);
    }

    private static Long getStoreTime(String key) {
        if (!times.containsKey(key)) {
            load(key);
        }
        return times.get(key);
    }

    private static void load(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The class named in the file must be loadable and must have a public static READER
            // field holding an ExternalReader; otherwise the failure is only logged.
            Class<?> type = Class.forName(in.readUTF());
            long time = in.readLong();
            ExternalReader<?> reader = (ExternalReader<?>) type.getField("READER").get(null);
            Object object = reader.read(in);
            // A null object or a failed read leaves the key absent, so get returns null and the
            // next call tries the file again.
            if (object != null) {
                objects.put(key, object);
                times.put(key, time);
            }
        } catch (Exception e) {
            DebugLog.errorWithThrowable(TAG, name + ": can't read " + key, e);
        } finally {
            close(in);
        }
    }

    /**
     * Closes a stream that may be null and ignores a failure to close.
     */
    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}

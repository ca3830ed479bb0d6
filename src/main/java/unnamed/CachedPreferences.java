/*
 * Base for typed settings kept in a CommonPreferences store named "default_common_preferences",
 * which is refreshed from all packages on construction. The first time the store lacks a true
 * key_init, every value of the app's default SharedPreferences is copied in, with
 * "ru.yandex.searchplugin" in key names replaced by "ru.yandex.searchlib". Every accessor prefixes
 * its key with two underscores. Setters write to the store and to an in-memory map, and getters
 * check that map before the store. All accessors are synchronized on the instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public abstract class CachedPreferences {
    protected Context context;
    protected SharedPreferences prefs;
    /**
     * Starts empty on each construction and holds only values written through this instance. Once
     * a key is cached, later changes made to the store by others are not seen.
     */
    private Map<String, Object> cache;
    /**
     * When null, each write makes its own editor and commits at once; when non-null, writes go
     * into it without a commit.
     */
    private SharedPreferences.Editor pendingEditor = null;

    public CachedPreferences(Context app) {
        context = app;

        CommonPreferences ps = new CommonPreferences(context, "default_common_preferences");
        ps.updateFromAllPackages();
        prefs = ps;

        // After the commit below, key_init is true, so the copy runs once per store.
        if (!prefs.contains("key_init") || !prefs.getBoolean("key_init", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("key_init", true);
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            Map<String, ?> all = defaultPreferences.getAll();
            for (Map.Entry<String, ?> e : all.entrySet()) {
                // Copied keys keep their names apart from this replacement; they do not get the
                // "__" prefix the accessors add.
                final String key = e.getKey().replace("ru.yandex.searchplugin", "ru.yandex.searchlib");
                // Only String, Integer, Long, Float and Boolean values are copied; any other type
                // is skipped.
                if (e.getValue() instanceof String) {
                    editor.putString(key, (String) e.getValue());
                }
                if (e.getValue() instanceof Integer) {
                    editor.putInt(key, (Integer)e.getValue());
                }
                if (e.getValue() instanceof Long) {
                    editor.putLong(key, (Long)e.getValue());
                }
                if (e.getValue() instanceof Float) {
                    editor.putFloat(key, (Float)e.getValue());
                }
                if (e.getValue() instanceof Boolean) {
                    editor.putBoolean(key, (Boolean)e.getValue());
                }
            }
            editor.commit();
        }

        cache = new HashMap<String, Object>();
    }


    private static String prefixKey(String key) {
        // Example: "theme" becomes "__theme".
        return "__" + key;
    }

    protected synchronized String getString(String key) {
        key = prefixKey(key);
        // containsKey rather than a null check, so a cached null from putString(key, null) is
        // returned without reading the store.
        if (cache.containsKey(key)) {
            return (String)cache.get(key);
        } else {
            return prefs.getString(key, null);
        }
    }

    protected synchronized void putString(String key, String value) {
        key = prefixKey(key);
        SharedPreferences.Editor ed = pendingEditor;

        if (ed == null) {
            ed = prefs.edit();
        }
        ed.putString(key, value);
        if (pendingEditor == null) {
            ed.commit();
        }
        cache.put(key, value);
    }

    protected synchronized boolean getBoolean(String key, boolean defValue) {
        key = prefixKey(key);
        if (cache.containsKey(key)) {
            // The cache is shared by all types, so a key written with putString and read here
            // throws ClassCastException.
            return (Boolean)cache.get(key);
        } else {
            return prefs.getBoolean(key, defValue);
        }
    }

    protected synchronized Boolean getNullableBoolean(String key) {
        key = prefixKey(key);

        if (cache.containsKey(key)) {
            return (Boolean) cache.get(key);
        } else {
            if (prefs.contains(key)) {
                // The contains check separates a stored false from a key that was never set; only
                // the second gives null.
                return prefs.getBoolean(key, false);
            } else {
                return null;
            }
        }
    }

    protected synchronized void removeValue(String key) {
        key = prefixKey(key);
        DebugLog.debug("yaSearchWidget","Setting '" + key + "' to remove");
        SharedPreferences.Editor ed = pendingEditor;
        if (ed == null) {
            ed = prefs.edit();
        }
        ed.remove(key);
        if (pendingEditor == null) {
            ed.commit();
        }
        // Removing the cache entry sends later reads to the store, where the key is gone once
        // committed.
        cache.remove(key);
    }

    protected synchronized void putBoolean(String key, boolean value) {
        key = prefixKey(key);
        DebugLog.debug("yaSearchWidget","Setting '" + key + "' to value '" + value + "'");
        SharedPreferences.Editor ed = pendingEditor;
        if (ed == null) {
            ed = prefs.edit();
        }
        ed.putBoolean(key, value);
        if (pendingEditor == null) {
            ed.commit();
        }
        cache.put(key, value);
    }

    protected synchronized Long getNullableLong(String key) {
        long value;
        key = prefixKey(key);

        if (cache.containsKey(key)) {
            value = (Long) cache.get(key);
            DebugLog.debug("yaSearchWidget", "From cache: " + key + " = " + value);
        } else {
            // -999 marks a missing key, so a stored -999 also reads back as null. Example:
            // putLong("x", -999L) then getNullableLong("x") gives null.
            value = prefs.getLong(key, -999);
        }

        if (value == -999)
            return null;
        else
            return value;
    }

    protected synchronized void putLong(String key, Long value) {
        key = prefixKey(key);
        DebugLog.debug("yaSearchWidget","Setting '" + key + "' to value '" + value + "'");
        SharedPreferences.Editor ed = pendingEditor;
        if (ed == null) {
            ed = prefs.edit();
        }
        // Unboxing a null value throws NullPointerException here, before anything is cached.
        ed.putLong(key, value);
        if (pendingEditor == null) {
            ed.commit();
        }
        DebugLog.debug("yaSearchWidget", "To cache: " + key + " = " + value);
        cache.put(key, value);
    }
}

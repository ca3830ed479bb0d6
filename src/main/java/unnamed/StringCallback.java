/*
 * Single-method callback taking one string, which may be null, as SendOnUuidCallback handles.
 */
package unnamed;

/**
 * Gets one string, e.g. the uuid from StartupManager (null when none could be had).
 */
public interface StringCallback {
    void accept(String string);
}

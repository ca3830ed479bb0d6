/*
 * Single-method listener for the uuid outcome of the startup fetch.
 */
package unnamed;

/**
 * Hears once when the startup fetch ends: the uuid, or null when none could be fetched.
 */
public interface UuidListener {
    void onUuidReceived(String uuid);
}

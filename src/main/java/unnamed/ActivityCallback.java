/*
 * A single-method callback: whoever implements it runs its current search again when refresh is
 * called.
 */
package unnamed;

/**
 * A list screen whose search can be run again, e.g. by pulling its list.
 */
public interface ActivityCallback {
    void refresh();
}

/*
 * Callback type with a single no-argument, no-result method, perform().
 */
package unnamed;

/**
 * Work queued in ClidManager until the clids are ready.
 */
public interface PendingAction {
    void perform();
}

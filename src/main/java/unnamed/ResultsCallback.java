/*
 * Listener that is notified when result rows need redrawing.
 */
package unnamed;

/**
 * Told by ResultAdapter when a row's photo arrived, so the visible rows are redrawn.
 */
public interface ResultsCallback {
    void onDataChanged();
}

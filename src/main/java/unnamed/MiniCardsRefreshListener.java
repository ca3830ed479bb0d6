/*
 * Called after a late-loaded photo has been placed into a row, so the list can redraw.
 */
package unnamed;

public interface MiniCardsRefreshListener {
    void onDataChanged();
}

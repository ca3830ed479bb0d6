package unnamed;

/**
 * Told by FavoritesAdapter when a row's photo arrived, so the visible rows are redrawn.
 */
public interface DataChangeListener {
    void onDataChanged();
}

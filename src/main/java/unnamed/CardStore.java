package unnamed;

public interface CardStore {
    /**
     * Returns the model of one cell, or null when no card was put for it.
     */
    AdSearchModel getCellModel(int row, int cell);

    void putCard(int row, int cell, CarCard card);
}

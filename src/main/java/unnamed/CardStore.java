package unnamed;

public interface CardStore {
    /**
     * Returns the model for the block starting at start and covering span positions.
     */
    AdSearchModel getBlock(int start, int span);

    void putCard(int position, int span, CarCard card);
}

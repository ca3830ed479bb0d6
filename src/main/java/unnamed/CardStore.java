package unnamed;

public interface CardStore {
    /**
     * Returns the model for the block starting at start and covering span positions.
     */
    SearchModel2 getBlock(int start, int span);

    void putCard(int position, int span, CarCard card);
}

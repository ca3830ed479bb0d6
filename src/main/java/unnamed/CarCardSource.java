/*
 * Supplies a card by block and by index within that block.
 */
package unnamed;

public interface CarCardSource {
    CarCard getCard(int block, int index);
}

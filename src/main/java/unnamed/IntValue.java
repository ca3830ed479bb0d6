/*
 * Holds one int fixed at construction; ItemState stores its badge this way.
 */
package unnamed;

public class IntValue
{
    private int value;
    
    public IntValue(final int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
}

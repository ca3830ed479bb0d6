/*
 * Wraps an int; a null Integer becomes -273, so getValue cannot tell null apart from a real -273.
 */
package unnamed;

public class NullableInt
{
    private int value;
    
    public NullableInt(final Integer n) {
        int intValue;
        if (n == null) {
            intValue = -273;
        }
        else {
            intValue = (int)n;
        }
        this.value = intValue;
    }
    
    public int getValue() {
        return this.value;
    }
}

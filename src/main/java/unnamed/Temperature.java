/*
 * Immutable holder for one int temperature.
 */
package unnamed;

/**
 * A temperature in whole degrees Celsius.
 */
public class Temperature {
    private final int value;

    public Temperature(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

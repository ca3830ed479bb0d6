/*
 * Pairs a bundled drawable's name with a colour. Both are fixed at construction and returned as
 * given.
 */
package unnamed;

/**
 * A weather picture: the name of a bundled drawable and the colour it is drawn for.
 */
public class WeatherImage {
    private final String name;
    private final String color;

    public WeatherImage(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}

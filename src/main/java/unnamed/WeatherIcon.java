/*
 * Holds the weather icon number the server sends, fixed at construction.
 */
package unnamed;

/**
 * The server's numeric weather icon.
 */
public class WeatherIcon {
    private final int id;

    public WeatherIcon(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

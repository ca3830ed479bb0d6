/*
 * Exposes one Session, built with byte 0 when the class first loads.
 */
package unnamed;

public class SharedHolder {

    private final static Session instance = new Session((byte) 0);

    public static Session getInstance() {
        return instance;
    }
}

/*
 * Creates the single StartupManager eagerly when the class loads and returns it.
 */
package unnamed;

public class StartupManagerHolder {
    private static final StartupManager instance;

    static {
        instance = new StartupManager();
    }

    public static StartupManager getInstance() {
        return instance;
    }
}

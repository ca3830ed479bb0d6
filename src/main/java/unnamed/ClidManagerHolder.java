/*
 * Holds one ClidManager, created when the class first loads.
 */
package unnamed;

class ClidManagerHolder {
    static final ClidManager instance = new ClidManager();
}

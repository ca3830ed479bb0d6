/*
 * Holds a single integer constant, resId, assigned once when the class is initialized.
 */
package unnamed;

public final class ResIdHolderTwo {
    public static final int resId;

    static {
        resId = 2131492867;
    }
}

/*
 * A one-method callback for a picked menu item; the boolean result says whether it was consumed.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Handles an item picked in a PopupMenuHelper's menu; returns whether it was handled.
 */
public interface MenuCallback {
    boolean onItemSelected(MenuItem item);
}

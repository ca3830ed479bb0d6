/*
 * Behaves exactly as MainRow; it exists so this layout has its own row type.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A home-grid row inflated from main_screen_row_1.
 */
public class MainRowLargeLeft extends MainRow {
    public MainRowLargeLeft(Activity activity, CardStore store, View row) {
        super(activity, store, row);
    }
}

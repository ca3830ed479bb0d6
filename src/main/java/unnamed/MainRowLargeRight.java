/*
 * Passes its arguments unchanged to MainRow, which finds the five cells in the row view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A home-grid row inflated from main_screen_row_2.
 */
public class MainRowLargeRight extends MainRow {
    public MainRowLargeRight(Activity activity, CardStore store, View row) {
        super(activity, store, row);
    }
}

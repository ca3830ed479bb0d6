/*
 * Adds no behaviour to MainRow; the constructor passes the activity, store and row view straight
 * through.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A home-grid row inflated from main_screen_row_4.
 */
public class MainRowLargeBottom extends MainRow {
    public MainRowLargeBottom(Activity activity, CardStore store, View row) {
        super(activity, store, row);
    }
}

/*
 * Only a layout variant: everything, including the cell wiring, comes from MainRow's constructor.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A home-grid row inflated from main_screen_row_3.
 */
public class MainRowLargeCenter extends MainRow {
    public MainRowLargeCenter(Activity activity, CardStore store, View row) {
        super(activity, store, row);
    }
}

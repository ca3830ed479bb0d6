package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A home-grid row inflated from main_screen_row_1.
 */
public class MainRowType1 extends MainRow {
    public MainRowType1(Activity activity, CardStore store, View row) {
        super(activity, store, row);
    }
}

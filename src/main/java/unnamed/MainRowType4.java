package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A home-grid row inflated from main_screen_row_4.
 */
public class MainRowType4 extends MainRow {
    public MainRowType4(Activity activity, CardStore store, View row) {
        super(activity, store, row);
    }
}

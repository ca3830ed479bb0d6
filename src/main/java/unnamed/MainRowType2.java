package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A home-grid row inflated from main_screen_row_2.
 */
public class MainRowType2 extends MainRow {
    public MainRowType2(Activity activity, CardStore store, View row) {
        super(activity, store, row);
    }
}

/*
 * Exposes four color resource IDs from R as constants, assigned once when the class is
 * initialized.
 */
package unnamed;

import ru.yandex.auto.R;

public final class ResIdHolderFour {
    public static final int first;
    public static final int second;
    public static final int third;
    public static final int fourth;

    static {
        first = R.color.browse_header;
        second = R.color.browse_header_pressed;
        third = R.color.browse_header_selected;
        fourth = R.color.browse_header_button_off;
    }
}

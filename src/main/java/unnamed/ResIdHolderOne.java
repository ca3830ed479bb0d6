/*
 * Exposes one array resource ID from R as a constant set when the class is initialized.
 */
package unnamed;

import ru.yandex.auto.R;

public final class ResIdHolderOne {
    public static final int resId;

    static {
        resId = R.array.search_examples;
    }
}

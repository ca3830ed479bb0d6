/*
 * Constant holder that exposes three R.string ids under shorter names.
 */
package unnamed;

import ru.yandex.auto.R;

/**
 * String resources of the update hint.
 */
public final class ResourceIds {
    public static final int updateMessage = R.string.update_message;
    public static final int updateButton = R.string.update_button;
    public static final int marketUnavailable = R.string.market_unavailable;

    /**
     * Private, so the holder is never instantiated.
     */
    private ResourceIds() {
    }
}

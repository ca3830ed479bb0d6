package unnamed;

import ru.yandex.auto.R;

/**
 * Drawable resources of the search-bar library.
 */
public final class DrawableIds {
    public static final int notificationIconId = R.drawable.searchlib_ic_notification;
    public static final int shortcutIconId = R.drawable.searchlib_ic_shortcut;

    // search screen
    public static final int SEARCH_ICON = R.drawable.search_ic_search;
    public static final int HISTORY_ICON = R.drawable.search_ic_history;
    public static final int SMS_ICON = R.drawable.search_ic_sms;
    public static final int APPS_ICON = R.drawable.search_ic_apps;
    public static final int CONTACTS_ICON = R.drawable.search_ic_contacts;
    public static final int BROWSER_ICON = R.drawable.search_ic_browser;
    public static final int ic_text_entered = R.drawable.search_ic_text_entered;
    public static final int ic_text_empty = R.drawable.search_ic_text_empty;

    private DrawableIds() {
    }
}

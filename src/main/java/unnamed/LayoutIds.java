package unnamed;

import ru.yandex.auto.R;

/**
 * Layout resources of the search-bar library.
 */
public final class LayoutIds {
    public static final int notificationLayoutId = R.layout.searchlib_notification;
    public static final int splashLayoutId = R.layout.searchlib_splash;

    // search screen, voice search, settings
    public static final int searchMain = R.layout.search_main;
    public static final int searchSection = R.layout.search_section;
    public static final int SEARCH_ITEM = R.layout.search_item;
    public static final int contactItem = R.layout.search_contact_item;
    public static final int listDivider = R.layout.search_list_divider;
    public static final int listBottom = R.layout.search_list_bottom;
    public static final int voiceSearchDialog = R.layout.search_voice_dialog;
    public static final int variantsList = R.layout.search_variants_list;
    public static final int variantItem = R.layout.search_variant_item;
    public static final int install_dialog = R.layout.search_install_dialog;
    public static final int settingsMain = R.layout.search_settings;
    public static final int settingsPreferences = R.xml.search_preferences;

    private LayoutIds() {
    }
}

/*
 * Gives the search-bar library's code fixed names for this app's string resource ids, so the
 * library refers to AppStrings fields instead of R.string directly. The fields only copy R.string
 * ids; the class holds no state and cannot be instantiated.
 */
package unnamed;

import ru.yandex.auto.R;

/**
 * String resources of the search-bar library.
 */
public final class AppStrings {
    /**
     * Each field is an int resource id, not text; read the text with Context.getString.
     */
    public static final int app_version = R.string.app_version;
    public static final int api_host = R.string.api_host;
    public static final int splashCountConfigId = R.string.splash_count_config;
    public static final int shortcutUrlId = R.string.shortcut_url;
    public static final int shortcutNameId = R.string.shortcut_name;
    /**
     * zeroCountFormat, positiveCountFormat and negativeCountFormat map to three separate
     * resources; the code that uses them decides which one applies.
     */
    public static final int zeroCountFormat = R.string.count_format_zero;
    public static final int positiveCountFormat = R.string.count_format_positive;
    public static final int negativeCountFormat = R.string.count_format_negative;
    public static final int degreeSuffix = R.string.count_suffix_degree;
    public static final int celsiusSuffix = R.string.count_suffix_celsius;

    // search screen, voice search, settings
    public static final int SEARCH_URL = R.string.search_url;
    /**
     * These are ids of URL strings, so the URLs are read at runtime and follow whatever resources
     * the build supplies.
     */
    public static final int SUGGEST_URL = R.string.search_suggest_url;
    public static final int VOICE_URL = R.string.search_voice_url;
    /**
     * Texts shown by the voice search screen.
     */
    public static final int variantsTitle = R.string.voice_variants_title;
    public static final int noResults = R.string.voice_no_results;
    public static final int recognizing = R.string.voice_recognizing;
    public static final int preparing = R.string.voice_preparing;
    public static final int ready = R.string.voice_ready;
    /**
     * A separate text for each voice error kind; voiceErrorOther covers any error not named here.
     */
    public static final int voiceErrorAudio = R.string.voice_error_audio;
    public static final int voiceErrorNetwork = R.string.voice_error_network;
    public static final int voiceErrorNoMatch = R.string.voice_error_no_match;
    public static final int voiceErrorBusy = R.string.voice_error_busy;
    public static final int voiceErrorOther = R.string.voice_error_other;
    /**
     * Button texts of the install dialog.
     */
    public static final int install_dialog_market = R.string.install_dialog_market;
    public static final int install_dialog_skip = R.string.install_dialog_skip;
    public static final int menuSearchThis = R.string.search_menu_search_this;
    public static final int menuRemoveFromHistory = R.string.search_menu_remove_history;
    /**
     * Labels for each kind of search source.
     */
    public static final int sourceSuggest = R.string.search_source_suggest;
    public static final int sourceBrowser = R.string.search_source_browser;
    public static final int sourceApps = R.string.search_source_apps;
    public static final int sourceContacts = R.string.search_source_contacts;
    public static final int sourceSms = R.string.search_source_sms;
    public static final int sourceHistory = R.string.search_source_history;
    public static final int sourceExamples = R.string.search_source_examples;

    private AppStrings() {
    }
}

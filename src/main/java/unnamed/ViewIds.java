/*
 * Gathers R.id values of the library's layouts under constant names, grouped by screen, so code
 * refers to views through this class. Each field reads its R.id counterpart, so removing or
 * renaming an id in a layout breaks compilation here until the matching field changes too.
 */
package unnamed;

import ru.yandex.auto.R;

/**
 * View ids of the search-bar library's layouts.
 */
public final class ViewIds {
    // notification (RemoteViews)
    public static final int preferencesHintId = R.id.nb_preferences_hint;
    /**
     * Weather and jams each get an icon id and a text id next to the informers block id.
     */
    public static final int informersBlockId = R.id.nb_informers;
    public static final int weatherIconId = R.id.nb_weather_icon;
    public static final int weatherTextId = R.id.nb_weather_text;
    public static final int jamsIconId = R.id.nb_jams_icon;
    public static final int jamsTextId = R.id.nb_jams_text;

    // splash
    public static final int singleButtonBarId = R.id.splash_single_bar;
    public static final int threeButtonBarId = R.id.splash_three_bar;
    public static final int okButtonId = R.id.splash_ok;
    public static final int yesButtonId = R.id.splash_yes;
    public static final int noButtonId = R.id.splash_no;
    public static final int ownButtonsId = R.id.splash_own_buttons;
    public static final int partnerLabelId = R.id.splash_partner_label;
    public static final int partnerButtonsId = R.id.splash_partner_buttons;
    public static final int shortcutRowId = R.id.splash_shortcut_row;

    // update and settings hint
    public static final int hintContainer = R.id.hint_container;
    public static final int settingsHint = R.id.settings_hint;
    public static final int updateContainer = R.id.update_container;
    public static final int notificationCheckBox = R.id.notification_checkbox;
    public static final int settingsLinkButton = R.id.settings_link_button;
    public static final int hintButton = R.id.hint_button;
    public static final int closeButton = R.id.close_button;
    public static final int hintText = R.id.hint_text;
    public static final int actionButton = R.id.action_button;

    // search screen
    public static final int queryEdit = R.id.query_edit;
    public static final int searchIcon = R.id.search_icon;
    public static final int searchButton = R.id.search_button;
    public static final int clearButton = R.id.clear_button;
    public static final int micButton = R.id.mic_button;
    public static final int settingsButton = R.id.settings_button;
    public static final int hintPanel = R.id.hint_panel;
    public static final int hintPanelButton = R.id.hint_panel_button;
    public static final int scrollView = R.id.scroll_view;
    public static final int compactContainer = R.id.compact_container;
    public static final int expandedContainer = R.id.expanded_container;
    public static final int resultsList = R.id.results_list;
    public static final int providerIcon = R.id.provider_icon;
    public static final int providerHeader = R.id.provider_header;
    public static final int providerTitle = R.id.provider_title;
    public static final int expandedFooter = R.id.expanded_footer;
    public static final int sectionHeader = R.id.section_header;
    public static final int sectionIcon = R.id.section_icon;
    public static final int sectionTitle = R.id.section_title;
    public static final int sectionItems = R.id.section_items;
    public static final int moreCounter = R.id.more_counter;
    public static final int itemIcon = R.id.item_icon;
    public static final int itemTitle = R.id.item_title;
    public static final int itemSubtitle = R.id.item_subtitle;
    public static final int callButton = R.id.call_button;
    /**
     * These three keep the snake_case of their resource names, unlike the camelCase fields around
     * them.
     */
    public static final int touch_indicator = R.id.touch_indicator;
    public static final int touch_overlay = R.id.touch_overlay;
    public static final int install_dialog_checkbox = R.id.install_dialog_checkbox;

    // voice search
    public static final int cancelButton = R.id.voice_cancel_button;
    public static final int progressBar = R.id.voice_progress;
    public static final int micImage = R.id.voice_mic_image;
    public static final int statusText = R.id.voice_status_text;
    public static final int variantsList = R.id.variants_list;
    public static final int variantText = R.id.variant_text;
    public static final int variantButton = R.id.variant_button;

    // settings
    public static final int confirmButton = R.id.settings_confirm;
    public static final int settingsTitle = R.id.settings_title;

    /**
     * The private constructor keeps the class from being instantiated, since it holds only
     * constants.
     */
    private ViewIds() {
    }
}

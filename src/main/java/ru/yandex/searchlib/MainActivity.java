/*
 * Builds the search screen, wires its controls to listener objects and hands the work to
 * SearchProviderManager. onCreate finds the views, creates the host, adds and registers one
 * ResultsPanel per source, then attaches the listeners and the update hint. The lifecycle methods
 * pause and resume the host's refresh and release it. Listeners outside the class read and change
 * the screen's fields through the static accessors, which take the activity as an argument.
 * Searches go to the browser through LbsUrlBuilder and tapped items open their own intents; both
 * are put into the history first.
 */
package ru.yandex.searchlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.yandex.searchlib.items.SuggestSearchItem;

import unnamed.AppStrings;
import unnamed.ClearSearchClickListener;
import unnamed.DrawableIds;
import unnamed.ErrorReporter;
import unnamed.ExpandHeightAnimation;
import unnamed.HidePanelClickListener;
import unnamed.LayoutIds;
import unnamed.LbsUrlBuilder;
import unnamed.MenuItemActionListener;
import unnamed.MenuItemQueryListener;
import unnamed.NotificationPreferences;
import unnamed.ProviderInfo;
import unnamed.ResultsPanel;
import unnamed.ScrollTouchListener;
import unnamed.SearchAppItem;
import unnamed.SearchEditorActionListener;
import unnamed.SearchItem;
import unnamed.SearchLibPreferences;
import unnamed.SearchProviderManager;
import unnamed.SearchSource;
import unnamed.SearchTextWatcher;
import unnamed.SearchUpdateRunnable;
import unnamed.SettingsClickListener;
import unnamed.ShowDialogClickListener;
import unnamed.ShowSearchClickListener;
import unnamed.Statistics;
import unnamed.SuggestController;
import unnamed.TagClickListener;
import unnamed.ToggleHintClickListener;
import unnamed.UpdateHintController;
import unnamed.UuidCopyLongClickListener;
import unnamed.ViewIds;
import unnamed.VoiceSearchDialog;

/**
 * The search screen: a query line over one section of results per source. The sources and the
 * refresh of their sections belong to the SearchProviderManager (the host); the listeners reach
 * the screen's state through the static accessors below.
 */
public class MainActivity extends BaseSearchActivity {

    /**
     * Dialog id for which onCreateDialog answers with a VoiceSearchDialog.
     */
    public static final int VOICE_DIALOG = 115;
    /**
     * Request code whose result reloads the history and, on RESULT_OK, the sections.
     */
    public static final int SETTINGS_REQUEST = 127;

    private SearchProviderManager host;
    private UpdateHintController hintController;
    private EditText queryEdit;
    private ImageView searchIcon;
    private View hintPanel;
    private ViewGroup compactContainer;
    private View expandedContainer;
    private View scrollView;
    private ResultsPanel expandedPanel;
    /**
     * Query last put into the field by setQuery or an accessor; it becomes null once the field is
     * cleared, which marks the next search as typed.
     */
    private String currentQuery;
    private boolean searchActive;
    private SuggestController suggestController;
    private long lastChangeTime;
    private final Handler handler = new Handler();
    private final SearchUpdateRunnable searchRunnable = new SearchUpdateRunnable(this);
    private AlertDialog activeDialog;
    /**
     * Kept so that getVoiceDialog can hand the dialog to other code.
     */
    private Dialog voiceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.searchMain);

        queryEdit = (EditText) findViewById(ViewIds.queryEdit);
        searchIcon = (ImageView) findViewById(ViewIds.searchIcon);
        hintPanel = findViewById(ViewIds.hintPanel);
        compactContainer = (ViewGroup) findViewById(ViewIds.compactContainer);
        expandedContainer = findViewById(ViewIds.expandedContainer);
        scrollView = findViewById(ViewIds.scrollView);
        suggestController = new SuggestController(findViewById(ViewIds.clearButton), findViewById(ViewIds.micButton));

        // The host must exist before addSections, which asks it for the sources and registers
        // panels with it.
        host = new SearchProviderManager(this);
        addSections();
        // Runs after all panels are registered.
        host.clearResults();

        queryEdit.addTextChangedListener(new SearchTextWatcher(this));
        queryEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        findViewById(ViewIds.searchButton).setOnClickListener(new ShowSearchClickListener(this));
        findViewById(ViewIds.clearButton).setOnClickListener(new ClearSearchClickListener(this));
        findViewById(ViewIds.micButton).setOnClickListener(new ShowDialogClickListener(this));
        findViewById(ViewIds.settingsButton).setOnClickListener(new SettingsClickListener(this));
        findViewById(ViewIds.hintPanelButton).setOnClickListener(new ToggleHintClickListener(this));
        hintPanel.setOnClickListener(new HidePanelClickListener(this));
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        findViewById(ViewIds.expandedFooter).setOnClickListener(new TagClickListener(this));
        searchIcon.setOnLongClickListener(new UuidCopyLongClickListener(this));

        hintController = new UpdateHintController(this);
        // The layout hides the button so the controller gives the update prompt's text its click;
        // shown now, it is the settings hint's action.
        findViewById(ViewIds.actionButton).setVisibility(View.VISIBLE);
        hintController.loadVersions();
        hintController.updateForIntent(getIntent());

        // When the screen is opened from a notification, the stored click count rises by one and
        // the click goes into the statistics.
        if (getIntent().getBooleanExtra("notification", false)) {
            NotificationPreferences.setNotificationClickCount(NotificationPreferences.getNotificationClickCount() + 1);
            Statistics.getInstance(this).countNotificationClick();
        }
    }

    /**
     * One section per source the host has and no panel is registered for yet.
     */
    private void addSections() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < host.getSourceCount(); i++) {
            SearchSource source = host.getSource(i);
            // Sources that are already registered are skipped, so this can run again after the
            // settings add sources.
            if (host.getPanel(source.getClassName()) != null) {
                continue;
            }
            View section = inflater.inflate(LayoutIds.searchSection, compactContainer, false);
            ((ImageView) section.findViewById(ViewIds.sectionIcon)).setImageResource(source.getIconId());
            ((TextView) section.findViewById(ViewIds.sectionTitle))
                    .setText(getSettings(this).getProviderInfo(source.getClassName()).getTitleId());
            // Each panel fills its section's item container and is registered under the source's
            // class name, the same key getPanel looks up.
            ResultsPanel panel = new ResultsPanel(this, this, (ViewGroup) section.findViewById(ViewIds.sectionItems), source);
            View header = section.findViewById(ViewIds.sectionHeader);
            header.setTag(panel);
            header.setOnClickListener(new TagClickListener(this));
            compactContainer.addView(section);
            host.registerPanel(source.getClassName(), panel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        host.resumeRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Refresh stops while the screen is hidden, and the statistics are saved on every pause.
        host.pauseRefresh();
        Statistics.getInstance(this).save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        host.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SETTINGS_REQUEST) {
            return;
        }
        // The settings may have cleared the history.
        host.reloadHistory();
        // Only an accepted settings screen rebuilds: the search is cleared, sections are added for
        // new sources, the field's text is run again and the hint is updated.
        if (resultCode == RESULT_OK) {
            host.clearSearch();
            addSections();
            host.onQueryChanged(queryEdit.getText().toString());
            hintController.updateForIntent(getIntent());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == VOICE_DIALOG) {
            voiceDialog = new VoiceSearchDialog(this);
            return voiceDialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every view registered for a context menu must carry its SearchItem as its tag, or this
        // cast fails.
        SearchItem item = (SearchItem) v.getTag();
        menu.setHeaderTitle(item.getTitle());
        menu.add(AppStrings.menuSearchThis).setOnMenuItemClickListener(new MenuItemQueryListener(this, item));
        // Removal is offered only for items that come from the history.
        if (item.isFromHistory()) {
            menu.add(AppStrings.menuRemoveFromHistory).setOnMenuItemClickListener(new MenuItemActionListener(this, item));
        }
    }

    @Override
    public void setActiveDialog(AlertDialog dialog) {
        activeDialog = dialog;
    }

    @Override
    public void setQuery(String query) {
        queryEdit.setText(query);
        // Puts the cursor after the text.
        queryEdit.setSelection(query.length());
        currentQuery = query;
    }

    /**
     * Opens the web search for the query line in the browser and puts the query into the history.
     * A query typed by the user counts as input, one put there by a variant or a menu as chosen.
     */
    @Override
    public void startSearch() {
        String query = queryEdit.getText().toString().trim();
        // A query made only of spaces does nothing.
        if (query.length() == 0) {
            return;
        }
        // The last flag is true only when currentQuery is null, that is, when the text was typed
        // rather than set.
        String url = new LbsUrlBuilder(this).buildUrl(this, query, null, false, currentQuery == null);
        // The history is written before the browser starts, so the query is kept even if no
        // activity can open the URL.
        host.addHistoryItem(new SuggestSearchItem(query, false), false, false);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
    }

    public void performSearch(String query) {
        setQuery(query);
        startSearch();
    }

    /**
     * Opens a tapped result and puts it into the history.
     */
    public void openItem(SearchItem item) {
        // The history comes first, so a failed launch still records the item.
        host.addHistoryItem(item, true, false);
        try {
            startActivity(item.getIntent(this));
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
    }

    public static EditText getQueryEdit(MainActivity a) {
        return a.queryEdit;
    }

    public static View getHintPanel(MainActivity a) {
        return a.hintPanel;
    }

    /**
     * Opens the panel to the height of its content, or closes it to zero.
     */
    public static void animatePanel(MainActivity a, View view, boolean expand) {
        float density = a.getResources().getDisplayMetrics().density;
        // Measured at the parent's exact width with free height, which gives the full content
        // height; the parent must already be laid out, or its width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height goes to the animation in dp: 300 px at density 2 gives 150.
        ExpandHeightAnimation animation = new ExpandHeightAnimation(a, view, expand, (int) (view.getMeasuredHeight() / density));
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void onQueryCleared(MainActivity a) {
        // Marks the next search as typed by the user.
        a.currentQuery = null;
        a.queryEdit.requestFocus();
    }

    public static void hideKeyboard(MainActivity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(a.queryEdit.getWindowToken(), 0);
    }

    /**
     * Draws every section again, compact or the expanded one.
     */
    public static void updateViews(MainActivity a) {
        // The host redraws the sections; the static form lets listeners call this.
        a.host.reload();
    }

    public static void setExpandedPanel(MainActivity a, ResultsPanel panel) {
        a.expandedPanel = panel;
    }

    public static ResultsPanel getExpandedPanel(MainActivity a) {
        return a.expandedPanel;
    }

    public static View getCompactContainer(MainActivity a) {
        return a.compactContainer;
    }

    public static View getExpandedContainer(MainActivity a) {
        return a.expandedContainer;
    }

    public static SearchLibPreferences getSettings(MainActivity a) {
        return SearchLibPreferences.getInstance(a);
    }

    public static void showProviderInfo(MainActivity a, ProviderInfo info, RelativeLayout header) {
        ((TextView) header.findViewById(ViewIds.providerTitle)).setText(info.getTitleId());
    }

    public static SearchProviderManager getHost(MainActivity a) {
        return a.host;
    }

    public static String getCurrentQuery(MainActivity a) {
        return a.currentQuery;
    }

    public static void setCurrentQuery(MainActivity a, String query) {
        a.currentQuery = query;
    }

    public static boolean isSearchActive(MainActivity a) {
        return a.searchActive;
    }

    public static void setSearchActive(MainActivity a, boolean active) {
        a.searchActive = active;
    }

    public static ImageView getSearchIcon(MainActivity a) {
        return a.searchIcon;
    }

    public static SuggestController getSuggestController(MainActivity a) {
        return a.suggestController;
    }

    public static long getLastChangeTime(MainActivity a) {
        return a.lastChangeTime;
    }

    public static void setLastChangeTime(MainActivity a, long time) {
        a.lastChangeTime = time;
    }

    public static Handler getHandler(MainActivity a) {
        return a.handler;
    }

    public static Runnable getSearchRunnable(MainActivity a) {
        return a.searchRunnable;
    }

    public static Dialog getActiveDialog(MainActivity a) {
        return a.activeDialog;
    }

    public static Dialog getVoiceDialog(MainActivity a) {
        return a.voiceDialog;
    }

    public static void setResultsVisible(MainActivity a, boolean visible) {
        a.scrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setSearchBarEnabled(MainActivity a, boolean enabled) {
        a.queryEdit.setEnabled(enabled);
    }

    public static void clearResults(MainActivity a) {
        a.host.clearResults();
    }

    public static void showSearchBar(MainActivity a) {
        setSearchBarEnabled(a, true);
        setResultsVisible(a, true);
        // The icon shows whether the field holds text.
        a.searchIcon.setImageResource(a.queryEdit.length() > 0 ? DrawableIds.ic_text_entered : DrawableIds.ic_text_empty);
    }

    public static boolean isAppInstalled(MainActivity a, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            a.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches an installed application; otherwise opens its download or market page.
     */
    public static void openApp(MainActivity a, SearchAppItem item) {
        Intent intent = null;
        if (item.getPackageName() != null && isAppInstalled(a, item.getPackageName())) {
            // The launch intent can be null for an installed package that has no launcher entry;
            // the URL is used then.
            intent = a.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
        }
        if (intent == null) {
            // The download URL wins over the market URL when both exist.
            String url = item.getDownloadUrl() != null ? item.getDownloadUrl() : item.getMarketUrl();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            a.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
    }

    public static void showAppInfo(MainActivity a, SearchAppItem item) {
        try {
            // Opens the system's details page for the package through a package: URI.
            a.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", item.getPackageName(), null)));
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
    }
}

/*
 * Shows a list of mini cards handed over in the launching intent, together with the request that
 * produced them, and runs searches started from the list through one search model. While the
 * activity is resumed, model changes arrive at onModelChanged. updateFromModel routes each one to
 * a progress dialog, a toast or another screen: a result list opens ResultsActivity, and a new set
 * of mini cards opens another MiniCardsActivity. Every screen is opened for result with code 100,
 * and a 101 reply closes this one too, so a chain of such screens unwinds at once.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.ActivityCallback;
import unnamed.AdSearchModel;
import unnamed.AdSearchModelListener;
import unnamed.CompatReflection;
import unnamed.DebugLog;
import unnamed.ImageCache;
import unnamed.MiniCardsAdapter;
import unnamed.MiniCardsCancelListener;
import unnamed.MiniCardsFavoritesListener;
import unnamed.MiniCardsMainListener;
import unnamed.MiniCardsMenuListener;
import unnamed.MiniCardsRefreshListener;
import unnamed.MiniCardsSearchListener;
import unnamed.ParcelableStringMap;
import unnamed.PagedRequest;
import unnamed.PopupMenuHelper;
import unnamed.SearchAction;
import unnamed.SearchState;
import unnamed.SnippetBuilder;

/**
 * Shows the mini cards passed to start(). Its AdSearchModel drives searches started from here and
 * survives recreation in the instance bundle.
 */
public class MiniCardsActivity extends ListActivity implements MiniCardsRefreshListener, AdSearchModelListener, ActivityCallback {
    /**
     * Reads the private model field from outside the instance.
     */
    public static AdSearchModel getModel(MiniCardsActivity me) {
        return me.model;
    }
    
    /**
     * Opens the screen for result with request code 100, which onActivityResult checks. The mini
     * cards and the request travel as intent extras, which restoreState reads while miniCards is
     * still null.
     */
    public static void start(Activity caller, ArrayList<ParcelableStringMap> miniCards, PagedRequest request) {
        Intent intent = new Intent(caller, MiniCardsActivity.class);
        if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) intent.addFlags(CompatReflection.noAnimationFlag);
        intent.putParcelableArrayListExtra("minicards", miniCards);
        intent.putExtra("request", request);
        caller.startActivityForResult(intent, 100);
        CompatReflection.overridePendingTransition(caller, 0, 0);
    }
    
    /**
     * Recreated on every onResume, so a changed snippet-size preference or new intent data takes
     * effect when the screen comes back.
     */
    private MiniCardsAdapter adapter = null;
    private PopupMenuHelper menu;
    private AdSearchModel model = null;
    private ArrayList<ParcelableStringMap> miniCards = null;
    private PagedRequest request;
    private ListView list = null;
    /**
     * First visible row, captured in onPause and written to the bundle. onResume scrolls to it
     * only when it is above 0.
     */
    private int listPosition = 0;
    
    @Override
    public void finish() {
       super.finish();
       CompatReflection.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.mini_cards_activity);
        findViewById(R.id.logo).setOnClickListener(new MiniCardsMainListener(this));
        findViewById(R.id.search_btn).setOnClickListener(new MiniCardsSearchListener(this));
        findViewById(R.id.favorites_btn).setOnClickListener(new MiniCardsFavoritesListener(this));
        list = (ListView) findViewById(android.R.id.list);
        
        restoreState(savedInstanceState);
    }
    
    /**
     * Runs from onCreate and again from onRestoreInstanceState. A model from the bundle is used
     * when present; otherwise a new one is created. The mini cards and request come from the
     * intent only while miniCards is null, so the second pass keeps the first pass's values. An
     * intent without the mini cards extra ends in an AssertionError.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null)  {
            if (savedInstanceState.containsKey(KEY_MODEL)) {
                model = savedInstanceState.getParcelable(KEY_MODEL);
                DebugLog.debug(TAG, "Model exists! The state is " + model.getState());
            } else if (savedInstanceState.containsKey(KEY_MINICARDS)) {
                miniCards = savedInstanceState.getParcelableArrayList(KEY_MINICARDS);
            }
        }
        if (model == null) {
            model = new AdSearchModel();
        }
        if (miniCards == null) {
            Intent intent = getIntent();
            miniCards = intent.getParcelableArrayListExtra("minicards");
            request = intent.getParcelableExtra("request");
        }
        if (miniCards == null) {
            throw new AssertionError("Can't get mMiniCards for MiniCardsActivity");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_RESULT_LIST_POSITION)) {
            listPosition = savedInstanceState.getInt(KEY_RESULT_LIST_POSITION);
        }
    }
    
    /**
     * Only replaces the fields; the adapter built in the following onResume picks up the new mini
     * cards and request. getIntent still returns the first intent, since setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.hasExtra("minicards")) {
            miniCards = intent.getParcelableArrayListExtra("minicards");
        }
        if (intent.hasExtra("request")) {
            request = intent.getParcelableExtra("request");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AutoApplication.startLoading();
        CompatReflection.overridePendingTransition(this, 0, 0);
        
        // The big_snippets preference, true when unset, chooses between the full and the mini
        // snippet layout.
        int layoutId = getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).getBoolean(
                "big_snippets", true) ? R.layout.snippet_minicards_full_layout
                : R.layout.snippet_minicards_mini_layout;

        adapter = new MiniCardsAdapter(this, layoutId, model, miniCards, this, request);
        setListAdapter(adapter);
        // Registered here and removed in onPause, so the image cache holds this adapter only while
        // the screen is resumed.
        ImageCache.addListener(adapter);
        model.setListener(this);
        // Handles any state the model reached while its listener was detached, such as a search
        // that ended during a pause.
        updateFromModel();
        if (listPosition > 0) list.setSelection(listPosition);
        
        // The on-screen menu button is hidden below Honeycomb and on devices with a hardware menu
        // key; that key can only be queried from Ice Cream Sandwich up. On API 11 to 13, and on
        // devices without the key, a popup helper serves the button instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ViewConfiguration.get(this).hasPermanentMenuKey())) {
            findViewById(R.id.menu_btn).setVisibility(View.GONE);
        } else {
            menu = new PopupMenuHelper(this, findViewById(R.id.menu_btn), findViewById(R.id.menu_btn), R.menu.default_menu, new MiniCardsMenuListener(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup is dismissed and dropped before pausing; onResume builds a new one.
        if (menu != null) { menu.dismissMenu(); menu = null; }
        CompatReflection.overridePendingTransition(this, 0, 0);
        listPosition = list.getFirstVisiblePosition();
        adapter.clearCache();
        ImageCache.removeListener(adapter);
        // Detached so that changes made while paused are picked up by the updateFromModel call in
        // onResume.
        model.setListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the model and the scroll position are saved. On recreation the mini cards and
        // request are read from the intent again, because KEY_MODEL is present.
        outState.putParcelable(KEY_MODEL, model);
        outState.putInt(KEY_RESULT_LIST_POSITION, listPosition);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean ok = true;
        switch (menuItem.getItemId()) {
            case R.id.settings:
                SettingsActivity.start(this);
                break;
            case R.id.about:
                AboutActivity.launch(this);
                break;
            default:
                ok = super.onOptionsItemSelected(menuItem);
                break;
        }
        return ok;
    }
  
    @Override
    public void onModelChanged(AdSearchModel model) {
        updateFromModel();
    }
    
    private void updateFromModel() {
        DebugLog.debug(TAG, "updateFromModel: " + model.getState());
        // Each handled end state is set back to SEARCH_NOT_STARTED. The next call, for instance
        // from onResume, then does not repeat the toast or open the next screen again.
        switch (model.getState()) {
        // The progress dialog is shown only for ACTION_SEARCH; other actions run without it, so
        // it is closed with removeDialog, which unlike dismissDialog accepts a dialog never shown.
        case SEARCH_RUNNING:
        case SEARCH_WAITING_UUID:
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                showDialog(DIALOG_PROGRESS);
            }
            break;
        case SEARCH_FAILURE_BAD_REQUEST:
            DebugLog.info(TAG, "onBadRequest()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_bad_request), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_FAILURE_INVALID_TOKEN:
            DebugLog.info(TAG, "onInvalidToken()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_invalid_token), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_FAILURE_SERVER_ERROR:
            DebugLog.info(TAG, "onServerError()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_server_error), Toast.LENGTH_LONG).show();
            break;
        case NOTHING_FOUND:
            DebugLog.info(TAG, "onNothingFound()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            // The message takes one format argument. It is filled with an empty string and the
            // leftover spacing is trimmed.
            Toast.makeText(this, getString(R.string.on_nothing_found, "").trim(), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_SUCCESS:
            DebugLog.info(TAG, "onSearchResult()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            // The toast text is built from the response's total count, and then the results screen
            // opens with this model.
            Toast.makeText(this, SnippetBuilder.buildSearchResultText(model.getResponse().total), Toast.LENGTH_LONG).show();
            ResultsActivity.start(this, model);
            break;
        case MINI_CARDS_RESPONSE:
            DebugLog.info(TAG, "onMiniCardsResult()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            // Opens a further mini cards screen with the model's new cards and request; it too is
            // started for result with code 100.
            MiniCardsActivity.start(this, model.getMiniCards(), model.getRequest());
            break;
        case ACCEPTED_WORDS:
            // This screen does not accept this state: it is cleared first, and then the
            // AssertionError is thrown.
            model.onState(SearchState.SEARCH_NOT_STARTED);
            throw new AssertionError("Accepted words in SearchActivity");
        case SEARCH_FAILURE:
            DebugLog.info(TAG, "onSearchFailure()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_search_failure), Toast.LENGTH_LONG).show();
            break;
        case CONNECTION_FAILED:
            DebugLog.info(TAG, "onConnectionFailed()");
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_connection_failed), Toast.LENGTH_LONG).show();
            break;
        // Nothing to show here; the search form is where this reply goes.
        case REDIRECTED_TO_MODELS:
            removeDialog(DIALOG_PROGRESS);
            model.onState(SearchState.SEARCH_NOT_STARTED);
            break;
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        DebugLog.debug(TAG, "onCreateDialog: " + id + " " + toString());
        Dialog dialog;
        switch (id) {
        case DIALOG_PROGRESS:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getText(R.string.search_dialog_message));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new MiniCardsCancelListener(this));
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    @Override
    public void refresh() {
        // The outcome comes back through onModelChanged like that of any other search.
        model.refresh();
    }

    @Override
    public boolean onSearchRequested() {
        // Opens the app's search screen in place of the system search; returning true marks the
        // request as handled.
        SearchActivity.launch(this);
        return true;
    }

    @Override
    public void onDataChanged() {
        // Redraws the visible rows from the existing data without rebuilding the adapter.
        getListView().invalidateViews();
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // A 101 from a screen started with code 100 is passed up with setResult before finishing,
        // so every screen in the chain closes in turn. Example: Results, then MiniCards, then
        // Results again. If the last one returns 101, each screen below it finishes as the reply
        // reaches it.
        if (reqCode == 100 && resCode == 101) {
            setResult(101);
            finish();
        }
        super.onActivityResult(reqCode, resCode, data);
    }

    private static final String KEY_MODEL = "ru.yandex.auto.SearchModel";
    private static final String KEY_MINICARDS = "ru.yandex.auto.MiniCards";
    private static final String KEY_RESULT_LIST_POSITION = "ru.yandex.auto.ResultListPosition";
    /**
     * Id used with showDialog and removeDialog for the search progress dialog.
     */
    private static final int DIALOG_PROGRESS = 0;

    private static final String TAG = "[YAuto:SearchResultActivity]";
}

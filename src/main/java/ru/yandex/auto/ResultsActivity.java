/*
 * Lists the results of one search model and lets the user refresh by pulling, load more rows,
 * re-sort and start new searches. After recreation the model comes from the bundle, otherwise from
 * the intent. When start() brings an existing instance to the front, onNewIntent swaps the model.
 * While the activity is resumed the model reports to onModelChanged. updateFromModel turns each
 * state into a dialog change, a list update, a toast or another screen, then sets it back to
 * SEARCH_NOT_STARTED. A 101 reply from a screen opened with code 100 closes this one as well.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.app.AlertDialog;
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

import ru.yandex.auto.ui.PullToRefreshListView;

import unnamed.ActivityCallback;
import unnamed.AdSearchModel;
import unnamed.AdSearchModelListener;
import unnamed.CompatReflection;
import unnamed.DebugLog;
import unnamed.ImageCache;
import unnamed.PopupMenuHelper;
import unnamed.ResultAdapter;
import unnamed.ResultsCallback;
import unnamed.ResultsCancelListener;
import unnamed.ResultsDialogClickListener;
import unnamed.ResultsFavoritesButtonListener;
import unnamed.ResultsMainButtonListener;
import unnamed.ResultsMenuListener;
import unnamed.ResultsSearchButtonListener;
import unnamed.SearchAction;
import unnamed.SearchState;
import unnamed.SnippetBuilder;

/**
 * Lists the results of the AdSearchModel passed to start(), with refresh, append and sorting. The
 * model and scroll position are kept across recreation.
 */
public class ResultsActivity extends ListActivity implements ResultsCallback, AdSearchModelListener, ActivityCallback {    
    /**
     * Reads the private model field from outside the instance.
     */
    public static AdSearchModel getModel(ResultsActivity me) {
        return me.model;
    }
    
    /**
     * REORDER_TO_FRONT moves an existing instance to the top instead of creating another; the
     * model then arrives through onNewIntent. The screen is opened for result with code 100.
     */
    public static void start(Activity caller, AdSearchModel model) {
        Intent intent = new Intent(caller, ResultsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) intent.addFlags(CompatReflection.noAnimationFlag);
        intent.putExtra("model", model);
        caller.startActivityForResult(intent, 100);
        CompatReflection.overridePendingTransition(caller, 0, 0);
    }
    
    private ResultAdapter adapter = null;
    private PopupMenuHelper menu;
    private AdSearchModel model = null;
    private ListView list = null;
    /**
     * -1 until a position is recorded. onResume scrolls only for values above 0, so both 0 and -1
     * leave the list at the top.
     */
    private int listPosition = -1;
    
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
        setContentView(R.layout.search_result_activity);
        findViewById(R.id.logo).setOnClickListener(new ResultsMainButtonListener(this));
        findViewById(R.id.search_btn).setOnClickListener(new ResultsSearchButtonListener(this));
        findViewById(R.id.favorites_btn).setOnClickListener(new ResultsFavoritesButtonListener(this));
        list = (ListView) findViewById(android.R.id.list);
        
        restoreState(savedInstanceState);
    }
    /**
     * Runs from onCreate and again from onRestoreInstanceState. A model in the bundle is taken
     * first, the intent's model otherwise. The scroll position is read only from the bundle.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MODEL)) {
            model = savedInstanceState.getParcelable(KEY_MODEL);
            DebugLog.debug(TAG, "Model exists! The state is " + model.getState());
        }
        if (model == null) {
            model = getIntent().getParcelableExtra("model");
            DebugLog.debug(TAG, "Model does not exist! The state is " + model.getState());
        }
        if (model == null) {
            throw new AssertionError("Can't get mModel for ResultsActivity");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_RESULT_LIST_POSITION)) {
            listPosition = savedInstanceState.getInt(KEY_RESULT_LIST_POSITION);
        }
    }
    
    /**
     * A new model from the intent replaces the current one and resets the scroll to the top. The
     * sort dialog is discarded because onCreateDialog reads the sort order only when building it,
     * so the next showDialog rebuilds it for the current model.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.hasExtra("model")) {
            model = intent.getParcelableExtra("model");
            listPosition = 0;
        }
        removeDialog(DIALOG_SORT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AutoApplication.startLoading();
        CompatReflection.overridePendingTransition(this, 0, 0);
        
        
        // The big_snippets preference, true when unset, picks the full or the mini snippet layout.
        // The adapter is rebuilt on every resume, so a changed preference or a model from
        // onNewIntent is used.
        int layoutId = getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE).getBoolean(
                "big_snippets", true) ? R.layout.snippet_full_layout
                : R.layout.snippet_mini_layout;

        adapter = new ResultAdapter(this, layoutId, model, this);
        setListAdapter(adapter);
        // Paired with removeListener in onPause.
        ImageCache.addListener(adapter);
        model.setListener(this);
        // Catches up on any state the model reached while no listener was attached.
        updateFromModel();
        if (listPosition > 0) list.setSelection(listPosition);
        
        // The menu button is hidden below Honeycomb and on Ice Cream Sandwich or later devices
        // with a hardware menu key. Otherwise a popup helper serves it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ViewConfiguration.get(this).hasPermanentMenuKey())) {
            findViewById(R.id.menu_btn).setVisibility(View.GONE);
        } else {
            menu = new PopupMenuHelper(this, findViewById(R.id.menu_btn), findViewById(R.id.menu_btn), R.menu.results_activity_menu, new ResultsMenuListener(this));
        }     
    }
    @Override
    protected void onPause() {
        // The popup is dismissed and dropped; onResume builds a new one.
        if (menu != null) { menu.dismissMenu(); menu = null; }
        super.onPause();
        CompatReflection.overridePendingTransition(this, 0, 0);
        // Saved in onSaveInstanceState and restored with setSelection in the next onResume.
        listPosition = list.getFirstVisiblePosition();
        adapter.clearPhotos();
        ImageCache.removeListener(adapter);
        model.setListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the model and the scroll position are saved; the adapter and dialogs are built
        // again after recreation.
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
        getMenuInflater().inflate(R.menu.results_activity_menu, menu);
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
            case R.id.sort:
                // Shows the sort dialog, built on first use from the model's current sort order.
                // The failure branches below remove it, so a later showing is built again from the
                // model.
                showDialog(DIALOG_SORT);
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
        // The progress dialog is shown only for ACTION_SEARCH, and dismissDialog throws for an id
        // that was never shown. Every dismiss below is therefore guarded by the same action test.
        switch (model.getState()) {
        case SEARCH_RUNNING:
        case SEARCH_WAITING_UUID:
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                showDialog(DIALOG_PROGRESS);
            }
            break;
        case SEARCH_FAILURE_BAD_REQUEST:
            DebugLog.info(TAG, "onBadRequest()");
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
            model.onState(SearchState.SEARCH_NOT_STARTED);
            removeDialog(DIALOG_SORT);
            Toast.makeText(this, getString(R.string.on_bad_request), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_FAILURE_INVALID_TOKEN:
            DebugLog.info(TAG, "onInvalidToken()");
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
            model.onState(SearchState.SEARCH_NOT_STARTED);
            removeDialog(DIALOG_SORT);
            Toast.makeText(this, getString(R.string.on_invalid_token), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_FAILURE_SERVER_ERROR:
            DebugLog.info(TAG, "onServerError()");
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
            model.onState(SearchState.SEARCH_NOT_STARTED);
            removeDialog(DIALOG_SORT);
            Toast.makeText(this, getString(R.string.on_server_error), Toast.LENGTH_LONG).show();
            break;
        case NOTHING_FOUND:
            DebugLog.info(TAG, "onNothingFound()");
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
            model.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, "Nothing found!", Toast.LENGTH_LONG).show();
            break;
        case SEARCH_SUCCESS:
            DebugLog.info(TAG, "onSearchResult()");
            // Rows are refreshed first for every action; what else happens depends on the action
            // that produced the result.
            adapter.notifyDataSetChanged();
            switch (model.getAction()) {
            case ACTION_REFRESH:
                // The refresh came from the pull gesture, so the list's refresh indicator is told
                // it is done.
                PullToRefreshListView pull = (PullToRefreshListView) findViewById(android.R.id.list);
                pull.onRefreshComplete();
                break;
            case ACTION_SEARCH:
                // A new search shows its results from the top.
                list.setSelection(0);
                if (model.getAction() == SearchAction.ACTION_SEARCH) {
                    dismissDialog(DIALOG_PROGRESS);
                }
                break;
            case ACTION_APPEND:
                // An append keeps the scroll position and skips the count toast below; the adapter
                // only resets its pending view.
                adapter.resetPendingView();
                break;
            default:
                break;
            }
            if (model.getAction() != SearchAction.ACTION_APPEND) {
                Toast.makeText(this, SnippetBuilder.buildSearchResultText(model.getResponse().total), Toast.LENGTH_LONG).show();
            }
            // Reset last, so the result is handled once even when updateFromModel runs again from
            // onResume.
            model.onState(SearchState.SEARCH_NOT_STARTED);
            break;
        case SEARCH_FAILURE:
            DebugLog.info(TAG, "onSearchFailure()");
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
            model.onState(SearchState.SEARCH_NOT_STARTED);
            removeDialog(DIALOG_SORT);
            Toast.makeText(this, getString(R.string.on_search_failure), Toast.LENGTH_LONG).show();
            break;
        case CONNECTION_FAILED:
            DebugLog.info(TAG, "onConnectionFailed()");
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
            model.onState(SearchState.SEARCH_NOT_STARTED);
            removeDialog(DIALOG_SORT);
            Toast.makeText(this, getString(R.string.on_connection_failed), Toast.LENGTH_LONG).show();
            break;
        // As on the mini cards screen: a reply of model groups opens them.
        case MINI_CARDS_RESPONSE:
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
            model.onState(SearchState.SEARCH_NOT_STARTED);
            MiniCardsActivity.start(this, model.getMiniCards(), model.getRequest());
            break;
        // Nothing to show here; the search form is where these replies go.
        case ACCEPTED_WORDS:
        case REDIRECTED_TO_MODELS:
            if (model.getAction() == SearchAction.ACTION_SEARCH) {
                dismissDialog(DIALOG_PROGRESS);
            }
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
            progressDialog.setOnCancelListener(new ResultsCancelListener(this));
            break;
        case DIALOG_SORT:
            // Single-choice list of sort values with the model's sort order checked. The order is
            // read only here, at creation.
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.sort_dialog_title)
            .setSingleChoiceItems(R.array.sort_spinner_values, model.getSortOrder(), new ResultsDialogClickListener(this))
            .create();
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
        // Passes a 101 reply from a screen opened with code 100 further down the chain, then
        // closes this screen too.
        if (reqCode == 100 && resCode == 101) {
            setResult(101);
            finish();
        }
        super.onActivityResult(reqCode, resCode, data);
    }

    /**
     * Bundle key for the parcelled model, distinct from the key the mini cards screen uses.
     */
    private static final String KEY_MODEL = "ru.yandex.auto.SearchResultActivityModel";
    private static final String KEY_RESULT_LIST_POSITION = "ru.yandex.auto.ResultListPosition";
    /**
     * Ids for managed dialogs; onCreateDialog builds each one on its first showDialog.
     */
    private static final int DIALOG_SORT = 1;
    private static final int DIALOG_PROGRESS = 0;

    private static final String TAG = "[YAuto:SearchResultActivity]";
}

/*
 * Runs the search screen: a text query becomes a SearchRequest that AdSearchModel executes, and
 * this activity acts as that model's listener, turning each state it reports into a progress
 * dialog, a toast, a results screen or a fresh copy of itself in another display mode. The model
 * travels between copies as a parcelable extra, and each copy shows one of four layouts chosen by
 * setMode. Both listener hooks are attached in onResume and removed in onPause, and onResume
 * replays updateState so that a state reached while paused is still handled. Both models are
 * written to the saved-state bundle and read back first in onCreate.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AdSearchModel;
import unnamed.AdSearchModelListener;
import unnamed.SimpleSearchTextWatcher;
import unnamed.SuggestItemClickListener;
import unnamed.SimpleSearchActionListener;
import unnamed.LogoClickListener;
import unnamed.SubscribeClickListener;
import unnamed.FavoritesClickListener;
import unnamed.DialogCancelListener;
import unnamed.ModelSuggestAdapter;
import unnamed.SuggestAdapter;
import unnamed.AcceptedWordsAdapter;
import unnamed.LocationProvider;
import unnamed.SearchState;
import unnamed.SuggestModel;
import unnamed.SuggestListener;
import unnamed.CompatReflection;
import unnamed.SearchRequest;
import unnamed.DebugLog;
import unnamed.SnippetBuilder;
import unnamed.AutoPreferences;

/**
 * Receives search-state callbacks through onModelChanged and accepted-word lists through
 * onWordsReceived while resumed.
 */
public class SimpleSearchActivity extends Activity implements AdSearchModelListener, SuggestListener
{
    private SuggestModel suggestModel;
    public AdSearchModel searchModel;

    private ListView suggestList;
    public AcceptedWordsAdapter wordsAdapter;
    public SuggestAdapter suggestAdapter;
    public ModelSuggestAdapter modelAdapter;

    /**
     * Dialog id used with showDialog, dismissDialog and onCreateDialog for the indeterminate
     * search progress dialog.
     */
    public static final int DIALOG_SEARCH = 0;
    
    public EditText searchLine;

    private View specifyModelView;
    private View noResultsView;
    private View lookingForView;
    private View searchTextLayout;

    public static final int MODE_NONE = -1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CAR_MODELS = 1;
    public static final int MODE_LOOKING_FOR = 2;
    public static final int MODE_NO_RESULTS = 3;

    /**
     * Starts at MODE_NONE, which matches no case in setMode, so the first setMode call from
     * onCreate is never skipped by its equality check.
     */
    public int currentMode = MODE_NONE;

    /**
     * Static accessor that lets code outside this class reach the private suggest model of a given
     * activity.
     */
    public static SuggestModel getSuggestModel(SimpleSearchActivity activity)
    {
        return activity.suggestModel;
    }

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, SimpleSearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Launches a new copy of this screen that reuses the given search model and opens in the given
     * mode. Request code 100 is what onActivityResult checks to pass result 101 back down the
     * stack.
     */
    public static void startWithModel(Activity activity, AdSearchModel model, int mode)
    {
        Intent intent = new Intent(activity, SimpleSearchActivity.class);
        // The no-animation flag is only added on ECLAIR or later, and is read through
        // CompatReflection rather than a direct constant.
        if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
            intent.addFlags(CompatReflection.noAnimationFlag);
        }
        intent.putExtra("model", model);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Shows the panel for the mode and binds the matching adapter to the suggest list: normal and
     * no-results use the accepted-words adapter, car-models the suggest adapter, looking-for the
     * model adapter. Normal mode hides the search text layout and the other three show it. A value
     * matching no case changes no view but is still stored in currentMode.
     */
    public void setMode (int mode)
    {
        if (currentMode == mode) {
            return;
        }

        switch (mode) {
        case MODE_NORMAL:
            specifyModelView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.GONE);
            lookingForView.setVisibility(View.GONE);
            searchTextLayout.setVisibility(View.GONE);
            suggestList.setVisibility(View.VISIBLE);
            suggestList.setAdapter(wordsAdapter);
            break;
        case MODE_CAR_MODELS:
            searchTextLayout.setVisibility(View.VISIBLE);
            specifyModelView.setVisibility(View.VISIBLE);
            noResultsView.setVisibility(View.GONE);
            lookingForView.setVisibility(View.GONE);
            suggestList.setVisibility(View.VISIBLE);
            suggestList.setAdapter(suggestAdapter);
            break;
        case MODE_LOOKING_FOR:
            searchTextLayout.setVisibility(View.VISIBLE);
            specifyModelView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.GONE);
            lookingForView.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.VISIBLE);
            suggestList.setAdapter(modelAdapter);
            break;
        case MODE_NO_RESULTS:
            searchTextLayout.setVisibility(View.VISIBLE);
            specifyModelView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
            lookingForView.setVisibility(View.GONE);
            suggestList.setVisibility(View.VISIBLE);
            suggestList.setAdapter(wordsAdapter);
            break;
        default:
            break;
        }
        currentMode = mode;
    }

    /**
     * Acts on the model's current state. Running or waiting states show the progress dialog. Every
     * other handled state first dismisses the dialog and resets the model to SEARCH_NOT_STARTED,
     * so that a later call, such as the one from onResume, does not repeat the same toast or
     * navigation.
     */
    private void updateState()
    {
        switch (searchModel.getState()) {
        case SEARCH_WAITING_UUID:
        case SEARCH_RUNNING:
            showDialog(DIALOG_SEARCH);
            break;
        case SEARCH_SUCCESS:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onSearchResult()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            // The toast text is built from the total count in the model's response before the
            // results screen is started.
            Toast.makeText(this, SnippetBuilder.buildSearchResultText(searchModel.getResponse().total), Toast.LENGTH_LONG).show();           
            ResultsActivity.start(this, searchModel);
            break;
        case NOTHING_FOUND:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onNothingFound()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            // Opens a new copy in no-results mode with the same model. Only a copy that is in
            // normal mode closes itself; a copy already in another mode stays beneath the new one.
            startWithModel(this, searchModel, MODE_NO_RESULTS);
            if (currentMode == MODE_NORMAL) {
                finish();
            }
            break;
        case ACCEPTED_WORDS:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onAcceptedWords()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            startWithModel(this, searchModel, MODE_LOOKING_FOR);
            break;
        case MINI_CARDS_RESPONSE:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onMiniCardResponse()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            MiniCardsActivity.start(this, searchModel.getMiniCards(), searchModel.getRequest());
            break;
        case REDIRECTED_TO_MODELS:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onRedirect()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            startWithModel(this, searchModel, MODE_CAR_MODELS);
            break;
        case SEARCH_FAILURE:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onSearchFailure()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_search_failure), Toast.LENGTH_LONG).show();
            break;
        case CONNECTION_FAILED:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onConnectionFailed()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_connection_failed), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_FAILURE_SERVER_ERROR:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onServerError()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_server_error), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_FAILURE_BAD_REQUEST:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onBadRequest()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_bad_request), Toast.LENGTH_LONG).show();
            break;
        case SEARCH_FAILURE_INVALID_TOKEN:
            DebugLog.info("[YAuto:SimpleSearchActivity]", "onInvalidToken()");
            dismissDialog(DIALOG_SEARCH);
            searchModel.onState(SearchState.SEARCH_NOT_STARTED);
            Toast.makeText(this, getString(R.string.on_invalid_token), Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }

    @Override
    public void onModelChanged(AdSearchModel searchModel)
    {
        updateState();
    }

    /**
     * An empty query is refused with a toast and never reaches the model. Otherwise the request
     * combines the text with the stored region and the current location.
     */
    public void search(String what)
    {
        if (what.length() == 0)
        {
            Toast.makeText(this, R.string.cant_search_empty_string, Toast.LENGTH_LONG).show();
        } else {
            SearchRequest request = new SearchRequest(
                    what,
                    AutoPreferences.getRegion(),
                    LocationProvider.getLocation());
            searchModel.search(request);
        }
    }

    @Override
    public void onWordsReceived(ArrayList words)
    {
        wordsAdapter.setWords(words);
    }

    /**
     * Passing 0 and 0 right after finishing suppresses the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        CompatReflection.overridePendingTransition(this, 0, 0);
    }

    /**
     * A child started by startWithModel that returns 101 makes this copy also set 101 and finish,
     * so a chain of stacked copies closes one by one back to the screen that started the first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ((requestCode == 100) && (resultCode == 101)) {
            setResult(101);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.simple_search_activity);

        // The search model is taken from saved state first, then from the launch intent's extra,
        // and is created new only if both are absent.
        if (null != bundle && bundle.containsKey("ru.yandex.auto.SearchActivityModel")) {
            searchModel = bundle.getParcelable("ru.yandex.auto.SearchActivityModel");
            DebugLog.debug("[YAuto:SimpleSearchActivity]", "Model exists! The state is " + searchModel.getState());
        }
        if (null == searchModel) {
            Intent intent = getIntent();
            if (intent.hasExtra("model")) {
                searchModel = intent.getParcelableExtra("model");
            }
        }

        if (null == searchModel) {
            searchModel = new AdSearchModel();
            DebugLog.debug("[YAuto:SimpleSearchActivity]", "Model does not exist! The state is " + searchModel.getState());
        }

        // The suggest model comes only from saved state or is created new; it is never read from
        // the intent.
        if (null != bundle && bundle.containsKey("SuggestSearchModel")) {
            suggestModel = bundle.getParcelable("SuggestSearchModel");
        }

        if (suggestModel == null) {
            suggestModel = new SuggestModel();
        }

        // The adapters are built here because they need both models, which the steps above have
        // just settled.
        wordsAdapter = new AcceptedWordsAdapter(this, suggestModel);
        suggestAdapter = new SuggestAdapter(this, R.layout.cell_suggest, searchModel);
        modelAdapter = new ModelSuggestAdapter(this, R.layout.cell_suggest, searchModel);
        
        searchLine = (EditText) findViewById(R.id.simple_search_line);
        suggestList = (ListView) findViewById(R.id.simple_search_suggest);

        searchLine.addTextChangedListener(new SimpleSearchTextWatcher(this));
        suggestList.setOnItemClickListener(new SuggestItemClickListener(this));

        // This finds the same view as searchLine, cast to TextView, to attach the editor-action
        // listener that handles the keyboard action.
        TextView search = (TextView) findViewById(R.id.simple_search_line);
        search.setOnEditorActionListener(new SimpleSearchActionListener(this));

        noResultsView = findViewById(R.id.search_no_results);
        lookingForView = findViewById(R.id.search_looking_for);
        specifyModelView = findViewById(R.id.search_specify_model);
        searchTextLayout = findViewById(R.id.search_text_layout);

        // When the model carries an earlier request with a query, the query is put back in the
        // search line with the cursor after its last character. For example, a five-character
        // query gives selection 5.
        if (null != searchModel.getRequest() && null != ((SearchRequest) searchModel.getRequest()).getQuery()) {
            searchLine.setText(((SearchRequest) searchModel.getRequest()).getQuery());
            searchLine.setSelection(((SearchRequest) searchModel.getRequest()).getQuery().length());
        }

        // Runs only after all four panel views and the list have been found, because setMode uses
        // them directly. An intent without a mode extra opens in normal mode.
        setMode(getIntent().getIntExtra("mode", MODE_NORMAL));

        View searchBtn = findViewById(R.id.search_btn);
        searchBtn.setSelected(true);

        View logo = findViewById(R.id.logo);
        logo.setOnClickListener(new LogoClickListener(this));

        View subscribeBtn = findViewById(R.id.subscribe_btn);
        subscribeBtn.setOnClickListener(new SubscribeClickListener(this));

        View favoritesBtn = findViewById(R.id.favorites_btn);
        favoritesBtn.setOnClickListener(new FavoritesClickListener(this));
    }

    /**
     * These keys must match the ones onCreate checks, or a recreated activity starts with new,
     * empty models.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ru.yandex.auto.SearchActivityModel", searchModel);
        outState.putParcelable("SuggestSearchModel", suggestModel);
    }

    /**
     * Builds the dialog the first time showDialog asks for this id. The progress dialog can be
     * cancelled, and DialogCancelListener handles the cancel. Any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch(id) {
        case DIALOG_SEARCH:
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getText(R.string.search_dialog_message));
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogCancelListener(this));
            dialog = pd;
            break;

            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.default_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        // About and settings are handled here, and every other item is passed to the superclass,
        // whose answer is returned.
        switch (item.getItemId()) {
        case R.id.about:
            AboutActivity.launch(this);
            handled = true;
            break;
        case R.id.settings:
            SettingsActivity.start(this);
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * Detaches this activity from both models, so callbacks that arrive while it is paused do not
     * touch its views or dialogs.
     */
    @Override
    protected void onPause()
    {
        suggestModel.setListener(null);
        searchModel.setListener(null);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Attaches to both models again and then runs updateState once, so a result that arrived
        // while detached is still shown.
        super.onResume();
        suggestModel.setListener(this);
        searchModel.setListener(this);
        updateState();
    }
}

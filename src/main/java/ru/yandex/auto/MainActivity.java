/*
 * Runs the home screen: a list whose rows hold cells, each backed by one search model. The adapter
 * gets this activity as its card store. Binding a row calls putCard, which creates or retries the
 * cell's model, and getCellModel, which reads it back. Models report to onModelChanged only
 * between onResume and onPause, which attach and detach the listener. searchCurrency holds the
 * currency the models last searched with. When the preference differs from it, onResume reruns
 * every search and saved models are not restored.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.yandex.YApplication;

import unnamed.AdSearchModel;
import unnamed.AdSearchModelListener;
import unnamed.AutoPreferences;
import unnamed.CompatReflection;
import unnamed.EntryLruCache;
import unnamed.MainFavoritesListener;
import unnamed.MainSearchListener;
import unnamed.MainScreenAdapter;
import unnamed.CarCard;
import unnamed.CardStore;
import unnamed.PhotoPool;
import unnamed.SearchState;
import unnamed.PagedRequest;

/**
 * Home screen grid. Each cell holds one AdSearchModel, which putCard creates on demand and the
 * instance bundle keeps across recreation.
 */
public class MainActivity extends Activity implements CardStore, AdSearchModelListener {
    /**
     * CLEAR_TOP finishes every activity above an existing home screen instance and brings that
     * instance forward. The no-animation flag is added only from API level 5 (ECLAIR) up, and the
     * transition override passes 0 for both animations.
     */
    public static void start(Activity caller) {
        Intent intent = new Intent(caller, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) intent.addFlags(CompatReflection.noAnimationFlag);
        caller.startActivity(intent);
        CompatReflection.overridePendingTransition(caller, 0, 0);
    }
    
    private MainScreenAdapter adapter;
    /**
     * Access-ordered map: get and put move a key to the end, so the order written in
     * onSaveInstanceState follows recent use. Keys are row * 5 + cell.
     */
    private LinkedHashMap<Integer, AdSearchModel> models = new EntryLruCache(10, 0.75f, true);
	/**
	 * Stays 0 on a fresh start until onResume copies the preference in. restoreState takes it from
	 * the bundle, or from the preference when the bundle lacks it.
	 */
	private int searchCurrency = 0;
    private PhotoPool photos;
    private ListView list;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        list = (ListView) findViewById(R.id.list);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setVerticalScrollBarEnabled(false);
        findViewById(R.id.favorites_btn).setOnClickListener(new MainFavoritesListener(this));
        findViewById(R.id.search_btn).setOnClickListener(new MainSearchListener(this));
        
        YApplication.scheduleSplashCheck();
        restoreState(savedInstanceState);
    }
    
    /**
     * Runs from onCreate and again from onRestoreInstanceState, so on recreation it executes
     * twice. The second pass puts the same keys again, replacing the earlier entries, and builds a
     * fresh adapter. With a null bundle, only the photo pool and the adapter are set up.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("photos")) {
                photos = savedInstanceState.getParcelable("photos");
            }
            
            if (savedInstanceState.containsKey("search_currency")) {
                searchCurrency = savedInstanceState.getInt("search_currency");
            } else {
                searchCurrency = AutoPreferences.getCurrency();
            }
            
            // Saved models are reused only when the saved and current currency agree. Example:
            // saved 1, preference now 2. The models stay empty and searchCurrency is 1, so
            // onResume sees the mismatch and rebinds the rows, whose putCard calls start new
            // searches.
            if (searchCurrency == AutoPreferences.getCurrency() && savedInstanceState.containsKey("search_model_count")) {
                final int count = savedInstanceState.getInt("search_model_count", 0);
                for (int i = 0; i < count; ++i) {
                    int modelId = savedInstanceState.getInt("search_model_id" + i);
                    AdSearchModel modelValue = savedInstanceState.getParcelable("search_model_value" + i);
                    models.put(modelId, modelValue);
                }
            }
        }
        
        if (photos == null) {
            photos = new PhotoPool();
            photos.loadPhotos();
        }
        
        adapter = new MainScreenAdapter(this, photos, this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AutoApplication.startLoading();
        
        // If the currency preference has changed, each model's running search is cancelled and its
        // own request is reissued with the new currency. The listener is attached before
        // updateAdapter so that later changes reach this activity.
        for (AdSearchModel model : models.values()) {
            if (searchCurrency != AutoPreferences.getCurrency()) {
                model.cancel();
                PagedRequest request = model.getRequest();
                request.setCurrency(AutoPreferences.getCurrency());
                model.search(request);
            }
            model.setListener(this);
            updateAdapter(model);
        }
        
        // Rebinding the rows puts again the cells whose searches the store no longer holds.
        if (searchCurrency != AutoPreferences.getCurrency()) {
            adapter.notifyDataSetChanged();
        }
        // Recording the preference here means the next onResume reruns searches only if it changes
        // again.
        searchCurrency = AutoPreferences.getCurrency();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Detaching stops models from calling onModelChanged while paused; onResume attaches them
        // again.
        for (AdSearchModel model : models.values()) {
            model.setListener(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putParcelable("photos", photos);
        outState.putInt("search_currency", searchCurrency);
        // Writes the count first, then one id and one model per index 0..count-1 in the map's
        // iteration order. restoreState reads them back in the same sequence.
        outState.putInt("search_model_count", models.size());
        int i = 0;
        for (Map.Entry<Integer, AdSearchModel> e : models.entrySet()) {
            outState.putInt("search_model_id" + i, e.getKey());
            outState.putParcelable("search_model_value" + i, e.getValue());
            ++i;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        restoreState(savedInstanceState);
    }

    @Override
    public void onModelChanged(AdSearchModel model) {
        updateAdapter(model);
    }
    
    private void updateAdapter(AdSearchModel model) {
        // The model carries its own row and cell, which tell the adapter which row to redraw.
        adapter.notifyRowChanged(model.row, model.cell, model);
    }

    @Override
    public void putCard(int row, int cell, CarCard card) {
        // one model per cell, five cells per row
        int key = row * 5 + cell;
        // Row 2, cell 3 gives key 13. Cells must stay in 0..4, since row 0 cell 5 would share
        // key 5 with row 1 cell 0. A cell whose last search failed is reset and searched again
        // with the card's request; in any other state the row is only redrawn.
        if (models.containsKey(key)) {
            switch (models.get(key).getState()) {
            case SEARCH_FAILURE_BAD_REQUEST:
            case SEARCH_FAILURE_SERVER_ERROR:
            case SEARCH_FAILURE_INVALID_TOKEN:
            case SEARCH_FAILURE:
            case CONNECTION_FAILED:
                models.get(key).onState(SearchState.SEARCH_NOT_STARTED);
                models.get(key).search(card.toRequest());
                break;
            default:
                adapter.notifyRowChanged(row, cell, models.get(key));
            }
        } else {
            AdSearchModel model = new AdSearchModel(row, cell);
            models.put(key, model);
            model.setListener(this);
            model.search(card.toRequest());
        }
    }

    @Override
    public AdSearchModel getCellModel(int row, int cell) {
        // Returns null for a cell with no model yet. The lookup also counts as a use in the
        // access-ordered map.
        return models.get(row * 5 + cell);
    }
}

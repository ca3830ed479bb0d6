/*
 * Lets the user pick a region, which is returned to the caller as a RESULT_OK extra under
 * regionExtraKey. Three models cooperate. A location request comes first, and once it succeeds its
 * coordinates start a nearest-regions search whose result fills the list. An offers filter feeds
 * typed suggestions to the autocomplete field through onOffersChanged. All three models are saved
 * in onSaveInstanceState and restored in onCreate, and they are listened to only while the
 * activity is resumed. Every finished request is reset to REQUEST_NOT_STARTED once handled.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SettingsRegionQueryListener;
import unnamed.SettingsRegionItemListener;
import unnamed.SettingsRegionSuggestListener;
import unnamed.SettingsRegionCityListener;
import unnamed.RegionAdapter;
import unnamed.RegionSuggestAdapter;
import unnamed.Region;
import unnamed.SearchModel;
import unnamed.SearchModelListener;
import unnamed.TextSearchModel;
import unnamed.OffersFilter;
import unnamed.OffersListener;
import unnamed.RequestState;
import unnamed.LocationRequest;
import unnamed.LocationResponse;
import unnamed.DebugLog;
import unnamed.UuidListener;

public class SettingsRegionActivity extends Activity implements SearchModelListener, OffersListener {
    /**
     * Each bundle key is the simple name of the model's class.
     */
    private static final String regionsModelKey = OffersFilter.class.getSimpleName();
    private static final String nearestRegionsKey = TextSearchModel.class.getSimpleName();
    /**
     * Shared key: start puts the current region under it, finishWithRegion puts the picked one,
     * and RegionPreference reads it back.
     */
    public static final String regionExtraKey = Region.class.getSimpleName();
    private RegionSuggestAdapter autocompleteAdapter;
    private RegionAdapter regionListAdapter;
    private SearchModel<LocationRequest, LocationResponse> locationModel = null;
    private OffersFilter regionsModel = null;

    private TextSearchModel nearestRegionsModel = null;

    /**
     * Static accessors let the listener classes outside this class reach the models and adapters.
     */
    public static SearchModel getLocationModel(SettingsRegionActivity activity) {
        return activity.locationModel;
    }

    /**
     * Ends the picker with the chosen region; the caller reads it in onActivityResult.
     */
    public static void finishWithRegion(SettingsRegionActivity activity, Region region) {
        Intent intent = new Intent();
        intent.putExtra(SettingsRegionActivity.regionExtraKey, region);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    public static RegionSuggestAdapter getAutocompleteAdapter(SettingsRegionActivity activity) {
        return activity.autocompleteAdapter;
    }

    public static RegionAdapter getRegionListAdapter(SettingsRegionActivity activity) {
        return activity.regionListAdapter;
    }

    public static void start(Activity activity, Region region, int requestCode) {
        Intent intent = new Intent(activity, SettingsRegionActivity.class);
        intent.putExtra(SettingsRegionActivity.regionExtraKey, region);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_select_region);
        // Restored models keep their state and results, so recreation resumes rather than restarts
        // them.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ru.yandex.auto.LocationModel"))
                this.locationModel = savedInstanceState.getParcelable("ru.yandex.auto.LocationModel");
            if (savedInstanceState.containsKey(SettingsRegionActivity.regionsModelKey))
                this.regionsModel = savedInstanceState.getParcelable(SettingsRegionActivity.regionsModelKey);
            if (savedInstanceState.containsKey(SettingsRegionActivity.nearestRegionsKey))
                this.nearestRegionsModel = savedInstanceState.getParcelable(SettingsRegionActivity.nearestRegionsKey);
        }
        // Any model not restored is created fresh; the location model's name is the same string as
        // its bundle key.
        if (this.locationModel == null)
            this.locationModel = new SearchModel<LocationRequest, LocationResponse>(
                    "ru.yandex.auto.LocationModel");
        if (this.regionsModel == null)
            this.regionsModel = new OffersFilter();
        if (this.nearestRegionsModel == null)
            this.nearestRegionsModel = new TextSearchModel(
                    SettingsRegionActivity.nearestRegionsKey);

        // Locate views
        AutoCompleteTextView autocompleteRegion = (AutoCompleteTextView) findViewById(
                R.id.autocomplete_region);
        // The autocomplete adapter is built on the offers filter and the list adapter on the
        // nearest-regions model.
        this.autocompleteAdapter = new RegionSuggestAdapter(this,
                                                            this.regionsModel);
        autocompleteRegion.setAdapter(this.autocompleteAdapter);
        this.regionListAdapter = new RegionAdapter(this,
                                                   this.nearestRegionsModel);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(this.regionListAdapter);
        // The location query is started only when no location result exists, so a restored result
        // is not fetched again.
        if (this.locationModel.getResult() == null) {
            // Deliver the application value now, or once it becomes available
            UuidListener uuidListener = new SettingsRegionQueryListener(this);
            // The application uuid may not be known yet; the listener is then registered to
            // receive it later, otherwise it is called at once with the current value.
            if (AutoApplication.getUuid() == null) {
                AutoApplication.addListener(uuidListener);
            } else
                uuidListener.onUuidReceived(AutoApplication.getUuid());
        }
        Region region = getIntent().<Region>getParcelableExtra(
                SettingsRegionActivity.regionExtraKey);
        // Without a current region in the intent, the current-region row is hidden.
        if (region == null)
            findViewById(R.id.current_region).setVisibility(View.GONE);
        else {
            (((TextView) findViewById(R.id.region_title))).setText(region.title);
            (((TextView) findViewById(R.id.region_subtitle))).setText(region.subtitle);
            TextView distanceView = (TextView) findViewById(
                    R.id.region_distance);
            // Only a positive distance is shown; the cast binds before the division, so 2500.7
            // becomes 2500, and integer division by 1000 gives "2" before the km string.
            if (region.getDistance() > 0.0D)
                distanceView.setText((int) region.getDistance() / 1000 + " " +
                                     AutoApplication.getContext()
                                             .getResources()
                                             .getString(R.string.km));
            else
                distanceView.setText("");
            // Tapping the current-region row hands that region to SettingsRegionItemListener.
            findViewById(R.id.current_region).setOnClickListener(
                    new SettingsRegionItemListener(this, region));
        }
        // Suggestion and list clicks go to listeners that also get the text field.
        autocompleteRegion.setOnItemClickListener(new SettingsRegionSuggestListener(
                this, autocompleteRegion));
        listView.setOnItemClickListener(new SettingsRegionCityListener(this,
                                                                       autocompleteRegion));
    }

    @Override protected void onPause() {
        super.onPause();
        // All three listeners are cleared while paused so no model calls back into a paused
        // activity.
        this.locationModel.setListener(null);
        this.regionsModel.setListener(null);
        this.nearestRegionsModel.setListener(null);
    }

    @Override protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putParcelable("ru.yandex.auto.LocationModel",
                               this.locationModel);
        outstate.putParcelable(SettingsRegionActivity.regionsModelKey,
                               this.regionsModel);
        outstate.putParcelable(SettingsRegionActivity.nearestRegionsKey,
                               this.nearestRegionsModel);
    }

    @Override protected void onResume() {
        super.onResume();
        this.locationModel.setListener(this);
        this.regionsModel.setListener(this);
        this.nearestRegionsModel.setListener(this);
        // This catches a location or nearest-regions result that arrived while paused.
        updateFromModel(this.locationModel);
        updateFromModel(this.nearestRegionsModel);
    }

    private void updateFromModel(SearchModel model) {
        // The progress indicator is visible while the location or nearest-regions model is running
        // or waiting for the uuid; the offers filter's state does not affect it.
        if ((this.nearestRegionsModel.getState() == RequestState.REQUEST_RUNNING) || (this.locationModel.getState() == RequestState.REQUEST_RUNNING) || (this.nearestRegionsModel.getState() == RequestState.REQUEST_WAITING_UUID) || (this.locationModel.getState() == RequestState.REQUEST_WAITING_UUID)) {
            findViewById(R.id.nearest_progress).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nearest_progress).setVisibility(View.INVISIBLE);
        }
        DebugLog.debug("[YAuto:SettingsActivity]",
                       "updateFromModel: " + model.getState());
        // Resetting each outcome to REQUEST_NOT_STARTED means the same state is not handled again
        // when onResume calls updateFromModel later.
        switch (model.getState()) {
        default:
            break;

        // No message is shown when nothing is found; the model is only reset.
        case NOTHING_FOUND:
            model.onRequestState(RequestState.REQUEST_NOT_STARTED);
            break;
        case REQUEST_SUCCESS:
            // A location success chains into the nearest-regions search at the located region's
            // coordinates.
            if (this.locationModel.equals(model)) {
                this.nearestRegionsModel.search(this.locationModel.getResult()
                                                        .getRegion().coordinates);
            } else if (this.locationModel.getResult() != null)
                this.regionListAdapter.onModelChanged(this.nearestRegionsModel);
            model.onRequestState(RequestState.REQUEST_NOT_STARTED);
            break;
        // Every failure state is handled the same way: reset, with nothing shown to the user.
        case REQUEST_FAILURE:
            model.onRequestState(RequestState.REQUEST_NOT_STARTED);
            break;
        case CONNECTION_FAILED:
            model.onRequestState(RequestState.REQUEST_NOT_STARTED);
            break;
        case REQUEST_FAILURE_BAD_REQUEST:
            model.onRequestState(RequestState.REQUEST_NOT_STARTED);
            break;
        case REQUEST_FAILURE_INVALID_TOKEN:
            model.onRequestState(RequestState.REQUEST_NOT_STARTED);
            break;
        case REQUEST_FAILURE_SERVER_ERROR:
            model.onRequestState(RequestState.REQUEST_NOT_STARTED);
            break;
        }
    }

    @Override public void onModelChanged(SearchModel m) {
        updateFromModel(m);
    }

    /**
     * Suggestions from the offers filter replace the autocomplete adapter's regions.
     */
    @Override public void onOffersChanged(ArrayList<Region> regions) {
        this.autocompleteAdapter.setRegions(regions);
    }
}

/*
 * Runs the search form screen, which turns the user's choices into a search request and reacts to
 * the outcome. A list adapter holds one feature row per search criterion, and handleFullSearch
 * reads each row's model into a FullSearchBuilder and passes the request to an AdSearchModel. In
 * onResume the activity becomes the listener of that model, and of a location model when no region
 * is saved, and it detaches in onPause. Each state change goes through updateFromSearchModel or
 * updateFromLocationModel, which show or dismiss dialogs, toasts or the next screen and then reset
 * the model to its not-started state. Feature dialogs are managed dialogs whose ids are adapter
 * row indices plus 200, so initDialogIds must run before any of them is shown or removed.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Toast;

import unnamed.AdSearchModel;
import unnamed.AdSearchModelListener;
import unnamed.AutoPreferences;
import unnamed.CompatReflection;
import unnamed.PopupMenuHelper;
import unnamed.SearchItemClickListener;
import unnamed.SearchMainButtonListener;
import unnamed.SearchFullButtonListener;
import unnamed.SearchFavoritesButtonListener;
import unnamed.SearchQueryListener;
import unnamed.SearchMenuListener;
import unnamed.SearchCancelListener;
import unnamed.SearchRegionDialogListener;
import unnamed.SearchDialogListener;
import unnamed.SearchFeatureAdapter;
import unnamed.ModelItem;
import unnamed.CurrencyAmount;
import unnamed.Region;
import unnamed.SearchModel;
import unnamed.SearchModelListener;
import unnamed.RequestState;
import unnamed.SearchState;
import unnamed.FullSearchBuilder;
import unnamed.LocationRequest;
import unnamed.LocationResponse;
import unnamed.FeatureItem;
import unnamed.DisplacementRange;
import unnamed.KmAgeValue;
import unnamed.SelectFeature;
import unnamed.DialogFeature;
import unnamed.YearRange;
import unnamed.SnippetBuilder;
import unnamed.DebugLog;
import unnamed.UuidListener;

/**
 * Implements both listener interfaces, and the two onModelChanged overloads are told apart by the
 * declared type of the model passed in.
 */
public class SearchActivity extends Activity implements SearchModelListener, AdSearchModelListener {
	/**
	 * Поисковая модель
	 */
	private AdSearchModel searchModel;
	/**
	 * Текущее местоположение
	 */
	private SearchModel<LocationRequest, LocationResponse> locationModel = null;
	/**
	 * Feature rows of the form. The static index fields of SearchFeatureAdapter locate each row
	 * here, and handleFullSearch treats an index of -1 as a row that is not present.
	 */
	private SearchFeatureAdapter adapter;
	/**
	 * Всплывающее меню для устройств без аппаратной кнопки меню
	 */
	private PopupMenuHelper menuPopup;
	/**
	 * Слушатель обновлений местоположения
	 */
	private UuidListener locationListener = null;

	/**
	 * These static accessors expose the private adapter and models to code outside this class.
	 */
	public static SearchFeatureAdapter getAdapter(SearchActivity activity) {
		return activity.adapter;
	}

	public static SearchModel<LocationRequest, LocationResponse> getLocationModel(SearchActivity activity) {
		return activity.locationModel;
	}

	public static AdSearchModel getSearchModel(SearchActivity activity) {
		return activity.searchModel;
	}

	/**
	 * Starts this screen with no transition animation. The no-animation flag is added only on API
	 * levels that have it, and the pending transition is overridden with zero resources right
	 * after startActivity, which is when the platform applies it.
	 */
	public static void launch(Activity context) {
		Intent intent = new Intent(context, SearchActivity.class);
		if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
			intent.addFlags(CompatReflection.noAnimationFlag);
		}
		context.startActivity(intent);
		CompatReflection.overridePendingTransition(context, 0, 0);
	}

	/**
	 * Same zero-animation override, placed after super.finish() as the platform requires.
	 */
	@Override
	public void finish() {
		super.finish();
		CompatReflection.overridePendingTransition(this, 0, 0);
	}

	/**
	 * Dialog ids for the feature rows, filled by initDialogIds. They are static, so all instances
	 * share the values last written. The offset of 200 keeps them apart from the fixed ids 0 and 2
	 * used for the progress and region dialogs; for example, a row index of 3 gives id 203.
	 */
	public static int priceDialogId;
	public static int yearDialogId;
	public static int bodyTypeDialogId;
	public static int kmAgeDialogId;
	public static int transmissionDialogId;
	public static int stateDialogId;
	public static int wheelDialogId;
	public static int gearTypeDialogId;
	public static int colorDialogId;
	public static int airbagDialogId;
	public static int climateControlDialogId;
	public static int engineTypeDialogId;
	public static int displacementDialogId;

	/**
	 * Must run before any showDialog, removeDialog or onCreateDialog call for a feature id;
	 * onCreate calls it right after building the adapter.
	 */
	public void initDialogIds() {
		priceDialogId = SearchFeatureAdapter.priceIndex + 200;
		yearDialogId = SearchFeatureAdapter.yearIndex + 200;
		bodyTypeDialogId = SearchFeatureAdapter.bodyTypeIndex + 200;
		kmAgeDialogId = SearchFeatureAdapter.kmAgeIndex + 200;
		transmissionDialogId = SearchFeatureAdapter.transmissionIndex + 200;
		stateDialogId = SearchFeatureAdapter.stateIndex + 200;
		wheelDialogId = SearchFeatureAdapter.wheelIndex + 200;
		gearTypeDialogId = SearchFeatureAdapter.gearTypeIndex + 200;
		colorDialogId = SearchFeatureAdapter.colorIndex + 200;
		airbagDialogId = SearchFeatureAdapter.airbagIndex + 200;
		climateControlDialogId = SearchFeatureAdapter.climateControlIndex + 200;
		engineTypeDialogId = SearchFeatureAdapter.engineTypeIndex + 200;
		displacementDialogId = SearchFeatureAdapter.displacementIndex + 200;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_activity);
		// The adapter is created before restoreState runs, so that a saved expanded flag can be
		// applied to it.
		adapter = new SearchFeatureAdapter(this, R.layout.search_feature_layout);
		initDialogIds();
		final ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SearchItemClickListener(this));

		// Обработчики кнопок заголовка экрана
		findViewById(R.id.search_btn).setSelected(true);
		findViewById(R.id.logo).setOnClickListener(new SearchMainButtonListener(this));
		findViewById(R.id.fullsearch_btn).setOnClickListener(new SearchFullButtonListener(this));
		findViewById(R.id.favorites_btn).setOnClickListener(new SearchFavoritesButtonListener(this));
		// restoreState runs last because it needs the adapter, and it leaves searchModel non-null
		// for onResume.
		restoreState(savedInstanceState);
	}

	/**
	 * Called from both onCreate and onRestoreInstanceState, so on recreation it runs twice with
	 * the same bundle. A missing key leaves the current field as it is, and a fresh AdSearchModel
	 * is made only when none was restored.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("ru.yandex.auto.SearchActivityModel")) {
				searchModel = savedInstanceState.getParcelable("ru.yandex.auto.SearchActivityModel");
			}
			if (savedInstanceState.containsKey("ru.yandex.auto.LocationModel")) {
				locationModel = savedInstanceState.getParcelable("ru.yandex.auto.LocationModel");
			}
			// getBoolean defaults to false, so a bundle without this key leaves the list
			// collapsed.
			if (savedInstanceState.getBoolean("SearchFeatureAdapter.expand", false)) {
				adapter.expand();
			}
		}
		if (searchModel == null) {
			searchModel = new AdSearchModel();
		}
	}

	/**
	 * Attaching as listener and then reading the current model state at once means that results
	 * arriving while the screen was paused are handled here.
	 */
	protected void onResume() {
		super.onResume();

		AutoApplication.startLoading();
		CompatReflection.overridePendingTransition(this, 0, 0);

		// регион ещё не выбран — определяем его по местоположению
		if (AutoPreferences.getRegion() == null) {
			// A null saved region starts the location lookup. The location model is kept across
			// pauses and saved in the bundle, so it is created only once.
			if (locationModel == null) {
				locationModel = new SearchModel<LocationRequest, LocationResponse>("LocationModel");
			}
			locationModel.setListener(this);
			updateFromLocationModel();
			// A null result means no region has been located yet, so a query is started through
			// the listener. When a result exists, the call just above has already handled its
			// state.
			if (locationModel.getResult() == null) {
				locationListener = new SearchQueryListener(this);
				// If the application already has a uuid, it is passed to the listener at
				// once. Otherwise the listener waits for one and is unregistered in onPause.
				if (AutoApplication.getUuid() == null) {
					AutoApplication.addListener(locationListener);
				} else {
					locationListener.onUuidReceived(AutoApplication.getUuid());
				}

			}
		}
		// The popup menu button is used on Honeycomb and later when the device either predates Ice
		// Cream Sandwich, where hasPermanentMenuKey does not exist, or has no hardware menu key.
		// Otherwise the button is hidden and the options menu from onCreateOptionsMenu is used
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !ViewConfiguration.get(this).hasPermanentMenuKey())) {
			menuPopup = new PopupMenuHelper(this, findViewById(R.id.menu_btn), findViewById(R.id.menu_btn),
					R.menu.search_activity_menu, new SearchMenuListener(this));
		} else {
			findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		// searchModel is non-null here because restoreState creates one whenever none was
		// restored.
		searchModel.setListener(this);
		updateFromSearchModel();
		adapter.refreshVisible();
	}

	@Override
	protected void onPause() {
		CompatReflection.overridePendingTransition(this, 0, 0);
		super.onPause();

		// Detaching the listeners stops model callbacks from opening dialogs on a paused activity.
		// onResume attaches them again and replays the state.
		searchModel.setListener(null);

		// onResume builds a new popup helper on each resume, so the current one is dismissed and
		// dropped here.
		if (menuPopup != null) {
			menuPopup.dismissMenu();
			menuPopup = null;
		}
		if (locationModel != null) {
			locationModel.setListener(null);
		}
		if (locationListener != null) {
			AutoApplication.removeListener(locationListener);
		}
	}

	/**
	 * These keys match the ones read in restoreState. locationModel may be null, which is stored
	 * as a null entry and read back as null.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("ru.yandex.auto.SearchActivityModel", searchModel);
		outState.putParcelable("ru.yandex.auto.LocationModel", locationModel);
		outState.putBoolean("SearchFeatureAdapter.expand", adapter.isExpanded());
	}

	/**
	 * The platform calls this after onStart with the same bundle that onCreate received, so the
	 * restored fields are set a second time before onResume.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the same menu resource given to PopupMenuHelper, so both menus list the same
		// items.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_activity_menu, menu);
		return true;
	}

	/**
	 * Обработчик нажатий на пункты меню
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clear resets every feature row and discards each cached feature dialog. The next
		// showDialog then rebuilds the dialog from the reset adapter instead of reusing one that
		// still shows the old selection.
		switch (item.getItemId()) {
			case R.id.clear: {
				adapter.refreshAll();
				removeDialog(priceDialogId);
				removeDialog(yearDialogId);
				removeDialog(bodyTypeDialogId);
				removeDialog(kmAgeDialogId);
				removeDialog(transmissionDialogId);
				removeDialog(stateDialogId);
				removeDialog(wheelDialogId);
				removeDialog(gearTypeDialogId);
				removeDialog(colorDialogId);
				removeDialog(airbagDialogId);
				removeDialog(climateControlDialogId);
				removeDialog(engineTypeDialogId);
				removeDialog(displacementDialogId);
				break;
			}
			case R.id.settings:
				SettingsActivity.start(SearchActivity.this);
				return true;
			case R.id.about:
				AboutActivity.launch(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		// Only the clear branch reaches this line; the other handled items return directly.
		return true;
	}

	@Override
	public void onModelChanged(AdSearchModel model) {
		updateFromSearchModel();
	}

	/**
	 * Ignores its argument and always refreshes from locationModel.
	 */
	@Override
	public void onModelChanged(SearchModel model) {
		updateFromLocationModel();
	}

	/**
	 * On success it shows the region dialog (id 2) and then falls through, like every failure
	 * state, to reset the model to REQUEST_NOT_STARTED, so the next onResume replay does not show
	 * the dialog again. Any other state is left alone.
	 */
	private void updateFromLocationModel() {
		DebugLog.debug("[YAuto:SearchActivity]", "updateFromLocationModel: " + locationModel.getState());

		switch (locationModel.getState()) {
			case REQUEST_SUCCESS: {
				DebugLog.info("[YAuto:SearchActivity]", "onLocationResult()");
				showDialog(2);
			}
			case NOTHING_FOUND:
			case REQUEST_FAILURE:
			case CONNECTION_FAILED:
			case REQUEST_FAILURE_BAD_REQUEST:
			case REQUEST_FAILURE_INVALID_TOKEN:
			case REQUEST_FAILURE_SERVER_ERROR: {
				locationModel.onRequestState(RequestState.REQUEST_NOT_STARTED);
				break;
			}
			default:
		}
	}

	/**
	 * States that end a search, apart from ACCEPTED_WORDS, dismiss progress dialog 0 and reset the
	 * model to SEARCH_NOT_STARTED, so each outcome is handled once even though onResume replays
	 * the state. The running and waiting states only show the progress dialog.
	 */
	private void updateFromSearchModel() {
		DebugLog.debug("[YAuto:SearchActivity]", "updateFromModel: " + searchModel.getState());
		switch (searchModel.getState()) {
			case SEARCH_RUNNING:
			case SEARCH_WAITING_UUID: {
				// A managed dialog is created once and then reused, so repeated running callbacks
				// do not stack progress dialogs.
				showDialog(0);
				break;
			}
			case NOTHING_FOUND: {
				showNothingFound();
				break;
			}
			case SEARCH_SUCCESS: {
				DebugLog.info("[YAuto:SearchActivity]", "onSearchResult()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				// The toast text is built from the response total, and the whole model is then
				// passed to ResultsActivity.
				Toast.makeText(this, SnippetBuilder.buildSearchResultText(searchModel.getResponse().total),
						Toast.LENGTH_LONG).show();
				ResultsActivity.start(this, searchModel);
				break;
			}
			case MINI_CARDS_RESPONSE: {
				DebugLog.info("[YAuto:SearchActivity]", "onMiniCardsResult()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				MiniCardsActivity.start(this, searchModel.getMiniCards(), searchModel.getRequest());
				break;
			}
			case ACCEPTED_WORDS: {
				// This screen does not handle accepted words: the state is reset first, and then
				// an AssertionError ends the callback.
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				throw new AssertionError("Accepted words in SearchActivity");
			}
			case SEARCH_FAILURE: {
				DebugLog.info("[YAuto:SearchActivity]", "onSearchFailure()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				Toast.makeText(this, getString(R.string.on_search_failure),
						Toast.LENGTH_LONG).show();
				break;
			}
			// A redirect only closes the progress dialog and resets the model; no message or
			// screen follows here.
			case REDIRECTED_TO_MODELS: {
				DebugLog.info("[YAuto:SearchActivity]", "onRedirect()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				break;
			}
			case CONNECTION_FAILED: {
				DebugLog.info("[YAuto:SearchActivity]", "onConnectionFailed()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				Toast.makeText(this,
						getString(R.string.on_connection_failed), Toast.LENGTH_LONG).show();
				break;
			}
			case SEARCH_FAILURE_BAD_REQUEST: {
				DebugLog.info("[YAuto:SearchActivity]", "onBadRequest()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				Toast.makeText(this,
						getString(R.string.on_bad_request), Toast.LENGTH_LONG).show();
				break;
			}
			case SEARCH_FAILURE_INVALID_TOKEN: {
				DebugLog.info("[YAuto:SearchActivity]", "onInvalidToken()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				Toast.makeText(this,
						getString(R.string.on_invalid_token), Toast.LENGTH_LONG).show();
				break;
			}
			case SEARCH_FAILURE_SERVER_ERROR: {
				DebugLog.info("[YAuto:SearchActivity]", "onServerError()");
				dismissDialog(0);
				searchModel.onState(SearchState.SEARCH_NOT_STARTED);
				Toast.makeText(this,
						getString(R.string.on_server_error), Toast.LENGTH_LONG).show();
				break;
			}
			default:
		}
	}

	/**
	 * Names the saved region when there is one; a search made before any region is saved covers
	 * every region.
	 */
	private void showNothingFound() {
		DebugLog.info("[YAuto:SearchActivity]", "onNothingFound()");
		dismissDialog(0);
		searchModel.onState(SearchState.SEARCH_NOT_STARTED);
		StringBuilder builder = new StringBuilder();
		FeatureItem item;
		String value;
		// Joins the non-empty action texts of rows 1 to count-1 with commas; row 0 supplies the
		// first format argument on its own. For example, the texts "Sedan" and "Automatic" give
		// "Sedan,Automatic,", which becomes "sedan,automatic" after trimming and lower-casing.
		for (int i = 1; i < adapter.getCount(); i++) {
			item = adapter.getItemAt(i);
			if (item != null) {
				value = item.getActionText();
				if (value != null && !"".equals(value)) {
					builder.append(value).append(",");
				}
			}
		}
		// Drops the trailing comma. With no values the builder is empty and stays empty.
		if (builder.length() > 1) {
			builder.setLength(builder.length() - 1);
		}
		value = getString(R.string.not_found_request,
				adapter.getItemAt(0).getActionText(),
				builder.toString().toLowerCase());
		// Runs over the whole formatted string, so a comma from the template or from row 0 also
		// becomes a comma and a space, as "sedan,automatic" becomes "sedan, automatic".
		value = value.replaceAll(",", ", ");
		Region region = AutoPreferences.getRegion();
		if (region != null) {
			value += "\n" + getString(R.string.not_found_region, region.name);
		}
		Toast.makeText(this,
				getString(R.string.on_nothing_found, value),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DebugLog.debug("[YAuto:SearchActivity]", "onCreateDialog: " + id + " " + this.toString());
		Dialog result = null;
		// While the list is collapsed, no dialog is built for a feature id above getColumnCount()
		// + 200. For example, with a column count of 5, id 206 returns null unless the list is
		// expanded.
		if (id > adapter.getColumnCount() + 200 && !adapter.isExpanded()) {
			return null; // показываем диалоги не всем фичам, а только видимым
		}
		switch (id) {
			case 0: { // прогресс поиска
				ProgressDialog progress = new ProgressDialog(this);
				result = progress;
				progress.setMessage(getText(R.string.search_dialog_message));
				progress.setIndeterminate(true);
				progress.setCancelable(true);
				progress.setOnCancelListener(new SearchCancelListener(this));
				break;
			}
			// The message names the located region, which this dialog reads from
			// locationModel.getResult(). It is shown only from the REQUEST_SUCCESS branch, and it
			// cannot be cancelled, so the user has to either save the region or change it.
			case 2: { // найденный регион: сохранить или изменить
				if (locationModel != null) {
					result = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.location_dialog_title))
							.setMessage(String.format(getString(R.string.location_dialog_message),
									locationModel.getResult().getName()))
							.setPositiveButton(R.string.location_dialog_save,
									new SearchDialogListener(this))
							.setNegativeButton(R.string.location_dialog_change,
									new SearchRegionDialogListener(this))
							.setCancelable(false)
							.create();
				}
				break;
			}
			// Feature ids are matched in an if chain because they are static fields rather than
			// constants, and switch cases must be compile-time constants. Each dialog is built by
			// its own feature row, with the adapter passed in.
			default: {
				if (id == priceDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.priceIndex).createDialog(this, adapter);
				} else if (id == yearDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.yearIndex).createDialog(this, adapter);
				} else if (id == bodyTypeDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.bodyTypeIndex).createDialog(this, adapter);
				} else if (id == transmissionDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.transmissionIndex).createDialog(this, adapter);
				} else if (id == stateDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.stateIndex).createDialog(this, adapter);
				} else if (id == wheelDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.wheelIndex).createDialog(this, adapter);
				} else if (id == gearTypeDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.gearTypeIndex).createDialog(this, adapter);
				} else if (id == colorDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.colorIndex).createDialog(this, adapter);
				} else if (id == airbagDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.airbagIndex).createDialog(this, adapter);
				} else if (id == climateControlDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.climateControlIndex).createDialog(this, adapter);
				} else if (id == engineTypeDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.engineTypeIndex).createDialog(this, adapter);
				} else if (id == displacementDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.displacementIndex).createDialog(this, adapter);
				} else if (id == kmAgeDialogId) {
					result = adapter.getItem(SearchFeatureAdapter.kmAgeIndex).createDialog(this, adapter);
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Runs before every showing of a managed dialog, including reused ones, so each feature row
	 * can refresh its cached dialog. Ids 0 and 2 go to the default.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		if (id == priceDialogId) {
			adapter.getItem(SearchFeatureAdapter.priceIndex).onDialogShown(dialog);
		} else if (id == yearDialogId) {
			adapter.getItem(SearchFeatureAdapter.yearIndex).onDialogShown(dialog);
		} else if (id == bodyTypeDialogId) {
			adapter.getItem(SearchFeatureAdapter.bodyTypeIndex).onDialogShown(dialog);
		} else if (id == transmissionDialogId) {
			adapter.getItem(SearchFeatureAdapter.transmissionIndex).onDialogShown(dialog);
		} else if (id == stateDialogId) {
			adapter.getItem(SearchFeatureAdapter.stateIndex).onDialogShown(dialog);
		} else if (id == wheelDialogId) {
			adapter.getItem(SearchFeatureAdapter.wheelIndex).onDialogShown(dialog);
		} else if (id == gearTypeDialogId) {
			adapter.getItem(SearchFeatureAdapter.gearTypeIndex).onDialogShown(dialog);
		} else if (id == colorDialogId) {
			adapter.getItem(SearchFeatureAdapter.colorIndex).onDialogShown(dialog);
		} else if (id == airbagDialogId) {
			adapter.getItem(SearchFeatureAdapter.airbagIndex).onDialogShown(dialog);
		} else if (id == climateControlDialogId) {
			adapter.getItem(SearchFeatureAdapter.climateControlIndex).onDialogShown(dialog);
		} else if (id == engineTypeDialogId) {
			adapter.getItem(SearchFeatureAdapter.engineTypeIndex).onDialogShown(dialog);
		} else if (id == displacementDialogId) {
			adapter.getItem(SearchFeatureAdapter.displacementIndex).onDialogShown(dialog);
		} else if (id == kmAgeDialogId) {
			adapter.getItem(SearchFeatureAdapter.kmAgeIndex).onDialogShown(dialog);
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * Выполнить поиск Вызывается при нажатии кнопки
	 */
	public void handleFullSearch(final View v) {
		// Seeds the builder with the app uuid and the saved region, adds a criterion from each
		// feature row whose index is not -1, and starts the search. The state changes that follow
		// arrive through onModelChanged.
		FullSearchBuilder builder = new FullSearchBuilder(AutoApplication.getUuid(), AutoPreferences.getRegion());
		ModelItem model;
		if (SearchFeatureAdapter.markIndex != -1) {
			model = (ModelItem) adapter.getItemAt(SearchFeatureAdapter.markIndex).getModel();
			if (model != null) {
				builder.setMark(model.getMark().code);
				// A model code equal to "undefined" sends only the mark code.
				if (!"undefined".equals(model.getCode())) {
					builder.setModel(model.getCode());
				}
			}
		}
		// Currency comes from the price row when it has a value and from preferences otherwise, so
		// the request carries a currency in every branch.
		if (SearchFeatureAdapter.priceIndex != -1) {
			CurrencyAmount result = (CurrencyAmount) adapter.getItemAt(SearchFeatureAdapter.priceIndex).getModel();
			if (result != null) {
				builder.setPriceFrom(result.from);
				builder.setPriceTo(result.to);
				builder.setCurrency(result.currencyIndex);
			} else {
				builder.setCurrency(AutoPreferences.getCurrency());
			}
		} else {
			builder.setCurrency(AutoPreferences.getCurrency());
		}
		if (SearchFeatureAdapter.yearIndex != -1) {
			YearRange result = (YearRange) adapter.getItemAt(SearchFeatureAdapter.yearIndex).getModel();
			if (result != null) {
				// Each year bound is sent only if it is set, so an open-ended range sends just one
				// side.
				if (result.hasFrom()) {
					builder.setYearFrom(result.from);
				}
				if (result.hasTo()) {
					builder.setYearTo(result.to);
				}
			}
		}
		if (SearchFeatureAdapter.bodyTypeIndex != -1) {
			SelectFeature feature = ((SelectFeature) adapter.getItemAt(SearchFeatureAdapter.bodyTypeIndex));
			// Select rows add a criterion only when their selection is checked.
			if (feature.getSelection() != null) {
				if (feature.getSelection().checked) {
					builder.setBodyType(feature.getSelectedValue());
				}
			}
		}
		if (SearchFeatureAdapter.transmissionIndex != -1) {
			SelectFeature feature = (SelectFeature) adapter.getItemAt(SearchFeatureAdapter.transmissionIndex);
			if (feature.getSelection() != null) {
				if (feature.getSelection().checked) {
					builder.setTransmission(feature.getSelectedValue());
				}
			}
		}
		if (SearchFeatureAdapter.stateIndex != -1) {
			SelectFeature feature = ((SelectFeature) adapter.getItemAt(SearchFeatureAdapter.stateIndex));
			if (feature.getSelection() != null) {
				if (feature.getSelection().checked) {
					builder.setState(feature.getSelectedValue());
				}
			}
		}
		if (SearchFeatureAdapter.wheelIndex != -1) {
			DialogFeature feature = (DialogFeature) adapter.getItemAt(SearchFeatureAdapter.wheelIndex);
			// For dialog rows, a selection whose value is 0 adds no criterion.
			if (feature != null && feature.getSelection() != null && feature.getSelection().value != 0) {
				builder.setSteeringWheel(feature.getSelectedValue());
			}
		}
		if (SearchFeatureAdapter.gearTypeIndex != -1) {
			SelectFeature feature = ((SelectFeature) adapter.getItemAt(SearchFeatureAdapter.gearTypeIndex));
			if (feature.getSelection() != null) {
				if (feature.getSelection().checked) {
					builder.setGearType(feature.getSelectedValue());
				}
			}
		}
		if (SearchFeatureAdapter.colorIndex != -1) {
			DialogFeature feature = (DialogFeature) adapter.getItemAt(SearchFeatureAdapter.colorIndex);
			if (feature.getSelection() != null && feature.getSelection().value != 0) {
				builder.setColor(feature.getSelectedValue());
			}
		}
		if (SearchFeatureAdapter.airbagIndex != -1) {
			DialogFeature feature = (DialogFeature) adapter.getItemAt(SearchFeatureAdapter.airbagIndex);
			if (feature.getSelection() != null && feature.getSelection().value != 0) {
				builder.setAirbag(feature.getSelectedValue());
			}
		}
		if (SearchFeatureAdapter.climateControlIndex != -1) {
			DialogFeature feature = (DialogFeature) adapter.getItemAt(SearchFeatureAdapter.climateControlIndex);
			if (feature.getSelection() != null && feature.getSelection().value != 0) {
				builder.setClimate(feature.getSelectedValue());
			}
		}
		if (SearchFeatureAdapter.engineTypeIndex != -1) {
			DialogFeature feature = (DialogFeature) adapter.getItemAt(SearchFeatureAdapter.engineTypeIndex);
			if (feature.getSelection() != null && feature.getSelection().value != 0) {
				builder.setEngineType(feature.getSelectedValue());
			}
		}
		if (SearchFeatureAdapter.displacementIndex != -1) {
			DisplacementRange range = (DisplacementRange) adapter.getItemAt(SearchFeatureAdapter.displacementIndex).getModel();
			// Displacement sends both bounds, while mileage below sends only its upper bound.
			if (range != null) {
				builder.setDisplacementFrom(range.from);
				builder.setDisplacementTo(range.to);
			}
		}
		if (SearchFeatureAdapter.kmAgeIndex != -1) {
			KmAgeValue age = (KmAgeValue) adapter.getItemAt(SearchFeatureAdapter.kmAgeIndex).getModel();
			if (age != null) {
				builder.setKmAgeTo(age.to);
			}
		}
		// The four flag rows always send their Boolean value, so false is sent explicitly rather
		// than left out.
		if (SearchFeatureAdapter.imageIndex != -1) {
			builder.setImage(((Boolean) adapter.getItemAt(SearchFeatureAdapter.imageIndex).getModel()).booleanValue());
		}
		if (SearchFeatureAdapter.inStockIndex != -1) {
			builder.setInStock(((Boolean) adapter.getItemAt(SearchFeatureAdapter.inStockIndex).getModel()).booleanValue());
		}
		if (SearchFeatureAdapter.absIndex != -1) {
			builder.setAbs(((Boolean) adapter.getItemAt(SearchFeatureAdapter.absIndex).getModel()).booleanValue());
		}
		if (SearchFeatureAdapter.xenonHeadLightsIndex != -1) {
			builder.setXenonHeadLights(((Boolean) adapter.getItemAt(SearchFeatureAdapter.xenonHeadLightsIndex).getModel()).booleanValue());
		}
		// The request goes to searchModel, and its state changes then drive updateFromSearchModel.
		searchModel.search(builder.build());
	}

	public void handleFavoritesBtn(View v) {
		FavoritesActivity.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 0: {
				// Request 0 is the mark and model picker. Result code -2 clears the mark row,
				// RESULT_OK binds the returned "model" extra, and in both cases the adapter is
				// notified so that the row redraws.
				if (resultCode == -2) { // выбор марки сброшен
					adapter.getItem(SearchFeatureAdapter.markIndex).bindData(null);
					adapter.notifyDataSetChanged();
				} else if (resultCode == Activity.RESULT_OK) {
					ModelItem value = data.getParcelableExtra("model");
					adapter.getItem(SearchFeatureAdapter.markIndex).bindData(value);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			// Request 1 saves the picked region to preferences, so a later onResume that gets it
			// from getRegion skips the location lookup.
			case 1: {
				if (resultCode == RESULT_OK) {
					Region region = data.getParcelableExtra(SettingsRegionActivity.regionExtraKey);
					AutoPreferences.saveRegion(region);
				}
				break;
			}
			// When the child returns 101, this screen closes too.
			case 100: {
				if (resultCode == 101) {
					finish();
				}
				break;
			}
		}
	}
}

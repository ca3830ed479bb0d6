/*
 * Lists saved favourite snippets under a header with links back, to search and to a menu. The
 * SnippetList comes from saved state or is created empty, is reloaded on each resume, and is shown
 * through a FavoritesAdapter whose row layout follows the big_snippets preference. onResume and
 * onPause work in pairs. On resume the adapter is registered with ImageCache and the list with the
 * context menu. On pause both are undone and the scroll position is remembered. The activity is
 * also the adapter's DataChangeListener and redraws the visible rows when told the data changed.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.app.ListActivity;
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

import unnamed.CompatReflection;
import unnamed.DataChangeListener;
import unnamed.FavoritesAdapter;
import unnamed.FavoritesBackListener;
import unnamed.FavoritesMenuListener;
import unnamed.FavoritesSearchListener;
import unnamed.ImageCache;
import unnamed.PopupMenuHelper;
import unnamed.SnippetList;

public class FavoritesActivity extends ListActivity implements DataChangeListener {

	private FavoritesAdapter adapter = null;

	private SnippetList favoritesList = null;

	private PopupMenuHelper menuHelper;

	private ListView listView = null;

	/**
	 * The first visible row, saved in onPause and in the bundle. It is -1 until one is known, and
	 * only values above 0 are applied again.
	 */
	private int listPosition = -1;

	/**
	 * The no-animation flag is added only from Eclair on, where AutoApplication resolved it by
	 * reflection. overridePendingTransition then removes the transition on the caller.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, FavoritesActivity.class);
		if (AutoApplication.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
			intent.addFlags(CompatReflection.noAnimationFlag);
		}
		activity.startActivity(intent);
		CompatReflection.overridePendingTransition(activity, 0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		CompatReflection.overridePendingTransition(this, 0, 0);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.favorites_activity);

		findViewById(R.id.favorites_btn).setSelected(true);
		findViewById(R.id.logo).setOnClickListener(new FavoritesBackListener(this));
		findViewById(R.id.search_btn).setOnClickListener(new FavoritesSearchListener(this));

		listView = (ListView) findViewById(android.R.id.list);
		restoreState(paramBundle);
	}

	/**
	 * Called from onCreate and again from onRestoreInstanceState. A bundle without the list key
	 * keeps the current list, and an empty SnippetList is created only when none exists.
	 */
	private void restoreState(Bundle bundle) {
		if (bundle != null && bundle.containsKey("ru.yandex.auto.FavoritesActivity")) {
			favoritesList = bundle.getParcelable("ru.yandex.auto.FavoritesActivity");
		}

		if (favoritesList == null) {
			favoritesList = new SnippetList();
		}

		// big_snippets set to true selects the full row layout; false or unset selects the mini
		// layout.
		boolean bigSnippets = getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE)
				.getBoolean("big_snippets", false);
		int layoutId = bigSnippets ? R.layout.snippet_full_layout : R.layout.snippet_mini_layout;

		adapter = new FavoritesAdapter(this, layoutId, favoritesList, this);
		setListAdapter(adapter);

		if (bundle != null && bundle.containsKey("ru.yandex.auto.FavoritesListPosition")) {
			listPosition = bundle.getInt("ru.yandex.auto.FavoritesListPosition");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AutoApplication.startLoading();
		CompatReflection.overridePendingTransition(this, 0, 0);

		boolean bigSnippets = getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE)
				.getBoolean("big_snippets", false);
		int layoutId = bigSnippets ? R.layout.snippet_full_layout : R.layout.snippet_mini_layout;

		// The adapter is rebuilt on every resume, so a change to big_snippets made elsewhere takes
		// effect on return.
		adapter = new FavoritesAdapter(this, layoutId, favoritesList, this);
		setListAdapter(adapter);

		ImageCache.addListener(adapter);

		// The reload fills the list before notifyDataSetChanged redraws it.
		favoritesList.reload();

		adapter.notifyDataSetChanged();

		registerForContextMenu(getListView());

		// Position 0 is already the top of the list, so only a later row is selected.
		if (listPosition > 0) {
			listView.setSelection(listPosition);
		}

		// Devices without a hardware menu key get an on-screen menu button
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
				|| !ViewConfiguration.get(this).hasPermanentMenuKey())) {
			// hasPermanentMenuKey exists only from Ice Cream Sandwich on, so Honeycomb-level
			// devices below it always get the on-screen button.
			menuHelper = new PopupMenuHelper(this, findViewById(R.id.menu_btn), 
					findViewById(R.id.menu_btn),
					R.menu.default_menu, new FavoritesMenuListener(this));
		} 
		else {
			findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The popup is dismissed and dropped on pause; onResume builds a new helper.
		if (menuHelper != null) {
			menuHelper.dismissMenu();
			menuHelper = null;
		}

		CompatReflection.overridePendingTransition(this, 0, 0);
		// Recorded here so that both onSaveInstanceState and the next onResume see the latest
		// scroll position.
		listPosition = listView.getFirstVisiblePosition();
		ImageCache.removeListener(adapter);
		unregisterForContextMenu(getListView());
	}

	@Override
	protected void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		paramBundle.putParcelable("ru.yandex.auto.FavoritesActivity", favoritesList);
		paramBundle.putInt("ru.yandex.auto.FavoritesListPosition", listPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle paramBundle) {
		super.onRestoreInstanceState(paramBundle);
		// Rebuilds the adapter from the restored list and reads back the saved position.
		restoreState(paramBundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		getMenuInflater().inflate(R.menu.default_menu, paramMenu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		boolean handled = true;
		// The settings and about items open their screens; any other item goes to the superclass.
		switch (paramMenuItem.getItemId()) {
		case R.id.settings:
			SettingsActivity.start(this);
			break;
		case R.id.about:
			AboutActivity.launch(this);
			break;
		default:
			handled = super.onOptionsItemSelected(paramMenuItem);
		}
		return handled;
	}

	@Override
	public boolean onSearchRequested() {
		SearchActivity.launch(this);
		return true;
	}

	@Override
	public void onDataChanged() {
		// Redraws the rows on screen without changing the list behind them.
		getListView().invalidateViews();
	}

}

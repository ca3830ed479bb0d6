/*
 * Shows one listing in a WebView, either as the listing's mobile page or as a details page built
 * locally from the Snippet, with a favourite toggle and a mark-and-model title. The snippet
 * arrives in the launching intent, or through onNewIntent when an existing instance is reordered
 * to the front. It is saved and restored together with the WebView state when the activity is
 * recreated. onResume re-reads the favourite flag from FavoritesDatabase each time, and static
 * accessors expose the private fields to code outside the class.
 */
package ru.yandex.auto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.FavoriteToggleListener;
import unnamed.FavoritesDatabase;
import unnamed.ProgressChromeClient;
import unnamed.Snippet;
import unnamed.SnippetBuilder;

public class BrowserActivity extends Activity {

	private Button favButton;

	private boolean favorite;

	private Snippet snippet;

	private TextView titleView;

	private String url;

	WebView webView;

	public static boolean isFavorite(BrowserActivity browserActivity) {
		return browserActivity.favorite;
	}

	/**
	 * Returns the value just stored, so callers can assign and use it in one expression.
	 */
	public static boolean setFavorite(BrowserActivity browserActivity, boolean favorite) {
		browserActivity.favorite = favorite;
		return favorite;
	}

	public static Snippet getSnippet(BrowserActivity browserActivity) {
		return browserActivity.snippet;
	}

	public static Button getFavButton(BrowserActivity browserActivity) {
		return browserActivity.favButton;
	}

	public static void startWithSnippet(Activity activity, Snippet snippet) {
		Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("snippet", snippet);
		// An existing instance is brought forward and receives the snippet through onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.browser_activity);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);

		Handler handler = new Handler();

		favButton = (Button) findViewById(R.id.add_fav_btn);
		favButton.setOnClickListener(new FavoriteToggleListener(this));

		titleView = (TextView) findViewById(R.id.title_mark_model);

		// On recreation, the WebView and snippet come from saved state and the page is not
		// reloaded from the intent.
		if (paramBundle != null) {
			webView.restoreState(paramBundle);

			if (paramBundle.containsKey("snippet")) {
				this.snippet = paramBundle.getParcelable("snippet");
			}

		} else {
			loadContent(getIntent());
		}

		// ProgressChromeClient gets the initially hidden progress bar and a Handler bound to this
		// thread.
		webView.setWebChromeClient(new ProgressChromeClient(progressBar, handler));
	}

	/**
	 * The url field is filled from the snippet's mobile-url first, and from the intent's url extra
	 * only when that is null.
	 */
	private void loadContent(Intent intent) {
		boolean hasMobileUrlBlocked = false;

		if (intent.hasExtra("snippet")) {
			snippet = intent.getParcelableExtra("snippet");

			url = snippet.getData("mobile-url");
			
			hasMobileUrlBlocked = "blocked".equals(snippet.getData("mobile-url-blocked"));
		}

		if (url == null) {
			url = intent.getStringExtra("url");
		}

		// Blocked or missing pages are rendered locally from the snippet data
		if (hasMobileUrlBlocked || url == null || url.contains("m.auto.yandex.ru/advertisement.xml")) {
			// The asset base URL lets relative links in the generated HTML resolve to files under
			// assets/websnippet.
			webView.loadDataWithBaseURL("file:///android_asset/websnippet/",
					SnippetBuilder.buildDetailsPage(this.snippet), "text/html", "UTF-8", "");
		} 
		else {
			webView.loadUrl(url);
			// The toast names the host of the remote page being opened.
			Toast.makeText(this, getString(R.string.goto_site, Uri.parse(url).getHost()), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		loadContent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume also starts a uuid fetch if none is running.
		AutoApplication.startLoading();

		// Reading the flag from FavoritesDatabase on every resume picks up changes made while this
		// screen was hidden. The button's selected state and label follow the flag.
		favorite = FavoritesDatabase.isFavorite(snippet.id);
		favButton.setSelected(favorite);

		favButton.setText(favorite ? R.string.browser_activity_del_favorites
				: R.string.browser_activity_add_favorites);

		titleView.setText(snippet.getData("mark") + " " + snippet.getData("model"));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle paramBundle) {
		// The WebView history and the snippet are written to the bundle under the same "snippet"
		// key that onCreate and onRestoreInstanceState read back.
		webView.saveState(paramBundle);
		paramBundle.putParcelable("snippet", snippet);
		super.onSaveInstanceState(paramBundle);
	}

	@Override
	protected void onRestoreInstanceState(Bundle paramBundle) {
		super.onRestoreInstanceState(paramBundle);
		webView.restoreState(paramBundle);
		
		if (paramBundle.containsKey("snippet")) {
			this.snippet = paramBundle.getParcelable("snippet");
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Returning true marks the search key as handled, so the platform search dialog does not
		// open.
		SearchActivity.launch(this);
		return true;
	}
}

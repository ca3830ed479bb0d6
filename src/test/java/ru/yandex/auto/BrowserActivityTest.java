/*
 * Runs a FORD FOCUS search against the stub server before each test and opens BrowserActivity for
 * chosen ads, as startWithSnippet starts it. One test covers both page modes: the loaded url and
 * progress bar for an ad with a mobile page, and the filled local template, escaping included, for
 * an ad without one. The other test checks that the favourite button toggles the database entry,
 * the toast, the label and the ad's cached photo on disk.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AdSearchModel;
import unnamed.FavoritesDatabase;
import unnamed.ImageCache;
import unnamed.Snippet;

/** The ad page: the server's mobile page or the local details page, and the favourite button. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The finished search that every test picks its ads from; it is run anew before each test.
     */
    private AdSearchModel focus;

    @Before
    public void searchFocus() {
        Browsing.startApp();
        focus = Browsing.search("FORD", "FOCUS");
    }

    /** The first ad of the search with (or without) a mobile page that is not blocked. */
    private Snippet ad(boolean mobilePage) {
        for (Snippet ad : focus.getItems()) {
            // An ad counts as having a page only if it has a mobile-url and that url is not marked
            // blocked.
            boolean page = ad.hasData("mobile-url") && !"blocked".equals(ad.getData("mobile-url-blocked"));
            // In the local-details case the ad must also lack a picture, so its page shows the
            // no-photo image checked later.
            if (page == mobilePage && (mobilePage || !ad.hasData("picture"))) {
                return ad;
            }
        }
        throw new AssertionError("no such ad in the data");
    }

    private static BrowserActivity open(Snippet ad) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.startWithSnippet(caller, ad);
        // Browsing.started takes the intent off both of Robolectric's start lists, so a second
        // open in the same test sees only its own start.
        return Robolectric.buildActivity(BrowserActivity.class, Browsing.started(caller)).setup().get();
    }

    @Test
    public void adWithAMobilePageLoadsItAndOneWithoutGetsTheLocalDetails() throws Exception {
        Snippet withPage = ad(true);
        BrowserActivity activity = open(withPage);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(withPage.getData("mobile-url"), web.getLastLoadedUrl());
        assertEquals("Opening 127.0.0.1", ShadowToast.getTextOfLatestToast());
        assertEquals("Ford Focus", ((TextView) activity.findViewById(R.id.title_mark_model)).getText().toString());
        // Fetches the mobile url from the stub directly, to confirm it serves a page for this ad
        // titled with its year.
        try (InputStream in = new URL(withPage.getData("mobile-url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Ford Focus, " + withPage.getData("year")));
        }
        ProgressBar progress = activity.findViewById(R.id.progress);
        // Progress is fed to the activity's chrome client by hand; at 40 the bar must be shown at
        // that value.
        web.getWebChromeClient().onProgressChanged(activity.findViewById(R.id.webview), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        // At 100 the bar hides a second later, without holding up the screen meanwhile.
        web.getWebChromeClient().onProgressChanged(activity.findViewById(R.id.webview), 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // idleFor moves the paused main looper's clock on by a second, which runs the delayed
        // hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());

        Snippet local = ad(false);
        // Changes the shared snippet, which the second open then carries in its intent.
        local.putData("color", "<b>red</b>");
        activity = open(local);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // A base url in the bundled assets lets the template's relative img paths resolve to
        // packaged files.
        assertEquals("file:///android_asset/websnippet/", page.baseUrl);
        assertTrue(page.data.contains("<h1>Ford Focus</h1>"));
        assertTrue(page.data.contains("href=\"tel:" + local.getData("phone0") + "\""));
        assertTrue(page.data.contains("src=\"img/ic_nophoto.png\""));
        // The price is formatted with the app's own number formatter, so this check holds whatever
        // grouping that formatter uses.
        assertTrue(page.data.contains(unnamed.DeviceInfo.formatNumber(local.getData("price0")) + " RUB"));
        // The server's values are text in the page, not markup.
        assertTrue(page.data.contains("<td>&lt;b&gt;red&lt;/b&gt;</td>"));
        // Every placeholder is filled; only the haggle line stays commented out.
        assertFalse(page.data.replaceAll("<!--.*?-->", "").matches("(?s).*KEY_.*"));
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheAdAndItsPhoto() {
        Snippet ad = null;
        for (Snippet s : focus.getItems()) {
            if (s.hasData("picture")) {
                ad = s;
                break;
            }
        }
        String picture = ad.getData("picture");
        // The photo is cached first, so adding the favourite has a bitmap to keep, which
        // loadBitmap then finds.
        ImageCache.queueFetch(picture);
        TestSupport.await(() -> ImageCache.getBitmap(picture) != null);

        BrowserActivity activity = open(ad);
        Button button = activity.findViewById(R.id.add_fav_btn);
        // A fresh ad is not a favourite, so the button starts unselected.
        assertFalse(button.isSelected());
        button.performClick();
        assertTrue(FavoritesDatabase.isFavorite(ad.id));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isSelected());
        assertEquals("Remove from favourites", button.getText().toString());
        assertNotNull(ImageCache.loadBitmap(picture));

        // A second click reverses the first: the database entry, toast, label and kept photo all
        // change back.
        button.performClick();
        assertFalse(FavoritesDatabase.isFavorite(ad.id));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Add to favourites", button.getText().toString());
        assertNull(ImageCache.loadBitmap(picture));
    }
}
